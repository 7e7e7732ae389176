/*
 * Shows one multiple-choice question, lets the user pick one of four options, checks the pick
 * against the stored answer and then reports it to the server through AnswerPresenter. It also
 * toggles the question as a favourite through FavoritePresenter and translates either the question
 * or the explanation through TranslatePresenter. The field question must be set, normally by
 * newInstance, before onViewCreated runs. UserManager.master must also be non-null by then.
 * chooseAnswer and isTranQuestion are shared between the click handlers and the presenter
 * callbacks, so their values decide what those callbacks do.
 */
package com.lt.logicalreasoning.function.social.home.answer

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ScrollView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.home.question_favorite.FavoritePresenter
import com.lt.logicalreasoning.function.social.home.question_favorite.IFavoriteView
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.model.Translation
import com.lt.logicalreasoning.translate.DialogUtils
import com.lt.logicalreasoning.translate.LangDialogFragment
import com.lt.logicalreasoning.translate.TranslatePresenter
import com.lt.logicalreasoning.translate.TranslateView

import kotlinx.android.synthetic.main.fragment_answer_question.*

class AnswerQuestionFragment : BaseFragment(), TranslateView, IAnswerView, IFavoriteView {
    // Read in onViewCreated, so reading it before newInstance assigns it throws.
    lateinit var question : Question
    // Holds the letter "A" to "D" of the selected option, upper case; the empty string means
    // nothing is selected, and the next button then ignores clicks.
    private var chooseAnswer : String = ""
    // Chooses which view showResultTranslate fills with the next translation: true for the
    // question, false for the explanation; it is set just before each callTranslate.
    private var isTranQuestion : Boolean = true
    // Optional listener told about the updated question after the server accepts an answer.
    private var callBack : AnswerCallBack? = null

    fun setCallBackAnswer(callBack: AnswerCallBack) {
        this.callBack = callBack
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        tv_title_name.text = "Answer Question"
        btn_action_right.visibility = View.VISIBLE
        btn_choose_language.visibility= View.VISIBLE
        btn_choose_language.setOnClickListener {
            LangDialogFragment().show(childFragmentManager, "")
        }

        // The heart icon starts filled only if this question's id is already in the signed-in
        // user's favourites.
        val user : User = UserManager.master!!
        if (user.question_favorites.contains(question._id)){
            btn_action_right.setImageResource(R.drawable.ic_favorite)
        }else{
            btn_action_right.setImageResource(R.drawable.ic_favorite_border)
        }
        btn_action_right.setOnClickListener {
            callApiFavorite()
        }
        btn_action_left.setOnClickListener {
            parentActivity?.onBackPressed()
        }
        // The font applies only to the large O or X letter that runAnimation shows.
        tv_text_animation.typeface =
            Typeface.createFromAsset(parentActivity?.assets, "fonts/fredoka_one.otf")
        //// question
        tv_question.text = question.question

        //// set option
        tv_option_1.text = question.option_a.trim()
        tv_option_2.text = question.option_b.trim()
        tv_option_3.text = question.option_c.trim()
        tv_option_4.text = question.option_d.trim()

        // A null or empty image leaves the image view at its layout default.
        if (!question.image.isNullOrEmpty()){
            img_question.visibility = View.VISIBLE
            Utils.loadImage(question.image, img_question)
        }

        /// check answer
        ll_option_1.setOnClickListener {
            // Each option handler clears every highlight before marking its own, so only one
            // option looks selected; it also blanks the previous explanation and translation so
            // stale text does not stay after a new pick.
            chooseAnswer = "A"
            resetAnswer()
            ll_option_1.setBackgroundResource(R.drawable.bg_option_select)
            btn_next_question.setBackgroundResource(R.drawable.bg_button)
            btn_next_question.isEnabled = true
            tv_result.text = ""
            tv_result_translate.text = ""
        }
        ll_option_2.setOnClickListener {
            chooseAnswer = "B"
            resetAnswer()
            ll_option_2.setBackgroundResource(R.drawable.bg_option_select)
            btn_next_question.setBackgroundResource(R.drawable.bg_button)
            btn_next_question.isEnabled = true
            tv_result.text = ""
            tv_result_translate.text = ""
        }
        ll_option_3.setOnClickListener {
            chooseAnswer = "C"
            resetAnswer()
            ll_option_3.setBackgroundResource(R.drawable.bg_option_select)
            btn_next_question.setBackgroundResource(R.drawable.bg_button)
            btn_next_question.isEnabled = true
            tv_result.text = ""
            tv_result_translate.text = ""
        }
        ll_option_4.setOnClickListener {
            chooseAnswer = "D"
            resetAnswer()
            ll_option_4.setBackgroundResource(R.drawable.bg_option_select)
            btn_next_question.setBackgroundResource(R.drawable.bg_button)
            btn_next_question.isEnabled = true
            tv_result.text = ""
            tv_result_translate.text = ""
        }

        // showResult swaps this handler for one that leaves the screen once the answer is correct.
        btn_next_question.setOnClickListener {
            if (chooseAnswer != ""){
                showResult()
            }
        }

        btn_translate_question.setOnClickListener {
            if (tv_question.text.toString().isNotEmpty()){
                isTranQuestion = true
                callTranslate(tv_question.text.toString())
            }
        }

        // showResult swaps this handler for one that lowercases the text before translating it.
        tv_result.setOnClickListener {
            isTranQuestion = false
            callTranslate(tv_result.text.toString())
        }
        view_detail.setOnClickListener {
            // Opens the detail screen for the same question object.
            parentActivity!!.addFragmentBottom(AboutQuestionFragment().newInstance(question))
        }

    }

