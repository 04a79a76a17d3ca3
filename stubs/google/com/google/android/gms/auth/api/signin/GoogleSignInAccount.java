// Stand-in for Google Play services (stubs/, named in the README): Google's packages only talk to the
// Play services app and Google's servers, which no machine here has.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id, email, displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() { return id; }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }

    /** The account picker hands over no picture. */
    public Uri getPhotoUrl() { return null; }
}
