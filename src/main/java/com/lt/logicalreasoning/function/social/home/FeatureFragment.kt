/*
 * Serves as the social home menu: each tile either pushes a fragment onto parentActivity or asks a
 * presenter for data. On view creation it builds the version and random presenters and starts a
 * version check. Once the activity exists it loads categories from the preference cache, and from
 * the network when there is no cache or the device is online. Presenters answer through the view
 * interfaces: a random question opens an answer screen, a category list is cached and published to
 * UserManager, and a version result shows the update dialog.
 */
package com.lt.logicalreasoning.function.social.home

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.home.answer.AnswerQuestionFragment
import com.lt.logicalreasoning.function.social.home.category.CategoryPresenter
import com.lt.logicalreasoning.function.social.home.category.ICategoryView
import com.lt.logicalreasoning.function.social.home.question_manager.CreateQuestionFragment
import com.lt.logicalreasoning.function.social.home.random.IRandomView
import com.lt.logicalreasoning.function.social.home.random.RandomPresenter
import com.lt.logicalreasoning.function.social.models.Category
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.function.social.profile.ProfileFragment
import com.lt.logicalreasoning.function.social.version.IVersionView
import com.lt.logicalreasoning.function.social.version.VersionPresenter

class FeatureFragment : BaseFragment(), ICategoryView, IRandomView, IVersionView {

    private lateinit var randomPresenter: RandomPresenter
    private lateinit var versionPresenter: VersionPresenter

    override fun getLayoutId(): Int {
        return R.layout.fragment_feature
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Both presenters take this fragment as their view and share compositeDisposable; they are
        // assigned before any listener below is registered, so the random tile never touches an
        // unset lateinit.
        versionPresenter = VersionPresenter(this, compositeDisposable)
        randomPresenter = RandomPresenter(this, compositeDisposable)
        versionPresenter.checkCurrentVersion()


        // Each lookup uses view?., so a tile missing from the layout gets no listener instead of
        // throwing.
        view?.findViewById<ConstraintLayout>(R.id.top_question)?.setOnClickListener {
            parentActivity?.addFragment(HomeFragment.newInstance(TypeView.TOP_QUESTION))
        }

        view?.findViewById<ConstraintLayout>(R.id.daily_question)?.setOnClickListener {
            parentActivity?.addFragment(HomeFragment.newInstance(TypeView.DAILY_QUESTION))
        }

        view?.findViewById<ConstraintLayout>(R.id.create_question)?.setOnClickListener {
            parentActivity?.addFragment(CreateQuestionFragment())
        }

        view?.findViewById<ConstraintLayout>(R.id.random_question)?.setOnClickListener {
            randomPresenter.getRandomQuestion()
        }

        view?.findViewById<ConstraintLayout>(R.id.profile_user)?.setOnClickListener {
            parentActivity?.addFragment(ProfileFragment())
        }

        view?.findViewById<ConstraintLayout>(R.id.rate)?.setOnClickListener {
            // parentActivity!! throws if the fragment is detached when the tile is tapped.
            Utils.launchMarket(parentActivity!!)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initCategory()
    }

    private fun initCategory() {
        // Without a cache the list comes only from the network, and nothing is published to
        // UserManager until onListCategory runs.
        if (mySharePreference.categoryLocal == null) {
            CategoryPresenter(this, compositeDisposable).getCategory()
        } else {
            // Use the cached categories and refresh them when online
            UserManager.setCategoriesData(mySharePreference.categoryLocal!!)
            // When offline the cached list stays in place and onListCategory is not reached, so
            // the beta notice cannot show on that launch.
            if (Utils.isInternetOn(parentActivity!!)) {
                CategoryPresenter(this@FeatureFragment, compositeDisposable).getCategory()
            }
        }
    }

    override fun onQuestionRandom(ques: Question) {
        parentActivity?.addFragment(AnswerQuestionFragment.newInstance(ques))
    }

    override fun onListCategory(arrCat: List<Category>) {
        // The fresh list overwrites both the preference cache and the UserManager copy set earlier
        // from the cache.
        mySharePreference.saveCategoryLocal(arrCat)
        UserManager.setCategoriesData(arrCat)
        // This is the only caller of showBeta, so the notice depends on a category load finishing.
        if (!mySharePreference.checkBetaVersion()) {
            showBeta()
        }
    }

    /**
     * When force is true, the close button is hidden and the dialog cannot be cancelled, so Update
     * is the only way out. Outside touches are always ignored.
     */
    override fun onForceUpdate(message: String, force: Boolean) {
        val dialog = Dialog(parentActivity!!)
        // Android requires requestWindowFeature before setContentView, which is why the title is
        // removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_force_update)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.DialogAnimation)

        val btnClose: CustomTextView = dialog.findViewById(R.id.btn_close)
        // Without force, the dialog keeps Dialog's default cancelable state, so Back still closes
        // it.
        if (force) {
            btnClose.visibility = View.GONE
            dialog.setCancelable(false)
        }
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        val tvMessage: CustomTextView = dialog.findViewById(R.id.tv_message)
        tvMessage.text = message

        val btnUpdate: CustomTextView = dialog.findViewById(R.id.btn_update)
        btnUpdate.setOnClickListener {
            // Dismissing before opening the store means returning to the app finds no dialog, even
            // when force was set.
            dialog.dismiss()
            Utils.launchMarket(parentActivity!!)
        }

        // setLayout comes after setContentView so the bottom-anchored window spans the full width
        // and wraps its content height.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()
    }


    /**
     * Shows the beta notice with the same bottom, full-width styling as the update dialog; it only
     * has a close button and Back can still dismiss it.
     */
    private fun showBeta() {
        val dialog = Dialog(parentActivity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_notify_beta)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.DialogAnimation)

        val btnClose: CustomTextView = dialog.findViewById(R.id.btn_close)
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()
    }
}
