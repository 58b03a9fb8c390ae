/*
 * Service connection with two behaviours, chosen by kind. With a Context target (kind 0), it pings
 * the bound stub once and then unbinds. With a weakly held ServiceClientHolder (kind 1), it stores
 * the binder in the holder and pings it. If the holder has a pending ActiveConnection, it builds
 * an intent from that request's session and extras and launches it at the request's URI inside the
 * connected service's package. It then unbinds and resets the request owner's binder, client and
 * connection. A disconnect in kind 1 clears the holder's binder and client.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

public final class BoundServiceConnection extends ServiceConnectionBase {
    /**
     * 0 when target is a Context, any other value when target is a WeakReference to a
     * ServiceClientHolder; both callbacks switch on it.
     */
    public final int kind;
    public final Object target;

    public BoundServiceConnection(Context context) {
        this.kind = 0;
        this.target = context;
    }

    public BoundServiceConnection(ServiceClientHolder serviceClientHolder) {
        this.kind = 1;
        // Held weakly so this connection does not keep the holder alive; both callbacks do nothing
        // once it has been collected.
        this.target = new WeakReference<>(serviceClientHolder);
    }

    private final void clearConnection(ComponentName componentName) {
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, ServiceBinderHandle handle) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // One-shot use: ping the stub, then unbind from the same Context so the binding
                // ends with this call.
                try {
                    ((RemoteCallbackStub) handle.stub).ping();
                } catch (RemoteException e) {
                    // ignored
                }
                ((Context) obj).unbindService(this);
                return;
            default:
                ServiceClientHolder serviceClientHolder = (ServiceClientHolder) ((WeakReference) obj).get();
                if (serviceClientHolder != null) {
                    serviceClientHolder.binder = handle;
                    try {
                        ((RemoteCallbackStub) handle.stub).ping();
                    } catch (RemoteException e) {
                        // ignored
                    }
                    // Launch the request that was waiting for the connection
                    ActiveConnection pending = serviceClientHolder.activeConnection;
                    if (pending != null) {
                        // The request's owner supplies the binder, and it need not be this holder;
                        // its session is created once and reused while a binder is set, and
                        // becomes null when there is none.
                        ServiceClientHolder owner = (ServiceClientHolder) pending.owner;
                        ServiceBinderHandle binder = owner.binder;
                        if (binder == null) {
                            owner.client = null;
                        } else if (owner.client == null) {
                            owner.client = binder.newSession(null);
                        }
                        ServiceSession session = owner.client;
                        IntentBuilder builder = new IntentBuilder(session);
                        IntentUtils.addExtras(builder, (Bundle) pending.extras);
                        LaunchIntent launchIntent = builder.build();
                        Intent intent = (Intent) launchIntent.intent;
                        Context context = (Context) pending.context;
                        // Limits the launch intent to the package of the connected service, which
                        // opens it.
                        intent.setPackage(componentName.getPackageName());
                        launchIntent.launch(context, (Uri) pending.uri);
                        // The request's context must be an Activity, or this cast fails. After
                        // launching, the owner's connection is unbound and its fields reset, so
                        // the next request has to bind again.
                        Context activity = (Activity) context;
                        BoundServiceConnection connection = owner.connection;
                        if (connection != null) {
                            activity.unbindService(connection);
                            owner.binder = null;
                            owner.client = null;
                            owner.connection = null;
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                break;
            default:
                ServiceClientHolder serviceClientHolder = (ServiceClientHolder) ((WeakReference) obj).get();
                if (serviceClientHolder != null) {
                    // Drops the binder and the session made from it, so a later launch creates a
                    // new session through newSession.
                    serviceClientHolder.binder = null;
                    serviceClientHolder.client = null;
                }
                break;
        }
    }
}
