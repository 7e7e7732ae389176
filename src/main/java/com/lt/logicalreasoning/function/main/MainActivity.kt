/*
 * Hosts CategoryFragment in the container, creates the notification channel, and schedules
 * recurring reminders, using a job on newer devices and an alarm on older ones. It also provides a
 * share menu action and requires a second back press to exit.
 */
package com.lt.logicalreasoning.function.main

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.notification.MyBroadcastReceiver
import com.lt.logicalreasoning.function.notification.ScheduleUtils

class MainActivity : BaseActivity() {
    private var DOUBLE_CLICK_EXIT = false

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        replaceFragment()

        Utils.createChancelNotification(this)

        // Lollipop (API 21) and later use ScheduleUtils.scheduleJob; earlier versions set an alarm
        // through MyBroadcastReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScheduleUtils.scheduleJob(this)
        } else {
            val myBroadcastReceiver = MyBroadcastReceiver()
            myBroadcastReceiver.setupAlarm(this)
        }
    }

    /**
     * The first press arms the flag and shows a toast; a second press within 2000 ms finishes the
     * activity. With presses at 0 s and 1.5 s the app exits, while a press at 2.5 s only arms the
     * flag again.
     */
    override fun onBackPressed() {
        if (DOUBLE_CLICK_EXIT) {
            finish()
            return
        }
        DOUBLE_CLICK_EXIT = true
        Toast.makeText(this, getStr(R.string.msg_double_click_close_app), Toast.LENGTH_SHORT)
            .show()

        //Use handler to backtofalse
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                DOUBLE_CLICK_EXIT = false
            }
        }, 2000)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_share) {
            Utils.shareSocical(this)
            true
        } else super.onOptionsItemSelected(item)
    }

    fun replaceFragment() {
        val transaction = supportFragmentManager
            .beginTransaction()
        // replace removes whatever fragment the container already holds before adding a new
        // CategoryFragment.
        transaction.replace(R.id.container, CategoryFragment())
            .addToBackStack("CategoryFragment")
        transaction.commit()
    }
}
