/*
 * Callback invoked once a task has completed successfully; it has no failure path.
 */
package com.zenritro.android.interfaces;

public interface TaskListener {
    public void onSuccess();
}
