// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served: why an ad did not load (here: no fill).
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** The response the error came with: none, as no ad server answered. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
