// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served: the state handed over when initialisation
// completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
