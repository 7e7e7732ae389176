/*
 * Shows one multiple-choice question passed in the launching intent, checks the user's pick
 * against the question's answer, and can translate the question or explanation text. onCreate sets
 * up the four option rows, which store a letter in chooseAnswer, and the next button, which calls
 * showResult. On a correct pick, showResult shows the explanation, locks the options and turns the
 * button into a finish action. On a wrong pick, it shows an incorrect message and leaves the
 * options open. Translation requests go through callTranslate to a TranslatePresenter, which
 * answers through showResultTranslate or showErrorRequest. The isTranQuestion flag, set before
 * each request, decides which view gets the translated text.
 */
package com.lt.logicalreasoning.function.question

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.model.Language
import com.lt.logicalreasoning.model.Question
import com.lt.logicalreasoning.model.Translation
import com.lt.logicalreasoning.translate.DialogUtils
import com.lt.logicalreasoning.translate.TranslatePresenter
import com.lt.logicalreasoning.translate.TranslateView

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_question.*

class QuestionPushActivity : BaseActivity(), TranslateView {

    // Assigned in onCreate only when the intent has the "QUESTION_PUSH" extra; showResult reads it
    // and is reached only from listeners set up in that same branch.
    lateinit var question: Question
    private val compositeDisposable = CompositeDisposable()
    // Holds the letter "A" to "D" of the selected option, or is empty until one is picked; the
    // next button does nothing while it is empty.
    private var chooseAnswer = ""
    // Read when a translation response arrives, not when the request is sent: true writes into the
    // question translation view, false into the result translation view.
    private var isTranQuestion: Boolean = true

    override fun showListLanguage(arrLanguage: MutableList<Language>) {
        super<TranslateView>.showListLanguage(arrLanguage)
    }

    // Both branches close the progress dialog that callTranslate opened, whichever view receives
    // the text.
    override fun showResultTranslate(translation: Translation) {
        if (isTranQuestion) {
            Utils.showHTMLTextView(tv_question_translate, translation.translatedText)
            tv_question_translate.visibility = View.VISIBLE
        } else {
            Utils.showHTMLTextView(tv_result_translate, translation.translatedText)
            tv_result_translate.visibility = View.VISIBLE
            // Posting delays the scroll until the view has been laid out with the new text, so the
            // scroll reaches the real bottom.
            scroll_container.post {
                scroll_container.fullScroll(View.FOCUS_DOWN)
            }
        }

        DialogUtils.hideProgressDialog()
    }

