/*
 * Gives RemoteInterface the BinderProxy plumbing, passing the binder, descriptor and code through
 * to the base.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteBinderProxy extends BinderProxy implements RemoteInterface {
    public RemoteBinderProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
