/*
 * Shows a splash screen that either plays an app-open ad or goes straight to MainActivity,
 * whichever path finishes first. onCreate starts a 5-second countdown as a fallback and asks for
 * the ad. Every path ends in openApp, which cancels the countdown, hides the progress dialog and
 * posts a delayed start of MainActivity. The countdown and the ad callback share isAdsLoaded: once
 * an ad has loaded, the countdown's end no longer opens the app, and the ad's dismiss or failure
 * callback does it instead.
 */
package com.lt.logicalreasoning.function.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.helper.SqlHelper
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.common.utils.RequestFactory
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.main.MainActivity
import com.lt.logicalreasoning.translate.DialogUtils
import java.util.concurrent.Executors

class SplashActivity : AppCompatActivity() {
    /**
     * Fallback deadline, cancelled by openApp, by a loaded ad just before it is shown, and in
     * onDestroy.
     */
    var timer: CountDownTimer? = null
    /**
     * Set to true only in onAdLoaded and read by the timer's onFinish, so the fallback cannot open
     * MainActivity while an ad is on screen.
     */
    var isAdsLoaded = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SqlHelper(this).openDataBase()

        val mySharePreference = MySharePreference(this).getInstance()
        mySharePreference.resetNumberClick()

        //load database
        val executorService = Executors.newSingleThreadExecutor()
        executorService.execute(object : Runnable {
            override fun run() {
                SqlHelper(applicationContext).openDataBase()
            }
        })
        // The task still runs; the worker thread then ends instead of idling for good.
        executorService.shutdown()


        runOnUiThread(object : Runnable {
            override fun run() {
                loadOpenAds()
            }

        })
        // Runs for 5000 ms; the 1000 ms ticks do nothing. If no ad has loaded by then,
        // MainActivity opens after 100 ms; an earlier load failure already cancelled the timer
        // through openApp.
        timer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (!isAdsLoaded) {
                    openApp(100)
                }
            }

        }
        timer?.start()

    }

    private fun loadOpenAds() {
        val mySharePreference = MySharePreference(this).getInstance()
        mySharePreference.resetNumberClick()

        // Offline or premium users never request an ad; the 2000 ms delay keeps the splash visible
        // for a moment instead.
        if (!Utils.isInternetOn(this) || mySharePreference.premium) {
            openApp(2000)
            return
        }

        // load ad
        try {
            DialogUtils.showProgressDialog(this@SplashActivity)
            AppOpenAd.load(
                this@SplashActivity,
                getString(R.string.ads_open_app),
                RequestFactory.createAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        // Called when an app open ad has loaded.
                        isAdsLoaded = true
                        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("AppOpenAd", "onAdDismissedFullScreenContent")
                                // Closing the ad and failing to show it both continue into the app
                                // with the same 500 ms delay.
                                openApp(500)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // Called when fullscreen content failed to show.
                                Log.d("AppOpenAd", "onAdFailedToShowFullScreenContent")
                                openApp(500)
                            }

                        })
                        // The ad is shown only while the activity is not finishing. The timer is
                        // cancelled first so its onFinish cannot launch MainActivity over the ad.
                        if (!isFinishing) {
                            timer?.cancel()
                            DialogUtils.hideProgressDialog()
                            ad.show(this@SplashActivity)
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Handle the error.
                        super.onAdFailedToLoad(loadAdError)
                        Log.d("AppOpenAd", "onAdFailedToLoad")
                        DialogUtils.hideProgressDialog()
                        openApp(500)
                    }
                }
            )
        } catch (ex: Exception) {
            // Crashlytics gets an entry only when the exception has a message; the app opens
            // either way.
            Log.d("AppOpenAd", ex.message.toString())
            ex.message?.let { FirebaseCrashlytics.getInstance().log(it) }
            openApp(500)
        }
    }

    /**
     * time is the delay in milliseconds before MainActivity starts and this screen finishes.
     * Cancelling the timer here stops its onFinish from posting a second launch after this one.
     */
    fun openApp(time: Long = 1000) {
        timer?.cancel()
        DialogUtils.hideProgressDialog()
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                val intentData = Intent(this@SplashActivity, MainActivity::class.java)
                this@SplashActivity.startActivity(intentData)
                this@SplashActivity.finish()
            }

        }, time)
    }

    /**
     * Stops the countdown so onFinish cannot run against a destroyed activity.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

}
