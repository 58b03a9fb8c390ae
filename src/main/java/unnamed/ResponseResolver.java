/*
 * Contract mapping a ResolveRequest and an int to a ResolveResult, with a shared DefaultResolver
 * constant.
 */
package unnamed;

public interface ResponseResolver {
    public static final DefaultResolver DEFAULT = new DefaultResolver();

    ResolveResult resolve(ResolveRequest resolveRequest, int i);
}
