/*
 * Hosts the social screens in a single container and picks the first one from the stored master
 * user. With a saved user it loads it into UserManager.master and shows FeatureFragment; otherwise
 * it shows LoginFragment. Activity results are passed on to fragments by hand: to the top
 * back-stack fragment when the back stack is not empty, and otherwise to each fragment the support
 * manager holds.
 */
package com.lt.logicalreasoning.function.social

import android.content.Intent
import android.os.Bundle

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.login.LoginFragment
import com.lt.logicalreasoning.function.social.models.UserManager

class MainSocialActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_socical

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewContainer = R.id.container_frame
        // UserManager.master is filled here before FeatureFragment is shown. Later screens, such
        // as the change-password form, read it with !! and would throw if it were still null.
        if (mySharePreference.getMasterUser() != null) {
            UserManager.master = mySharePreference.getMasterUser()
            replaceFragmentWithoutAdToBackStack(FeatureFragment())
        } else {
            replaceFragmentWithoutAdToBackStack(LoginFragment())
        }
    }

    // Forwards the result to the top back-stack fragment, or to every attached fragment
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results without an Intent (a camera photo saved to its output file) reach the fragment too.
        if (mFragmentManager!!.backStackEntryCount > 0) {
            // The top back-stack entry must be a BaseFragment. Any other fragment type there makes
            // this cast throw ClassCastException.
            val baseFragment =
                mFragmentUtil!!.getFragmentBackStack(
                    mFragmentManager,
                    mFragmentManager!!.backStackEntryCount - 1
                ) as BaseFragment
            baseFragment.onActivityResult(requestCode, resultCode, data)

        } else {
            supportFragmentManager.fragments.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

}
