/*
 * Declares a chainable builder for loaders, plus two static factories. create returns a
 * ConfiguredLoader only when the device check passes and the feature flag for the given type is
 * on, and returns a FallbackLoader otherwise. createForConfig also starts a ConfiguredLoader and
 * applies the timeout and network type. It sets the request identifier as the pattern only when
 * the identifier matches the configured expression.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

public interface ClientBuilder {
    static ClientBuilder create(Context context, int flag) {
        boolean is_enabled = false;
        if (DeviceCheck.isSupported()) {
            // The switch is on flag minus 2, so case 2 means flag 4 and case 110 means flag 112;
            // flag 7 lands in case 5 and reads the single-type flag. Any flag not listed leaves
            // is_enabled false.
            switch (flag - 2) {
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                    is_enabled = (Boolean) FeatureFlags2.standardTypesEnabled.get();
                    break;
                case 21:
                case 20:
                    is_enabled = (Boolean) FeatureFlags2.extraTypesEnabled.get();
                    break;
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    is_enabled = (Boolean) FeatureFlags2.extendedTypesEnabled.get();
                    break;
                case 110:
                    // This case reads its flag from the service locator's config instead of a
                    // static feature flag.
                    is_enabled = (Boolean) ServiceLocator.instance.flags.get(ConfigKeys.EXTENDED_LOADER_ENABLED);
                    break;
                case 5:
                    is_enabled = (Boolean) FeatureFlags2.singleTypeEnabled.get();
                    break;
            }
        }

        // return configured loader
        if (is_enabled) {
            return new ConfiguredLoader(context, flag);
        }

        // otherwise fall back to the default loader
        return new FallbackLoader();
    }

    static ClientBuilder createForConfig(Context context, int flag, int value, RequestConfig config) {
        ClientBuilder loader = ClientBuilder.create(context, flag);

        boolean match = false;

        if (loader instanceof ConfiguredLoader) {
            ConfiguredLoader configured = (ConfiguredLoader) loader;
            configured.start();
            configured.setTimeout(value);
            configured.setNetworkType(NetworkTypes.fromRequestType(config.requestType));

            // A null or empty identifier skips the pattern check, so no pattern is set.
            if (!TextUtils.isEmpty(config.identifier)) {
                // Pattern.matches requires the whole identifier to match the configured
                // expression, not just part of it.
                match = Pattern.matches(
                        (String) ServiceLocator.instance.flags.get(ConfigKeys.ID_PATTERN),
                        config.identifier);
            }

            if (match) {
                configured.setPattern(config.identifier);
            }
        }
        // A FallbackLoader is returned without any of the configuration above.
        return loader;
    }

    ClientBuilder setTag(String tag);

    ClientBuilder setPattern(String pattern);

    ClientBuilder setEnabled(boolean flag);

    ClientBuilder setError(Throwable throwable);

    ClientBuilder clear();

    ClientBuilder setListener(ResultListener listener);

    boolean isReady();

    ClientBuilder setRetryPolicy(RetryPolicy policy);

    ClientBuilder setTimeout(int value);

    ClientBuilder setUserAgent(String userAgent);

    ResultHolder build();

    ClientBuilder setNetworkType(int networkType);

    ClientBuilder disable();

    boolean isDisabled();
}
