package unnamed;

import android.content.Context;

public abstract class ClientFactory {
    public static ClientImpl create(Context context) {
        // reading the field makes sure the client's static state is loaded
        Object sharedState = ClientImpl.sharedState;

        Checks.requireNonNull(context);
        ClientOptions options = new ClientOptions();
        return new ClientImpl(context, options);
    }
}
