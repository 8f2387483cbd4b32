// Stand-in for Google Play Core (com.google.android.play.core), not served: asks the (stand-in) store for updates.
// There is never an update, so no update flow starts.
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.succeeded(new AppUpdateInfo());
    }

    /** Starts the update flow when info allows the given type; returns whether it started. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
        return info.isUpdateTypeAllowed(appUpdateType);
    }
}
