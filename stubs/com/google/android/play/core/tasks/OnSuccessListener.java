// Stand-in for Google Play Core (com.google.android.play.core), not served: called with a task's result on success.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
