/*
 * Binder proxy with a fixed interface descriptor and transaction code 7; only the binder varies.
 */
package unnamed;

import android.os.IBinder;

public final class MobileAdsSettingManagerCreatorProxy extends BinderProxy {
    public MobileAdsSettingManagerCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator", 7);
    }
}
