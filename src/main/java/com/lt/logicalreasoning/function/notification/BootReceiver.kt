/*
 * Re-arms the periodic question notification after a broadcast, using the job scheduler on API 21
 * and up and the alarm path below that.
 */
package com.lt.logicalreasoning.function.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Được gọi khi thiết bị đang khởi động hoặc khởi động lại
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent!!.action
        // Any non-null action triggers rescheduling; the action's value itself is not checked.
        if (action != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context?.let { ScheduleUtils.scheduleJob(it) }
            } else {
                context?.let { MyBroadcastReceiver().setupAlarm(it) }
            }
        }
    }
}
