// Stand-in for the ads library's AdListener: the app overrides both callbacks; the stand-in calls none.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
