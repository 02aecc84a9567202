// Stand-in for the Task API of Google Play services (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
