/*
 * Lets the user pick how often a random question notification is pushed, every 1 to 12 hours or
 * off. On creation it checks the radio button matching the stored hour count, then listens for
 * changes. Each hourly choice saves the count before scheduling, because ScheduleUtils.scheduleJob
 * and MyBroadcastReceiver.setupAlarm read the saved value. Turning off saves 0 and cancels the
 * schedule.
 */
package com.lt.logicalreasoning.function.notification

import android.os.Build
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.utils.AppLog

/**
 * Settings screen for the push interval; a selection is saved through mySharePreference and
 * applied at once, not when the screen is left.
 */
class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Implements Back button
         */
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.nav_setting)

        // set Time for push notification
        val hour: Int = mySharePreference.getPushTime()
        // Restores the saved choice; a value outside 0..12 matches no branch, so no button is
        // checked.
        when (hour) {
            1 -> {
                findViewById<RadioButton>(R.id.push_1h).isChecked = true
            }
            2 -> {
                findViewById<RadioButton>(R.id.push_2h).isChecked = true
            }
            3 -> {
                findViewById<RadioButton>(R.id.push_3h).isChecked = true
            }
            4 -> {
                findViewById<RadioButton>(R.id.push_4h).isChecked = true
            }
            5 -> {
                findViewById<RadioButton>(R.id.push_5h).isChecked = true
            }
            6 -> {
                findViewById<RadioButton>(R.id.push_6h).isChecked = true
            }
            7 -> {
                findViewById<RadioButton>(R.id.push_7h).isChecked = true
            }
            8 -> {
                findViewById<RadioButton>(R.id.push_8h).isChecked = true
            }
            9 -> {
                findViewById<RadioButton>(R.id.push_9h).isChecked = true
            }
            10 -> {
                findViewById<RadioButton>(R.id.push_10h).isChecked = true
            }
            11 -> {
                findViewById<RadioButton>(R.id.push_11h).isChecked = true
            }
            12 -> {
                findViewById<RadioButton>(R.id.push_12h).isChecked = true
            }
            0 -> {
                findViewById<RadioButton>(R.id.push_turnOff).isChecked = true
            }
        }
        val rdg = findViewById<RadioGroup>(R.id.group_5)
        // The listener is attached only after the saved choice is checked above, so restoring the
        // state on open does not save, reschedule or show a toast.
        rdg.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // time stays 0 for the turn-off branch, which saves that 0 as the off marker that
                // makes scheduleJob and setupAlarm do nothing later.
                var time = 0
                when (checkedId) {
                    // checkedId is the id of the newly checked button; an id not listed here
                    // leaves the setting and the schedule unchanged.
                    R.id.push_1h -> {
                        AppLog.log("Push 1h")
                        time = 1
                        // Saving must come before setUpAlarm, which reads the stored hours; for
                        // example, choosing 3h saves 3, then scheduleJob sets a 3-hour minimum
                        // latency.
                        mySharePreference.savePushTime(time)
                        // Here the toast follows scheduling while other branches show it first;
                        // the order has no effect on what gets scheduled.
                        setUpAlarm()
                        Toast.makeText(
                            applicationContext, "Push 1h Enable!", Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Branches 2h to 12h repeat the 1h pattern; only the saved number and the
                    // toast text differ.
                    R.id.push_2h -> {
                        AppLog.log("Push 2h")
                        time = 2
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 2h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_3h -> {
                        AppLog.log("Push 3h")
                        time = 3
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 3h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_4h -> {
                        AppLog.log("Push 4h")
                        time = 4
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 4h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_5h -> {
                        AppLog.log("Push 5h")
                        time = 5
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 5h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_6h -> {
                        AppLog.log("Push 6h")
                        time = 6
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 6h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_7h -> {
                        AppLog.log("Push 7h")
                        time = 7
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 7h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_8h -> {
                        AppLog.log("Push 8h")
                        time = 8
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 8h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_9h -> {
                        AppLog.log("Push 9h")
                        time = 9
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 9h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_10h -> {
                        AppLog.log("Push 10h")
                        time = 10
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 10h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_11h -> {
                        AppLog.log("Push 11h")
                        time = 11
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 11h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_12h -> {
                        AppLog.log("Push 12h")
                        time = 12
                        mySharePreference.savePushTime(time)
                        Toast.makeText(
                            applicationContext, "Push 12h Enable!", Toast.LENGTH_SHORT
                        ).show()
                        setUpAlarm()
                    }
                    R.id.push_turnOff -> {
                        AppLog.log("Push Off")
                        // Saves 0 before cancelling, so a later broadcast reaching BootReceiver
                        // finds the off marker and schedules nothing.
                        mySharePreference.savePushTime(time)
                        // Cancels job 6666 on API 21 and up, or the repeating alarm on older
                        // versions.
                        ScheduleUtils.turnOffSchedule(this@SettingActivity)
                        Toast.makeText(
                            applicationContext, "Push Turn Off!", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Picks the mechanism by API level with the same split as BootReceiver and
     * ScheduleUtils.turnOffSchedule, so setup and cancel address the same scheduler.
     */
    private fun setUpAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rescheduling reuses the fixed job id, so switching from 5h to 2h replaces the
            // pending job instead of adding a second one.
            ScheduleUtils.scheduleJob(this)
        } else {
            // Below API 21, setupAlarm also enables BootReceiver so the chosen interval is set up
            // again after a reboot.
            MyBroadcastReceiver().setupAlarm(this)
        }
    }

    /**
     * The activity_setting layout must contain group_5 and every push_* button looked up in
     * onCreate.
     */
    override fun getLayoutId() = R.layout.activity_setting
}
