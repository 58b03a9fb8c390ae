/*
 * Supplier whose get picks one of four constructions by kind, each combining a Context from
 * contextProvider with the value of provider. Kind 0 looks up PackageInfo for the provided
 * ApplicationInfo's package name and returns null when that name is not found. Kind 1 builds a
 * ContextHolder from a string. Kind 2, the two-argument constructor's default, wraps
 * EnvironmentInfo in a ResultWrapper. Any other kind builds a ServiceWrapper with the DEFAULT
 * executors.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class SwitchingProvider implements Supplier {
    public final int kind;
    public final LazyProvider provider;
    public final ContextProvider contextProvider;

    public SwitchingProvider(ContextProvider contextProvider, LazyProvider provider, int kind) {
        this.kind = kind;
        this.contextProvider = contextProvider;
        this.provider = provider;
    }

    public SwitchingProvider(ContextProvider contextProvider, LazyProvider provider) {
        this.kind = 2;
        this.provider = provider;
        this.contextProvider = contextProvider;
    }

    public ResultWrapper buildResult() {
        EnvironmentInfo environmentInfo = (EnvironmentInfo) provider.get();
        // The context is requested but not used; it is fetched after the provider's value and
        // before the wrapper is built.
        contextProvider.getContext();
        return new ResultWrapper(29, environmentInfo);
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        LazyProvider provider = this.provider;
        ContextProvider contextProvider = this.contextProvider;
        switch (kind) {
            case 0:
                Context context = contextProvider.getContext();
                ApplicationInfo applicationInfo = (ApplicationInfo) provider.get();
                // Only NameNotFoundException is caught; other failures, such as a null
                // applicationInfo, propagate to the caller.
                try {
                    return PackageInfoLoader.from(context).getPackageInfo(0, applicationInfo.packageName);
                } catch (PackageManager.NameNotFoundException unused) {
                    return null;
                }
            case 1:
                Context appContext = contextProvider.getContext();
                String value = (String) provider.get();
                return new ContextHolder(appContext, value);
            case 2:
                return buildResult();
            // The default branch covers kind 3 and every other value, including negatives.
            default:
                Context serviceContext = contextProvider.getContext();
                ApplicationInfoHolder applicationInfoHolder = (ApplicationInfoHolder) provider.get();
                ExecutorHolder executors = ExecutorConstants.DEFAULT;
                Preconditions2.checkNotNull(executors);
                return new ServiceWrapper(serviceContext, applicationInfoHolder, executors);
        }
    }
}
