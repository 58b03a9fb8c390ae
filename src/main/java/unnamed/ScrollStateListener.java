package unnamed;

/**
 * Notified when scrolling is enabled or disabled and when the index changes.
 */
public interface ScrollStateListener {
    void onScrollEnabledChanged(final boolean p0);

    void onIndexChanged(final int p0);
}
