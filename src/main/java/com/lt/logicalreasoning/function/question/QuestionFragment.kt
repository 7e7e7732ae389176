/*
 * Shows one multiple-choice question as a page, lets the user pick one of four options, and checks
 * the pick against the question's stored answer letter. newInstance puts the question into the
 * arguments bundle, and onViewCreated reads it back, fills the texts and wires the click
 * listeners. The picked letter sits in chooseAnswer until the next button calls showResult. A
 * correct pick shows the explanation, plays a sound, marks the question correct in the database,
 * reports it through callBack and rewires the next button to move on. A wrong pick only flashes a
 * mark and disables the button until another option is picked. Translation requests go through
 * TranslatePresenter, and isTranQuestion decides which view the reply in showResultTranslate
 * fills.
 */
package com.lt.logicalreasoning.function.question

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.helper.DBQuery
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.main.MainCallBack
import com.lt.logicalreasoning.model.Question
import com.lt.logicalreasoning.model.Translation
import com.lt.logicalreasoning.translate.DialogUtils
import com.lt.logicalreasoning.translate.TranslatePresenter
import com.lt.logicalreasoning.translate.TranslateView
import com.lt.logicalreasoning.model.Language
import java.util.Locale

/**
 * Implements TranslateView so that the TranslatePresenter created in callTranslate can hand its
 * reply or its error back to showResultTranslate or showErrorRequest.
 */
class QuestionFragment : BaseFragment(), TranslateView {
    /**
     * Not part of the arguments bundle, so the host must assign it after creating the fragment.
     * Every use goes through ?., so while it is null the ad, progress and navigation calls are
     * silently skipped.
     */
    var callBack: MainCallBack? = null

    /**
     * Assigned in onViewCreated from the arguments. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var question: Question

    /**
     * Empty means nothing is picked yet. Otherwise it holds "A" to "D", which showResult compares
     * with question.answer and setupColor uses to colour the options.
     */
    private var chooseAnswer = ""

    /**
     * Set just before each callTranslate and read only when the reply arrives. True sends the text
     * to tv_question_translate and false to tv_result_translate, so it follows the most recent
     * request.
     */
    private var isTranQuestion = true

