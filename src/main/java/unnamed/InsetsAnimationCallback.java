/*
 * Bridges platform insets animations to an AnimationListener. Each WindowInsetsAnimation gets one
 * AnimationState, kept in states from its first callback through onEnd. onStart lets the listener
 * change the bounds through a BoundsHolder, then rebuilds platform Bounds from that holder.
 * onProgress updates each fraction and hands the listener a read-only list of running states plus
 * compat insets; the insets the listener leaves are converted back and returned to the platform.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Forwards platform window insets animation callbacks to an {@link AnimationListener}.
 */
public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {

  /**
   * Read-only view over mutableAnimations, created once. Each onProgress refill therefore shows
   * through the same list object the listener already holds.
   */
  public List<AnimationState> animations;

  // Use ArrayList here to ensure that it's mutable.
  public ArrayList<AnimationState> mutableAnimations;

  /**
   * Keyed by the platform animation; getOrCreateState adds entries and onEnd removes them.
   */
  public final HashMap<WindowInsetsAnimation, AnimationState> states = new HashMap<>();

  public final AnimationListener listener;

  public InsetsAnimationCallback(AnimationListener listener) {
    // DISPATCH_MODE_STOP stops the platform from passing these animations on to child views.
    super(DISPATCH_MODE_STOP);
    this.listener = listener;
  }

  /**
   * Returns the state kept for the platform animation, creating it on first use.
   */
  public final AnimationState getOrCreateState(WindowInsetsAnimation windowAnimation) {
    AnimationState state = states.get(windowAnimation);

    if (state == null) {
      state = new AnimationState(0, null, 0L);
      state.platformAnimation = new PlatformAnimation(windowAnimation);
      states.put(windowAnimation, state);
    }
    return state;
  }

  @Override
  public void onPrepare(WindowInsetsAnimation animation) {
    listener.onPrepare(getOrCreateState(animation));
  }

  @Override
  public WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation,
      WindowInsetsAnimation.Bounds bounds) {
    AnimationState animationState = getOrCreateState(animation);
    BoundsHolder boundsHolder = new BoundsHolder(bounds);

    listener.onStart(animationState, boundsHolder);

    BoundsFactory.ensureLoaded();
    // The bounds are read back from the holder after the listener ran, so any change the listener
    // made is what reaches the platform.
    return BoundsFactory.createBounds(
        ((InsetsValue) boundsHolder.lower).toPlatform(), ((InsetsValue) boundsHolder.upper).toPlatform()
    );
  }

  @Override
  public WindowInsets onProgress(WindowInsets insets,
      List<WindowInsetsAnimation> runningAnimations) {
    // The list is allocated on the first progress call; later calls clear and refill it, so no new
    // list is made per frame.
    if (mutableAnimations == null) {
      mutableAnimations = new ArrayList<>(runningAnimations.size());
      animations = Collections.unmodifiableList(mutableAnimations);

    } else {
      mutableAnimations.clear();
    }

    // Walks backwards, so running animations [A, B, C] reach the listener as [C, B, A].
    for (int i = runningAnimations.size() - 1; i >= 0; i--) {
      WindowInsetsAnimation windowAnimation = runningAnimations.get(i);

      AnimationState animationState = getOrCreateState(windowAnimation);
      float fraction = windowAnimation.getFraction();

      // set the updated interpolated fraction of the animation
      animationState.platformAnimation.setFraction(fraction);

      // add it to the list
      mutableAnimations.add(animationState);
    }

    // Package up the updated insets for the listener.
    InsetsCompat insetsCompat = InsetsCompat.toInsetsCompat(insets, null);
    listener.onProgress(insetsCompat, animations);

    return insetsCompat.toWindowInsets();
  }

  @Override
  public void onEnd(WindowInsetsAnimation animation) {
    // finished! cleanup time!
    listener.onEnd(getOrCreateState(animation));

    // If onEnd arrives for an animation never seen, getOrCreateState makes a state just for the
    // listener call, and this removal drops it again.
    states.remove(animation);
  }
}
