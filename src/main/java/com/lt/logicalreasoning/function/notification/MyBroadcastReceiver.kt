package com.lt.logicalreasoning.function.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.helper.DBQuery
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.main.MainActivity
import com.lt.logicalreasoning.model.Question
import java.util.Calendar

/**
 * BroadcastReceiver sẽ được nhận khi có Alarm Action hoặc Device của bạn khởi động
 */
class MyBroadcastReceiver : BroadcastReceiver() {

    // Custom action để cho Alarm biết khi gửi Action này thì BroadcastReceiver sẽ nhận
    val ACTION_PUSH = "ACTION_PUSH"

    /**
     * Khi AlarmManager đặt lịch hẹn tới thời gian thì hệ thống sẽ gửi cho ứng dụng một broadcast.
     * Nếu bạn đăng ký receiver của bạn trong IntentFilter
     * thì khi được đánh thức ứng dụng của bạn sẽ sử dụng những intent filter đó để nhận intent.
     * Còn nếu bạn lâp trình receiver của mình trong một AndroidManifest.xml
     * thì ứng dụng của bạn đã bị tắt được đánh thức và chạy.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // The action check limits this receiver to the alarm's own ACTION_PUSH broadcast. A null
        // intent throws here.
        if (intent!!.action != null) {
            if (intent.action == ACTION_PUSH) {
                pushNotification(context)
            }
        }
    }

    /**
     * Does nothing when context is null or the database returns no question. In that case this
     * call does not reschedule, so the repeating alarm set earlier stays as it was.
     */
    private fun pushNotification(context: Context?) {
        if (context != null) {
            val dbQuery = DBQuery(context)
            val question: Question? = dbQuery.getRandomQuestion()
            if (question != null) {
                AppLog.log("pushNotification", question.toString())

                // Đã bao gồm câu hỏi logic
                val intent = Intent(context, MainActivity::class.java)
                // The whole Question goes in as an extra, so MainActivity can open that exact
                // question when the notification is tapped.
                intent.putExtra("QUESTION", question)

                // Mở MainActivity khi bấm vào thông báo
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 2018, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                // Tạo thông báo
                val mBuilder: NotificationCompat.Builder =
                    NotificationCompat.Builder(context, Configs.ANDROID_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_help) // notification icon
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.ic_launcher
                            )
                        ) // notification large icon
                        .setAutoCancel(true)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentTitle("New Logical Question:") // title for notification
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setStyle(
                            NotificationCompat
                                .BigTextStyle()
                                .bigText(Utils.fromHtml(question.question))
                        )
                        .setContentText(Utils.fromHtml(question.question))
                        .setContentIntent(resultPendingIntent) // notification intent
                        .setGroup("com.lt.logicalreasoning.QUESTION")
                        .setGroupSummary(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) // set notification sound

                // gửi thông báo
                val mNotifyMgr: NotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The fixed id 2018 makes each new question replace the previous notification
                // instead of stacking. Request code 2018 with FLAG_UPDATE_CURRENT likewise
                // overwrites the earlier PendingIntent's extras with this question.
                mNotifyMgr.notify(2018, mBuilder.build())

                // đặt lịch cho báo thức
                setupAlarm(context)
            }
        }
    }

    /**
     * Does nothing when the saved push time is 0 or less; SettingActivity saves 0 for "turn off".
     */
    fun setupAlarm(context: Context) {
        val numberHour: Int = MySharePreference(context).getInstance().getPushTime()
        if (numberHour > 0) {
            // For example, at 14:00 with numberHour 3 the first alarm is at 17:00. After that it
            // repeats every 24 hours unless setupAlarm runs again.
            val calendar: Calendar = Calendar.getInstance()
            // đặt thông báo sau numberHour giờ
            calendar.add(Calendar.HOUR, numberHour)
            AppLog.log("setupAlarm", calendar.timeInMillis.toString())
            val intent1 = Intent(context, MyBroadcastReceiver::class.java)
            intent1.action = ACTION_PUSH
            // Class, action and request code 2018 match turnOffAlarm, so both resolve to the same
            // PendingIntent. AlarmManager replaces any alarm already set for it, so calling this
            // after every push moves the next alarm to numberHour hours from now rather than
            // adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                2018 /* Request code */,
                intent1,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val alarmMgr =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Đặt báo thức lặp lại sau mỗi 24h
            alarmMgr.setRepeating(
                AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )

            // Khởi động thiết bị lại => khởi động receiver để setupAlarm
            val receiver = ComponentName(context, BootReceiver::class.java)
            // BootReceiver is enabled here so the schedule can be rebuilt after a restart.
            // DONT_KILL_APP keeps the running process from being stopped by this change.
            val pm = context.packageManager
            pm.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    /**
     * Cancels only when the PendingIntent matches the one from setupAlarm. Extras are ignored in
     * that match, but class, action and request code 2018 must agree. BootReceiver stays enabled,
     * so after a reboot setupAlarm still runs and then skips because the push time is 0.
     */
    fun turnOffAlarm(context: Context) {
        val alarmMgr =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, MyBroadcastReceiver::class.java)
        // Action phải trùng với intent lúc đặt báo thức để hủy được
        intent.action = ACTION_PUSH
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            2018 /* Request code */,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        alarmMgr.cancel(pendingIntent)
    }
}
