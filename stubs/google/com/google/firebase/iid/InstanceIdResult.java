// Stand-in for Firebase (stubs/, named in the README): Firebase only talks to Google's servers, which no
// machine here reaches.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() { return token; }
}