    private fun callApiFavorite() {
        FavoritePresenter(compositeDisposable, this).setFavoriteQuestion(question._id)
    }

    // Decides between add and remove by comparing sizes: with 3 stored favourites, a returned
    // array of 2 means removed and shows the outline heart, while 4 shows the filled one. The new
    // array is then stored and saved, so the size comparison must run before it is assigned.
    override fun onFavoriteQuestion(arrFavorite: Array<String>) {
        if (arrFavorite.size < UserManager.master!!.question_favorites.size){
            btn_action_right.setImageResource(R.drawable.ic_favorite_border)
        }else{
            btn_action_right.setImageResource(R.drawable.ic_favorite)
        }
        UserManager.master!!.question_favorites = arrFavorite
        mySharePreference.saveUserMaster(UserManager.master!!)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showResult() {

        // The comparison ignores case, so a stored answer "b" matches the choice "B".
        if (question.answer.toUpperCase() == chooseAnswer.toUpperCase()) {
            tv_result.visibility = View.VISIBLE
            runAnimation("O", ContextCompat.getColor(requireActivity(), R.color.orange))
            playSound(requireActivity())
            tv_result.text = question.explanation
            tv_result.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.ic_g_translate
                ),
                null
            )
            // Posting delays the scroll until the view has laid out the explanation, so the scroll
            // reaches the real bottom.
            scroll_container.post(object : Runnable {
                override fun run() {
                    scroll_container.fullScroll(ScrollView.FOCUS_DOWN)
                }
            })
            tv_result.setTextColor(ContextCompat.getColor(requireActivity(), R.color.green))
            btn_next_question.text = "Done!"
            disableOption()
            // In this branch the chosen letter equals the correct one, so it is used to colour the
            // options.
            setupColor(chooseAnswer.toUpperCase())
            // After a correct answer the button no longer checks the choice; it goes back.
            btn_next_question.setOnClickListener {
                requireActivity().onBackPressed()
            }
            tv_result.setOnClickListener {
                isTranQuestion = false
                callTranslate(tv_result.text.toString().toLowerCase())
            }
        }else{
            // A wrong pick disables the button until another option is tapped, because each option
            // handler enables it again.
            btn_next_question.setBackgroundResource(R.drawable.bg_button_disable)
            btn_next_question.isEnabled = false
            runAnimation("X", ContextCompat.getColor(requireActivity(), R.color.dark_grey))
        }

