/*
 * Application subclass that starts the Mobile Ads SDK once, when the process is created.
 */
package com.lt.logicalreasoning.app

import androidx.multidex.MultiDexApplication

import com.google.android.gms.ads.MobileAds

class MyApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this)

    }
}
