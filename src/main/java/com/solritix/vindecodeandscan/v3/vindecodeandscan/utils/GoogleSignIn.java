/*
 * Wraps the Play services sign-in client. The constructor configures it to request an ID token for
 * the web client ID plus the email, getSignInIntent supplies the intent an activity launches, and
 * handleSignInResult decodes the returned intent and reports the account or an error to the
 * listener. A listener must be set before the result is handled, or the outcome is dropped;
 * clearListener detaches it.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.utils;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.solritix.vindecodeandscan.R;

public class GoogleSignIn {

    public interface OnGoogleAuthListener {
        void googleAuthTokenReceived(GoogleSignInAccount account);
        void error(String msg);
    }

    private final GoogleSignInClient mClient;
    /**
     * Null until set or after clearListener; both result paths check it first.
     */
    private OnGoogleAuthListener mListener;

    public GoogleSignIn(Context context) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Fully qualified because this class has the same simple name as the library's
        // GoogleSignIn.
        mClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(context, options);
    }

    public Intent getSignInIntent() {
        return mClient.getSignInIntent();
    }

    public void setListener(OnGoogleAuthListener listener) {
        mListener = listener;
    }

    public void handleSignInResult(Intent data) {
        try {
            // getResult throws ApiException when sign-in did not succeed; its status code is put
            // into the error text.
            GoogleSignInAccount account = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException.class);
            if (mListener != null) {
                mListener.googleAuthTokenReceived(account);
            }
        } catch (ApiException e) {
            if (mListener != null) {
                mListener.error("Google Sign-In failed: " + e.getStatusCode());
            }
        }
    }

    public void clearListener() {
        mListener = null;
    }
}
