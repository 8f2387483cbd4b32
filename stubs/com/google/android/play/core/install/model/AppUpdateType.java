// Stand-in for Google Play Core (com.google.android.play.core), not served: kinds of in-app update.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