        /// send the chosen answer
        AnswerPresenter(this, compositeDisposable).answerQuestion(question._id, chooseAnswer.toUpperCase(), "")
    }

    // The count is raised only locally, then the same question object goes to the listener so the
    // caller can refresh its copy.
    override fun onAnswerSuccess() {
        question.numberUserAnswer++
        callBack?.onQuestionChange(question)
    }

    @SuppressLint("NewApi")
    private fun runAnimation(char: String, color: Int) {
        // Fades the letter in over 700 ms, then starts the fade-out over 500 ms at 650 ms, so the
        // two overlap for 50 ms. The view stays VISIBLE at alpha 0 afterwards.
        tv_text_animation.text = char
        tv_text_animation.setTextColor(color)
        tv_text_animation.visibility = View.VISIBLE

        /// show
        ObjectAnimator.ofFloat(tv_text_animation, "alpha", 0.3f, 1f).apply {
            duration = 700
            start()
        }
        /// hide
        Handler().postDelayed({
            ObjectAnimator.ofFloat(tv_text_animation, "alpha", 1f, 0f).apply {
                duration = 500
                start()
            }
        }, 650)
    }


    // Translates from English into the language saved in preferences.
    private fun callTranslate(data: String) {
        val langTarget = mySharePreference.getLanguageTarget()

        // With no connection it shows a toast and returns before the progress dialog appears.
        // Otherwise the dialog stays up until showResultTranslate or showErrorRequest hides it.
        if (!Utils.isInternetOn(requireActivity())) {
            Toast.makeText(requireActivity(), getStr(R.string.msg_no_internet), Toast.LENGTH_SHORT)
                .show()
            return
        }
        Log.d("TAG", "Translate" + langTarget.language)
        DialogUtils.showProgressDialog(requireActivity())
        TranslatePresenter(this).translateLanguage(data, "en", langTarget.language)
    }

    // Resets only backgrounds; text colours changed by setupColor are left as they are.
    private fun resetAnswer() {
        ll_option_1.setBackgroundResource(R.drawable.bg_option)
        ll_option_2.setBackgroundResource(R.drawable.bg_option)
        ll_option_3.setBackgroundResource(R.drawable.bg_option)
        ll_option_4.setBackgroundResource(R.drawable.bg_option)
    }

    // Called after a correct answer so the finished question cannot be answered again.
    private fun disableOption(){
        ll_option_1.isEnabled = false
        ll_option_2.isEnabled = false
        ll_option_3.isEnabled = false
        ll_option_4.isEnabled = false
    }

    fun playSound(context: Context) {
        // MediaPlayer.create returns null when the sound cannot be prepared. The resulting
        // NullPointerException is caught below. The player is released when the sound ends.
        val mp = MediaPlayer.create(context, R.raw.correct)
        try {
            mp.setOnCompletionListener { it.release() }
            mp.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows the translated text as HTML in the view picked by isTranQuestion. An explanation
    // translation also scrolls to the bottom so it can be seen.
    override fun showResultTranslate(translation: Translation) {
        if (isTranQuestion){
            Utils.showHTMLTextView(tv_question_translate, translation.translatedText)
            tv_question_translate.visibility = View.VISIBLE
        }else{
            Utils.showHTMLTextView(tv_result_translate, translation.translatedText)
            tv_result_translate.visibility = View.VISIBLE
            scroll_container.post(object : Runnable {
                override fun run() {
                    scroll_container.fullScroll(ScrollView.FOCUS_DOWN)
                }
            })
        }
        DialogUtils.hideProgressDialog()
    }

    // Hides the dialog first so a failed request does not leave it on screen.
    override fun showErrorRequest(throwable: Throwable) {
        DialogUtils.hideProgressDialog()
        Utils.showErrorRequest(throwable, requireActivity())
    }

    // Marks the given letter's option correct with white text and the other three as wrong; any
    // string other than "A" to "D" changes nothing.
    private fun setupColor(correct : String){
        when(correct){
            "A" -> {
                ll_option_1.setBackgroundResource(R.drawable.bg_option_correct)
                tv_option_1.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                ll_option_2.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_3.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_4.setBackgroundResource(R.drawable.bg_option_wrong)
            }
            "B" -> {
                ll_option_1.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_2.setBackgroundResource(R.drawable.bg_option_correct)
                tv_option_2.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                ll_option_3.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_4.setBackgroundResource(R.drawable.bg_option_wrong)
            }
            "C" -> {
                ll_option_1.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_2.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_3.setBackgroundResource(R.drawable.bg_option_correct)
                tv_option_3.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                ll_option_4.setBackgroundResource(R.drawable.bg_option_wrong)
            }
            "D" -> {
                ll_option_1.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_2.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_3.setBackgroundResource(R.drawable.bg_option_wrong)
                tv_option_4.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                ll_option_4.setBackgroundResource(R.drawable.bg_option_correct)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the container passed to the favourite and answer presenters; an RxJava
        // CompositeDisposable disposes anything added after this at once.
        compositeDisposable.dispose()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_answer_question
    }

    companion object {
        /**
         * Sets question on the instance before it is shown, which onViewCreated needs.
         */
        fun newInstance(question : Question) : AnswerQuestionFragment {
            val fragment = AnswerQuestionFragment()
            fragment.question = question
            return fragment
        }
    }


}
