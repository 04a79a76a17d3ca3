// Stand-in for Google Play services (stubs/, named in the README): Google's packages only talk to the
// Play services app and Google's servers, which no machine here has.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() { return status.isSuccess(); }

    public GoogleSignInAccount getSignInAccount() { return account; }
}
