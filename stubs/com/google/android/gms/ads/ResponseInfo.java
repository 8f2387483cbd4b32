// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served: details of an ad response; there is never
// one here, since ads never fill.
package com.google.android.gms.ads;

public class ResponseInfo {
    private ResponseInfo() {
    }
}
