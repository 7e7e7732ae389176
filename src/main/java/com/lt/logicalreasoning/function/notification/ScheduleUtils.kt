/*
 * Schedules and cancels the delayed job that runs MyJobService after the user's chosen number of
 * hours; since MyJobService calls scheduleJob again on each run, the job keeps recurring until
 * cancelled. Both methods use job id 6666, so a new schedule replaces a pending one and cancel
 * targets it.
 */
package com.lt.logicalreasoning.function.notification

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.MySharePreference

/**
 * Đây là cách mới để thay thế BroadcastReceiver() cho android version >= L_API (v21)
 */
object ScheduleUtils {
    fun scheduleJob(context: Context) {
        val numberHour = MySharePreference(context).getInstance().getPushTime()
        // A stored push time of 0, which marks notifications as off, or less schedules nothing.
        if (numberHour > 0) {
            val serviceName = ComponentName(context, MyJobService::class.java)
            val builder = JobInfo.Builder(6666, serviceName)

            // Lập lịch hẹn sau numberHour giờ
            val time = (numberHour * 60).toLong()
            // Worked example: 3 hours gives time = 180 minutes, so the job waits at least
            // 10,800,000 ms (3 h) and must run by 10,980,000 ms (3 h 3 min).
            builder.setMinimumLatency(60000 * time)
            builder.setOverrideDeadline(61000 * time)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setRequiresBatteryNotLow(true)
            }
            builder.setRequiresCharging(false)
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val resultCode = jobScheduler.schedule(builder.build())
            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                AppLog.log("onStartJob : Created...")
            } else {
                AppLog.log("onStartJob : Failure...")
            }
        }
    }

    fun turnOffSchedule(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val jobScheduler =
                context.applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(6666)
        } else {
            MyBroadcastReceiver().turnOffAlarm(context)
        }
    }
}