    override fun showErrorRequest(throwable: Throwable) {
        DialogUtils.hideProgressDialog()
        Utils.showErrorRequest(throwable, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_question
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the activity has no support action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Daily Question"

        // Without the extra, no text is bound and no listeners are set, so the screen does
        // nothing.
        if (intent.hasExtra("QUESTION_PUSH")) {
            question = intent.getSerializableExtra("QUESTION_PUSH") as Question
            // Collapses doubled breaks, so "a<br><br>b" is shown as "a<br>b".
            Utils.showHTMLTextView(tv_question, question.question.replace("<br><br>", "<br>"))
            tv_option_1.text = question.option1.trim()
            tv_option_2.text = question.option2.trim()
            tv_option_3.text = question.option3.trim()
            tv_option_4.text = question.option4.trim()

            // Each option listener records its letter and clears every highlight through
            // resetAnswer before highlighting its own row. It then enables the next button and
            // clears the old result text so an earlier message does not stay beside the new
            // choice.
            ll_option_1.setOnClickListener {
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

            // After a correct answer, showResult replaces this listener with one that leaves the
            // screen.
            btn_next_question.setOnClickListener {
                if (chooseAnswer != "") showResult()
            }

            btn_translate_question.setOnClickListener {
                // Sends the displayed plain text, not the original HTML, and skips the request
                // when the question view is empty.
                if (tv_question.text.toString().isNotEmpty()) {
                    isTranQuestion = true
                    callTranslate(tv_question.text.toString())
                }
            }

            // Before any answer is checked, tapping the result view translates whatever it shows;
            // showResult replaces this listener in both branches.
            tv_result.setOnClickListener {
                isTranQuestion = false
                callTranslate(tv_result.text.toString())
            }

        }
    }

    // Plays only when the sound preference is on. Errors from start are caught and printed so the
    // result is still shown. The player is released when the sound ends.
    fun playSound(context: Context) {
        // When checkSound returns false, no player is created at all.
        if (mySharePreference.checkSound()) {
            val mp = MediaPlayer.create(context, R.raw.correct)
            try {
                mp.setOnCompletionListener { it.release() }
                mp.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showResult() {
        tv_result.visibility = View.VISIBLE
        // An exact string comparison, so the stored answer must use the same uppercase letters the
        // option listeners assign.
        if (question.answer == chooseAnswer) {
            playSound(this)
            Utils.showHTMLTextView(tv_result, question.explanation.replace("<br><br>", "<br>"))
            // The translate icon at the end of the explanation marks it as tappable for
            // translation.
            tv_result.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, R.drawable.ic_g_translate),
                null
            )
            scroll_container.post {
                scroll_container.fullScroll(View.FOCUS_DOWN)
            }
            tv_result.setTextColor(ContextCompat.getColor(this, R.color.green))
            // From here on the button closes the screen instead of checking the answer again.
            btn_next_question.text = "Finish!"

            btn_next_question.setOnClickListener {
                onBackPressed()
            }

            tv_result.setOnClickListener {
                isTranQuestion = false
                // The explanation is lowercased before it is sent, unlike the question text.
                val resultTranslate = tv_result.text.toString().toLowerCase()
                callTranslate(resultTranslate)
            }

            // Locks the options so the correct choice cannot be changed; setupColor then marks the
            // chosen row as correct and the rest as wrong.
            disableOption()
            setupColor(chooseAnswer)
        } else {
            // The options stay enabled, so the user can pick again; the empty click listener stops
            // the "incorrect" text from being sent for translation.
            tv_result.text = getStr(R.string.incorrect)
            tv_result.setTextColor(ContextCompat.getColor(this, R.color.red_color))
            tv_result.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tv_result.setOnClickListener { }
        }
    }

    private fun disableOption() {
        ll_option_1.isEnabled = false
        ll_option_2.isEnabled = false
        ll_option_3.isEnabled = false
        ll_option_4.isEnabled = false
    }

    // The source language is always "en" and the target comes from preferences. When offline, only
    // a toast is shown and no dialog opens, so no translation callback follows.
    private fun callTranslate(data: String) {
        val targetLanguage = mySharePreference.getLanguageTarget()

        if (Utils.isInternetOn(this)) {
            Log.d("TAG", "Translate" + targetLanguage.language)
            DialogUtils.showProgressDialog(this)
            TranslatePresenter(this).translateLanguage(
                data,
                "en",
                targetLanguage.language
            )
        } else {
            Toast.makeText(this, getStr(R.string.msg_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    // Called only with a letter that matched the answer; only the matching row gets white text,
    // and any value other than "A" to "D" changes nothing.
    private fun setupColor(correct: String) {
        when (correct) {
            "A" -> {
                ll_option_1.setBackgroundResource(R.drawable.bg_option_correct)
                tv_option_1.setTextColor(ContextCompat.getColor(this, R.color.white))
                ll_option_2.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_3.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_4.setBackgroundResource(R.drawable.bg_option_wrong)
            }
            "B" -> {
                ll_option_1.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_2.setBackgroundResource(R.drawable.bg_option_correct)
                tv_option_2.setTextColor(ContextCompat.getColor(this, R.color.white))
                ll_option_3.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_4.setBackgroundResource(R.drawable.bg_option_wrong)
            }
            "C" -> {
                ll_option_1.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_2.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_3.setBackgroundResource(R.drawable.bg_option_correct)
                tv_option_3.setTextColor(ContextCompat.getColor(this, R.color.white))
                ll_option_4.setBackgroundResource(R.drawable.bg_option_wrong)
            }
            "D" -> {
                ll_option_1.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_2.setBackgroundResource(R.drawable.bg_option_wrong)
                ll_option_3.setBackgroundResource(R.drawable.bg_option_wrong)
                tv_option_4.setTextColor(ContextCompat.getColor(this, R.color.white))
                ll_option_4.setBackgroundResource(R.drawable.bg_option_correct)
            }
        }
    }

    // Resets backgrounds only; text colours set by setupColor are left as they are.
    private fun resetAnswer() {
        ll_option_1.setBackgroundResource(R.drawable.bg_option)
        ll_option_2.setBackgroundResource(R.drawable.bg_option)
        ll_option_3.setBackgroundResource(R.drawable.bg_option)
        ll_option_4.setBackgroundResource(R.drawable.bg_option)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so this exit animation replaces the default for the closing activity;
        // the home button and the Finish button both end up here.
        overridePendingTransition(R.anim.animation_left, R.anim.animation_right)
    }

    // Returns true for every menu item, so each selection counts as handled here.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }
}