    /**
     * Called on an existing instance but returns a new fragment. Both bundle entries are needed
     * because onViewCreated reads them back with getArguments()!!.
     */
    fun newInstance(position: Int, question: Question): QuestionFragment {
        val fragment = QuestionFragment()
        val bundle = Bundle()
        bundle.putSerializable(Configs.QUESTION, question)
        bundle.putInt(Configs.POSITION, position)
        fragment.arguments = bundle
        return fragment
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {

        // Throws if the fragment was not given arguments, as newInstance does, or if the entry is
        // missing or not a Question.
        question = getArguments()!!.getSerializable(Configs.QUESTION) as Question

        val position = getArguments()!!.getInt(Configs.POSITION, 0)
        // Only the page at position 15 asks the callback for an ad. A missing position defaults to
        // 0, which never matches.
        if (position == 15) {
            callBack?.showAds()
        }

        requireView().findViewById<CustomTextView>(R.id.tv_text_animation).typeface = Typeface.createFromAsset(
            parentActivity?.assets,
            "fonts/fredoka_one.otf"
        )

        // Collapses doubled line breaks, e.g. "a<br><br>b" becomes "a<br>b". With three in a row,
        // the first pair merges and the third stays, giving two.
        Utils.showHTMLTextView(
            requireView().findViewById(R.id.tv_question),
            question.question.replace("<br><br>", "<br>")
        )

        // Trims surrounding whitespace before the HTML is parsed, so padding stored with the
        // option does not show up as blank space.
        requireView().findViewById<CustomTextView>(R.id.tv_option_1)
            .text = Utils.fromHtml(question.option1.trim())
        requireView().findViewById<CustomTextView>(R.id.tv_option_2)
            .text = Utils.fromHtml(question.option2.trim())
        requireView().findViewById<CustomTextView>(R.id.tv_option_3)
            .text = Utils.fromHtml(question.option3.trim())
        requireView().findViewById<CustomTextView>(R.id.tv_option_4)
            .text = Utils.fromHtml(question.option4.trim())

        // All four option listeners work the same way. They store the letter, repaint every option
        // as unselected, highlight the tapped one, enable the next button, and clear any shown
        // explanation and its translation.
        requireView().findViewById<RelativeLayout>(R.id.ll_option_1).setOnClickListener {
            chooseAnswer = "A"
            resetAnswer()
            requireView().findViewById<RelativeLayout>(R.id.ll_option_1).setBackgroundResource(R.drawable.bg_option_select)

            requireView().findViewById<CustomButton>(R.id.btn_next_question).setBackgroundResource(R.drawable.bg_button)
            requireView().findViewById<CustomButton>(R.id.btn_next_question).isEnabled = true

            requireView().findViewById<CustomTextView>(R.id.tv_result).text = ""
            requireView().findViewById<CustomTextView>(R.id.tv_result_translate).text =
                ""
        }

        requireView().findViewById<RelativeLayout>(R.id.ll_option_2).setOnClickListener {
            chooseAnswer = "B"
            resetAnswer()
            requireView().findViewById<RelativeLayout>(R.id.ll_option_2).setBackgroundResource(R.drawable.bg_option_select)

            requireView().findViewById<CustomButton>(R.id.btn_next_question).setBackgroundResource(R.drawable.bg_button)
            requireView().findViewById<CustomButton>(R.id.btn_next_question).isEnabled = true

            requireView().findViewById<CustomTextView>(R.id.tv_result).text = ""
            requireView().findViewById<CustomTextView>(R.id.tv_result_translate).text =
                ""
        }

        requireView().findViewById<RelativeLayout>(R.id.ll_option_3).setOnClickListener {
            chooseAnswer = "C"
            resetAnswer()
            requireView().findViewById<RelativeLayout>(R.id.ll_option_3).setBackgroundResource(R.drawable.bg_option_select)

            requireView().findViewById<CustomButton>(R.id.btn_next_question).setBackgroundResource(R.drawable.bg_button)

            requireView().findViewById<CustomButton>(R.id.btn_next_question).isEnabled = true

            requireView().findViewById<CustomTextView>(R.id.tv_result).text = ""
            requireView().findViewById<CustomTextView>(R.id.tv_result_translate).text =
                ""
        }

        requireView().findViewById<RelativeLayout>(R.id.ll_option_4).setOnClickListener {
            chooseAnswer = "D"
            resetAnswer()
            requireView().findViewById<RelativeLayout>(R.id.ll_option_4).setBackgroundResource(R.drawable.bg_option_select)

            requireView().findViewById<CustomButton>(R.id.btn_next_question).setBackgroundResource(R.drawable.bg_button)
            requireView().findViewById<CustomButton>(R.id.btn_next_question).isEnabled = true

            requireView().findViewById<CustomTextView>(R.id.tv_result).text = ""
            requireView().findViewById<CustomTextView>(R.id.tv_result_translate).text =
                ""
        }


        // This listener is replaced inside showResult after a correct pick. Until then, it does
        // nothing while no option is picked.
        requireView().findViewById<CustomButton>(R.id.btn_next_question).setOnClickListener {
            if (chooseAnswer != "") {
                showResult()
            }
        }

        requireView().findViewById<ImageButton>(R.id.btn_translate_question).setOnClickListener {
            // The translate button only sends a request when the question view has text.
            if (requireView().findViewById<CustomTextView>(R.id.tv_question).text.toString().isNotEmpty()) {
                isTranQuestion = true
                callTranslate(requireView().findViewById<CustomTextView>(R.id.tv_question).text.toString())
            }
        }

        // Before the question is answered, tapping the result view translates its current text as
        // it is. After a correct answer, showResult swaps in a listener that lowercases the text
        // first.
        requireView().findViewById<CustomTextView>(R.id.tv_result).setOnClickListener {
            isTranQuestion = false
            callTranslate(requireView().findViewById<CustomTextView>(R.id.tv_result).text.toString())
        }

        // Hides both the explanation label and the result view when there is no explanation.
        // showResult hides the result view again for the same case after making it visible.
        if (question.explanation.isEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.label_explan).visibility = View.INVISIBLE
            requireView().findViewById<CustomTextView>(R.id.tv_result).visibility = View.INVISIBLE
        }
    }

