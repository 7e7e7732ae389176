package com.lt.logicalreasoning.function.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.helper.DBQuery
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.main.MainActivity

/**
 * JobService hiển thị thông báo câu hỏi và lập lịch cho lần kế tiếp
 */
class MyJobService : JobService() {
    /**
     * Được gọi khi hệ thống dừng công việc trước khi hoàn thành.
     * Trả về false để không lập lịch lại công việc.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        AppLog.log("onStopJob... Checking")
        return false
    }

    /**
     * Được gọi khi đến thời gian đã lập lịch:
     * hiển thị thông báo rồi lập lịch cho lần kế tiếp.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        AppLog.log("onStartJob... Checking")
        // The notification is posted first, then the next job is set. Each job runs once, so
        // without scheduleJob here no further notification would follow.
        pushNotification(applicationContext)
        // scheduleJob reuses job id 6666 and skips when the push time is 0. Turning pushes off
        // therefore also ends this chain at its next run.
        ScheduleUtils.scheduleJob(applicationContext)
        // False tells JobScheduler the work finished inside this call, so jobFinished is never
        // needed.
        return false
    }

    /**
     * This builds the same notification as MyBroadcastReceiver.pushNotification, with the same id
     * and request code 2018, so posts from either path replace each other. It skips silently when
     * no question is returned, and it does not reschedule; onStartJob does that.
     */
    private fun pushNotification(context: Context) {
        val dbQuery = DBQuery(context)
        val question = dbQuery.getRandomQuestion()
        if (question != null) {
            AppLog.log("pushNotification", question.toString())

            // Đã bao gồm câu hỏi logic
            val intent = Intent(context, MainActivity::class.java)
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
            mNotifyMgr.notify(2018, mBuilder.build())
        }
    }
}
