// Stand-in for play-services-tasks (com.google.android.gms.tasks), used by the Remote Config
// stand-in.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
