/*
 * Turns incoming Binder transactions into calls on the abstract ad listener callbacks. onTransact
 * switches on the transaction code, reads any arguments from the data Parcel, invokes the matching
 * callback and then writes an exception-free reply. The descriptor string given to RemoteBase in
 * the constructor names the interface these codes belong to.
 */
package unnamed;

import android.os.Parcel;

public abstract class AdListenerStub extends RemoteBase implements AdListenerInterface {

    public AdListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 1: {
                onClick();
                break;
            }
            case 2: {
                int errorCode = data.readInt();
                // ParcelUtils.checkNoData runs on the data after the argument is read and before
                // the callback is invoked; code 8 follows the same order.
                ParcelUtils.checkNoData(data);
                onError(errorCode);
                break;
            }
            // Code 3 gets an exception-free reply and a true return, but no callback is called.
            case 3: {
                break;
            }
            case 4: {
                onOpen();
                break;
            }
            case 5: {
                onClose();
                break;
            }
            case 6: {
                onLeave();
                break;
            }
            case 7: {
                onLoad();
                break;
            }
            case 8: {
                // Code 8 reads a typed RetryPolicy through its CREATOR.
                RetryPolicy policy = (RetryPolicy) ParcelUtils.readTyped(data, RetryPolicy.CREATOR);
                ParcelUtils.checkNoData(data);
                onRetry(policy);
                break;
            }
            case 9: {
                onImpression();
                break;
            }
            // Unknown codes return false without writing to the reply, which Binder treats as an
            // unhandled transaction.
            default: {
                return false;
            }
        }

        // Every handled code, including 3, reaches this point, so each one ends with an
        // exception-free reply and returns true.
        reply.writeNoException();
        return true;
    }
}
