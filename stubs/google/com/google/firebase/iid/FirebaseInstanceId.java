// Stand-in for Firebase (stubs/, named in the README): Firebase only talks to Google's servers, which no
// machine here reaches.
// This installation's token is made once per process; the task completes later on the main thread.
package com.google.firebase.iid;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final InstanceIdResult instanceId = new InstanceIdResult(UUID.randomUUID().toString());

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public Task<InstanceIdResult> getInstanceId() {
        final Task<InstanceIdResult> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.setResult(instanceId);
            }
        });
        return task;
    }
}
