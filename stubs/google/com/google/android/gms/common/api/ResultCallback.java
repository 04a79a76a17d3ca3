// Stand-in for Google Play services (stubs/, named in the README): Google's packages only talk to the
// Play services app and Google's servers, which no machine here has.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
