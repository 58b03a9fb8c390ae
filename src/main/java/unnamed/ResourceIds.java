/*
 * Holds one constant array of two int resource ids.
 */
package unnamed;

public abstract class ResourceIds {
    public static final int[] THEME_ATTRS = new int[]{2130969221, 2130969617};
}
