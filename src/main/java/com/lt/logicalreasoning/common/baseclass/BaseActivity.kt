/*
 * Base for activities: it inflates the subclass layout, prepares the fragment helpers and shared
 * preferences, and handles question pushes and interstitial ads. onCreate runs in a fixed order:
 * layout, fragment manager and helper, enter animation, preferences, then onNewIntent with the
 * launch intent. Interstitials come from two paths: onCreate loads one based on the stored click
 * count, and showAdsFull loads one on demand. Premium users skip both paths. Every fragment helper
 * places fragments into viewContainer.
 */
package com.lt.logicalreasoning.common.baseclass

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.FragmentUtil
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.common.utils.RequestFactory
import com.lt.logicalreasoning.function.question.QuestionPushActivity
import com.lt.logicalreasoning.model.Question

abstract class BaseActivity : AppCompatActivity() {
    @LayoutRes
    abstract fun getLayoutId(): Int
    lateinit var mySharePreference: MySharePreference
    protected var TAG = javaClass.simpleName
    /**
     * Target view for fragment transactions. android.R.id.content is the activity's whole content
     * area; a subclass can reassign this to target a view of its own layout.
     */
    var viewContainer = android.R.id.content
    protected var mFragmentManager: FragmentManager? = null
    protected var mFragmentUtil: FragmentUtil? = null
    /**
     * Set only after showAdsFull has actually shown an ad, which stops further loads from that
     * method. onCreate never reads it.
     */
    private var isShowAds: Boolean = false


    fun getStr(id: Int): String {
        return getString(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.log("onCreate ", TAG)
        setContentView(getLayoutId())
        mFragmentManager = supportFragmentManager
        mFragmentUtil = FragmentUtil.getInstance()
        overridePendingTransition(R.anim.animation_left, R.anim.stay)
        // Must be assigned before the premium and click checks below, because reading a lateinit
        // field that is still unset throws.
        mySharePreference = MySharePreference(this).getInstance()
        // Sends the launch intent through the same handling as later intents, so a QUESTION extra
        // that is present at startup also opens the push screen.
        onNewIntent(intent)
        // Non-premium users get an interstitial on every sixth counted screen open
        if (!mySharePreference.getPremium()) {
            // Example: a stored count of 0, 6 or 12 loads an ad, and 1 through 5 do not. The count
            // is read here before saveNumberClick is called at the end of onCreate.
            if (mySharePreference.getNumberClick() % 6 == 0) {
                InterstitialAd.load(
                    this@BaseActivity,
                    getStr(R.string.ads_full),
                    RequestFactory.createAdRequest(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // Loading is asynchronous, so the activity may be finishing by the
                            // time the ad arrives. In that case the ad is not shown.
                            if (!isFinishing) {
                                interstitialAd.show(this@BaseActivity)
                            }
                            Log.d("loadInterstitialAd", "onAdLoaded")
                        }
                    })
            }
        }
        // Called on every creation, for premium users as well.
        mySharePreference.saveNumberClick()
    }

    /**
     * Opens QuestionPushActivity with the Question passed as QUESTION_PUSH. It then removes
     * QUESTION from this intent, so handling the same intent again does not open a second screen.
     */
    override fun onNewIntent(intent: Intent) {
        val extras = intent.extras
        if (extras != null && extras.containsKey("QUESTION")) {
            try {
                val question = extras.getSerializable("QUESTION") as Question
                startActivity(
                    Intent(this, QuestionPushActivity::class.java)
                        .putExtra("QUESTION_PUSH", question)
                )
                intent.removeExtra("QUESTION")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so this exit animation replaces the default transition of the finish
        // that super may trigger.
        overridePendingTransition(R.anim.stay, R.anim.animation_close)
    }

    /**
     * Loads and shows one interstitial on demand for non-premium users. Calls made before an ad
     * has shown each start a new load, because isShowAds changes only inside onAdLoaded.
     */
    fun showAdsFull() {
        if (!mySharePreference.getPremium()) {
            if (!isShowAds) {
                InterstitialAd.load(
                    this,
                    getStr(R.string.ads_full),
                    RequestFactory.createAdRequest(),
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            if (!isFinishing) {
                                interstitialAd.show(this@BaseActivity)
                                isShowAds = true
                            }
                            Log.d("showAdsFull", "onAdLoaded")
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            Log.d("showAdsFull", "onAdFailedToLoad")
                        }
                    })
            }
        }
    }

    override fun onResume() {
        AppLog.log("onResume", TAG)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        AppLog.log("onPause", TAG)
    }

    override fun onRestart() {
        super.onRestart()
        AppLog.log("onRestart", TAG)
    }

    override fun onStop() {
        AppLog.log("onStop ", TAG)
        super.onStop()
    }

    override fun onDestroy() {
        AppLog.log("onDestroy ", TAG)
        super.onDestroy()
    }

    /**
     * Each fragment helper does nothing while mFragmentUtil is null, which is only the case before
     * onCreate assigns it.
     */
    fun replaceFragmentClearStack(fragment: BaseFragment) {
        mFragmentUtil?.replaceFragmentAfterResetBackstack(
            mFragmentManager,
            fragment,
            viewContainer
        )
    }

    fun replaceFragmentWithoutAdToBackStack(fragment: BaseFragment) {
        mFragmentUtil?.replaceFragmentWithoutAdToBackStack(
            mFragmentManager,
            fragment,
            viewContainer
        )
    }

    fun addFragment(fragment: BaseFragment) {
        mFragmentUtil?.addFragment(mFragmentManager, fragment, viewContainer)
    }

    fun addFragmentBottom(fragment: BaseFragment) {
        mFragmentUtil?.addFragmentAnimationBotom(mFragmentManager, fragment, viewContainer)
    }


    /**
     * The up arrow behaves like back. Every item returns true, so the framework treats all menu
     * selections as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }
}
