/*
 * Starts AwakeCheckTask as a coroutine on a scope that combines the main and IO dispatchers.
 * onStartJob returns true because the work goes on after it returns. onStopJob cancels this
 * service's whole scope and returns false, so the job is not rescheduled.
 */
package com.solritix.vindecodeandscan.obd.drive;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.AwakeCheckTask;
import unnamed.CoroutineLauncher;
import unnamed.CoroutineScopes;
import unnamed.IoDispatcher;
import unnamed.MainDispatcher;
import unnamed.ai7;
import unnamed.d60;

public final class ObdAwakeCheckJob extends JobService {
    public static final int JOB_ID = 0;
    public final d60 scope = CoroutineScopes.create(ai7.c(MainDispatcher.create(), IoDispatcher.INSTANCE));

    @Override
    public final boolean onStartJob(final JobParameters params) {
        CoroutineLauncher.launch(this.scope, null, null, new AwakeCheckTask(this, params, null, 17), 3);
        return true;
    }

    @Override
    public final boolean onStopJob(final JobParameters jobParameters) {
        CoroutineScopes.cancel(scope);
        return false;
    }
}
