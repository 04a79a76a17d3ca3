// Stand-in for Google Play services (stubs/, named in the README): Google's packages only talk to the
// Play services app and Google's servers, which no machine here has.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {}

        /** The account picker always hands over the e-mail. */
        public Builder requestEmail() { return this; }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