    /**
     * Plays only when the host QuestionActivity has sound on. A failed create or start is caught
     * and printed, so the rest of showResult still runs. The player is released when it ends.
     */
    fun playSound(context: Context) {
        if ((activity as QuestionActivity).checkSound()) {
            try {
                val mp = MediaPlayer.create(context, R.raw.correct)
                mp.setOnCompletionListener { it.release() }
                mp.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Compares the picked letter with question.answer. A correct pick shows the explanation, saves
     * the result and moves the flow on. A wrong pick only shows an "X" and blocks the next button
     * until another option is tapped.
     */
    fun showResult() {
        if (question.answer == chooseAnswer) {
            requireView().findViewById<CustomTextView>(R.id.tv_result).visibility = View.VISIBLE

            // Keeps the result view hidden for questions without an explanation, even though it
            // was just made visible.
            if (question.explanation.isEmpty()) {
                requireView().findViewById<CustomTextView>(R.id.tv_result).visibility = View.INVISIBLE
            }

            // "O" in orange marks a correct pick, and the else branch shows "X" in dark grey.
            runAnimation("O", ContextCompat.getColor(activity!!, R.color.orange))
            playSound(activity!!)


            Utils.showHTMLTextView(
                requireView().findViewById(R.id.tv_result),
                question.explanation.replace("<br><br>", "<br>")
            )
            // Puts a translate icon at the end of the explanation, which is tappable through the
            // listener set further down.
            requireView().findViewById<CustomTextView>(R.id.tv_result)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(
                        activity!!, R.drawable.ic_g_translate
                    ), null
                )

            // Posted so the scroll runs after the new explanation text is laid out; scrolling at
            // once would use the old content height. The view is gone if the user left first.
            requireView().findViewById<ScrollView>(R.id.scroll_container).post(Runnable {
                view?.findViewById<ScrollView>(R.id.scroll_container)
                    ?.fullScroll(View.FOCUS_DOWN)
            })

            // Tells the host which question was answered correctly, then writes the correct flag
            // for question.Id into Configs.TABLE_SELECTED, then asks the host to update its
            // current position.
            callBack?.updateCorrectPosition(question)
            val dbhepler = DBQuery(activity!!)
            dbhepler.updateQuestionCorrect(Configs.TABLE_SELECTED, question.Id)

            callBack?.updatePositionCurrent()

            requireView().findViewById<CustomTextView>(R.id.tv_result).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.green
                )
            )

            // On the last question, the next button goes back through the activity. Otherwise the
            // options are locked and the button moves to the next question.
            if ((activity as QuestionActivity).checkLastedQuestion()) {
                requireView().findViewById<CustomButton>(R.id.btn_next_question).text = "Lasted Question!"
                // Setting a new click listener replaces the one that called showResult, so the
                // same correct answer is not processed twice from this button.
                requireView().findViewById<CustomButton>(R.id.btn_next_question).setOnClickListener {
                    activity!!.onBackPressed()
                }
            } else {
                disableOption()
                requireView().findViewById<CustomButton>(R.id.btn_next_question).text = "Continue"
                requireView().findViewById<CustomButton>(R.id.btn_next_question).setOnClickListener {
                    callBack?.nextQuestion()
                }
            }

            // Replaces the earlier result listener. From now on the explanation text is lowercased
            // with the default locale before it is sent for translation.
            requireView().findViewById<CustomTextView>(R.id.tv_result).setOnClickListener {
                isTranQuestion = false
                callTranslate(
                    requireView().findViewById<CustomTextView>(R.id.tv_result).text.toString()
                        .lowercase(Locale.getDefault())
                )
            }

            // Here chooseAnswer equals the correct letter. That option turns green with white text
            // and the other three get the wrong-option background.
            setupColor(chooseAnswer)
        } else {
            // The button stays disabled until an option listener enables it again, so the user
            // must tap an option before checking again.
            requireView().findViewById<CustomButton>(R.id.btn_next_question).setBackgroundResource(R.drawable.bg_button_disable)
            requireView().findViewById<CustomButton>(R.id.btn_next_question).isEnabled = false
            runAnimation("X", ContextCompat.getColor(activity!!, R.color.dark_grey))
        }

    }

