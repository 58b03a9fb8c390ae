/*
 * One shared instance, created at class load and exposed as INSTANCE.
 */
package unnamed;

public final class Defaults extends DefaultsBase {
    public static final Defaults INSTANCE = new Defaults();
}
