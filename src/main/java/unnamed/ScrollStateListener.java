/*
 * Callback for changes to a scroll-enabled flag and to a current index.
 */
package unnamed;

public interface ScrollStateListener {
    void onScrollEnabledChanged(boolean enabled);

    void onIndexChanged(int index);
}