    /**
     * Fades the mark from 0.3 to full opacity over 700 ms. At 650 ms, a second animator fades it
     * from 1 to 0 over 500 ms, so the two overlap for 50 ms and the mark is fully transparent at
     * about 1150 ms. The view stays VISIBLE with alpha 0 afterwards.
     */
    private fun runAnimation(text: String, color: Int) {
        requireView().findViewById<CustomTextView>(R.id.tv_text_animation).text = text
        requireView().findViewById<CustomTextView>(R.id.tv_text_animation).setTextColor(color)
        requireView().findViewById<CustomTextView>(R.id.tv_text_animation).visibility = View.VISIBLE

        val alpha = ObjectAnimator.ofFloat(
            requireView().findViewById<CustomTextView>(R.id.tv_text_animation),
            View.ALPHA, 0.3f, 1f
        )
        alpha.duration = 700
        alpha.start()

        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            // The page's view may be gone by now, when the user left within 650 ms.
            val mark = view?.findViewById<CustomTextView>(R.id.tv_text_animation) ?: return@Runnable
            val alpha = ObjectAnimator.ofFloat(
                mark,
                View.ALPHA, 1f, 0f
            )
            alpha.duration = 500
            alpha.start()
        }, 650)
    }

    /**
     * Always translates from "en" into the target language stored in preferences. Offline, it only
     * shows a toast and no progress dialog is opened.
     */
    private fun callTranslate(data: String) {
        val language = mySharePreference.getLanguageTarget()
        if (Utils.isInternetOn(activity!!)) {
            Log.d("TAG", "Translate" + language.language)
            // The dialog opened here is closed in showResultTranslate or showErrorRequest,
            // whichever the presenter calls.
            DialogUtils.showProgressDialog(activity!!)
            TranslatePresenter(this).translateLanguage(data, "en", language.language)
        } else {
            Toast.makeText(activity!!, getStr(R.string.msg_no_internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Only backgrounds are reset. Text colours set by setupColor are left as they are.
     */
    private fun resetAnswer() {
        requireView().findViewById<RelativeLayout>(R.id.ll_option_1).setBackgroundResource(R.drawable.bg_option)
        requireView().findViewById<RelativeLayout>(R.id.ll_option_2).setBackgroundResource(R.drawable.bg_option)
        requireView().findViewById<RelativeLayout>(R.id.ll_option_3).setBackgroundResource(R.drawable.bg_option)
        requireView().findViewById<RelativeLayout>(R.id.ll_option_4).setBackgroundResource(R.drawable.bg_option)
    }

    /**
     * The branches differ only in which option gets the correct background and white text. Any
     * value other than "A" to "D" matches no branch and leaves the options unchanged.
     */
    private fun setupColor(correct: String) {
        when (correct) {
            "A" -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_option_1).setBackgroundResource(R.drawable.bg_option_correct)
                requireView().findViewById<CustomTextView>(R.id.tv_option_1).setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )

                requireView().findViewById<RelativeLayout>(R.id.ll_option_2).setBackgroundResource(R.drawable.bg_option_wrong)
                requireView().findViewById<RelativeLayout>(R.id.ll_option_3).setBackgroundResource(R.drawable.bg_option_wrong)
                requireView().findViewById<RelativeLayout>(R.id.ll_option_4).setBackgroundResource(R.drawable.bg_option_wrong)

            }
            "B" -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_option_1).setBackgroundResource(R.drawable.bg_option_wrong)
                requireView().findViewById<RelativeLayout>(R.id.ll_option_2).setBackgroundResource(R.drawable.bg_option_correct)

                requireView().findViewById<CustomTextView>(R.id.tv_option_2).setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )

                requireView().findViewById<RelativeLayout>(R.id.ll_option_3).setBackgroundResource(R.drawable.bg_option_wrong)
                requireView().findViewById<RelativeLayout>(R.id.ll_option_4).setBackgroundResource(R.drawable.bg_option_wrong)
            }
            "C" -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_option_1).setBackgroundResource(R.drawable.bg_option_wrong)
                requireView().findViewById<RelativeLayout>(R.id.ll_option_2).setBackgroundResource(R.drawable.bg_option_wrong)
                requireView().findViewById<RelativeLayout>(R.id.ll_option_3).setBackgroundResource(R.drawable.bg_option_correct)

                requireView().findViewById<CustomTextView>(R.id.tv_option_3).setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )


                requireView().findViewById<RelativeLayout>(R.id.ll_option_4).setBackgroundResource(R.drawable.bg_option_wrong)
            }
            "D" -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_option_1).setBackgroundResource(R.drawable.bg_option_wrong)
                requireView().findViewById<RelativeLayout>(R.id.ll_option_2).setBackgroundResource(R.drawable.bg_option_wrong)
                requireView().findViewById<RelativeLayout>(R.id.ll_option_3).setBackgroundResource(R.drawable.bg_option_wrong)

                requireView().findViewById<CustomTextView>(R.id.tv_option_4).setTextColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.white
                    )
                )

                requireView().findViewById<RelativeLayout>(R.id.ll_option_4).setBackgroundResource(R.drawable.bg_option_correct)
            }
        }
    }

    /**
     * Disabling the option containers stops their click listeners from firing, so the pick can no
     * longer change after a correct answer.
     */
    private fun disableOption() {
        requireView().findViewById<RelativeLayout>(R.id.ll_option_1).isEnabled = false
        requireView().findViewById<RelativeLayout>(R.id.ll_option_2).isEnabled = false
        requireView().findViewById<RelativeLayout>(R.id.ll_option_3).isEnabled = false
        requireView().findViewById<RelativeLayout>(R.id.ll_option_4).isEnabled = false
    }

    /**
     * Only forwards to the inherited behaviour.
     */
    override fun showListLanguage(arrLanguage: MutableList<Language>) {
        super.showListLanguage(arrLanguage)
    }

    /**
     * The reply is asynchronous, so isAdded is checked first. If the page was removed in the
     * meantime, nothing is touched.
     */
    override fun showResultTranslate(translation: Translation) {
        if (isAdded()) {
            DialogUtils.hideProgressDialog()
            if (isTranQuestion) {
                Utils.showHTMLTextView(
                    requireView().findViewById<CustomTextView>(R.id.tv_question_translate),
                    translation.translatedText
                )

                requireView().findViewById<CustomTextView>(R.id.tv_question_translate).visibility = View.VISIBLE
            } else {
                Utils.showHTMLTextView(
                    requireView().findViewById<CustomTextView>(R.id.tv_result_translate),
                    translation.translatedText
                )

                requireView().findViewById<CustomTextView>(R.id.tv_result_translate).visibility = View.VISIBLE

                // Posted so the scroll runs after the translated text is laid out and the new
                // content height is known.
                requireView().findViewById<ScrollView>(R.id.scroll_container).post(Runnable {
                    requireView().findViewById<ScrollView>(R.id.scroll_container)
                        .fullScroll(View.FOCUS_DOWN)
                })
            }
        }
    }

    /**
     * Like the success path, it does nothing unless the fragment is still added. Otherwise it
     * closes the progress dialog and lets Utils report the failure.
     */
    override fun showErrorRequest(throwable: Throwable) {
        if (isAdded()) {
            DialogUtils.hideProgressDialog()
            Utils.showErrorRequest(throwable, activity!!)
        }
    }

    /**
     * The layout BaseFragment inflates for this page. Every view id looked up above comes from it.
     */
    override fun getLayoutId() = R.layout.fragment_question
}
