/*
 * On any broadcast it receives, it starts location work without checking the intent's action. On
 * API 26 and later it schedules BootReceiveLocationService as a job; on older versions it starts
 * UpdateLocationService directly.
 */
package com.meldatia.sahara.receiver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName serviceComponent = new ComponentName(context, BootReceiveLocationService.class);
            // Job id 0 is fixed, so scheduling again replaces any pending job with that id rather
            // than queueing a second one.
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);

            // 2 * 1000 ms means the job waits at least 2 seconds, and the 5-second override
            // deadline makes it run by then even if other constraints are unmet.
            builder.setMinimumLatency(2 * 1000); // wait at least
            builder.setOverrideDeadline(5 * 1000); // maximum delay
            builder.setRequiresCharging(false); // we don't care if the device is charging or not

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context
                    .JOB_SCHEDULER_SERVICE);
            // If the scheduler service is unavailable, nothing is scheduled and no fallback runs.
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        } else {
           Intent serviceActionIntent = new Intent(context, UpdateLocationService.class);
           context.startService(serviceActionIntent); // "startService()" call
       }
    }

}
