// Stand-in for Google Play Core (com.google.android.play.core), not served: called when a task completes.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
