// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served: native ad loader (only named by the app).
package com.google.android.gms.ads;

public class AdLoader {
    private AdLoader() {
    }
}
