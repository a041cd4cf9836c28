// Stand-in for the resource class of the carrier one-click sign-in SDK (com.mobile.auth, not served): the ids the app
// takes from it, which are the app's own.
package com.mobile.auth;

public final class R {
    public static final class id {
        public static final int time = com.ixleria.android.R.id.time;
    }
}
