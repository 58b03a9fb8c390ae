/*
 * Binder proxy typed as AdsCreator; its three constructor values all go to BinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class AdsCreatorProxy extends BinderProxy implements AdsCreator {
    public AdsCreatorProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
