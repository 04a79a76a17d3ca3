// Stand-in for Google Play services (stubs/, named in the README): Google's packages only talk to the
// Play services app and Google's servers, which no machine here has.
// Google sign-in: the sign-in intent is answered by whoever plays the account picker, with the
// extras "id", "email" and "name" of the chosen account; the signed-in account is kept until
// signOut, so that silentSignIn finds it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignInAccount signedIn;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = null;
        if (data != null && data.getStringExtra("id") != null) {
            account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"), data.getStringExtra("name"));
            signedIn = account;
        }
        return result(account);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(result(signedIn));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedIn = null;
        return new PendingResult<>(new Status(true));
    }

    private static GoogleSignInResult result(GoogleSignInAccount account) {
        return new GoogleSignInResult(account, new Status(account != null));
    }
}
