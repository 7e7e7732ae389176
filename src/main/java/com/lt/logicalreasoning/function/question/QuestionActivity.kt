/*
 * Shows the questions of one topic, which arrives in the launch intent, as swipeable pages, with a
 * side-drawer list for jumping between them. The questions load asynchronously through
 * MainPersenter, and the result comes back in showListQuestion. That callback shares one list
 * among the pager adapter, the drawer adapter and this activity. Page fragments call back into
 * nextQuestion, updatePositionCurrent and updateCorrectPosition. Those callbacks read arrQuestion,
 * a lateinit property, so they need a non-empty result to have been delivered first.
 */
package com.lt.logicalreasoning.function.question

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.helper.DBQuery
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.main.MainCallBack
import com.lt.logicalreasoning.model.Language
import com.lt.logicalreasoning.model.Question
import com.lt.logicalreasoning.model.Topic
import com.lt.logicalreasoning.presenter.MainPersenter
import com.lt.logicalreasoning.translate.DialogUtils
import com.lt.logicalreasoning.translate.LangDialogFragment
import com.lt.logicalreasoning.translate.OnLangClickListener
import com.lt.logicalreasoning.view.IMainView

import kotlinx.android.synthetic.main.activity_question.*

class QuestionActivity : BaseActivity(), IMainView, MainCallBack, OnLangClickListener,
    NavigationView.OnNavigationItemSelectedListener, QuestionTestAdapter.IOpenQuestion {

    // Called from the drawer list. openMenuLeft toggles the drawer, which here closes it, and then
    // the pager scrolls smoothly to the tapped index.
    override fun openQuestion(pos: Int) {
        openMenuLeft()
        view_pager_question.setCurrentItem(pos, true)
    }

    // Every drawer item only closes the drawer; returning true marks the selection as handled.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    override fun showListTopic(arrTopic: ArrayList<Topic>) {
        super.showListTopic(arrTopic)
    }

    override fun topicUpdate(topic: Topic) {
        super.topicUpdate(topic)
    }

    // Holds the topic from the intent; its position_current is the saved furthest index and is
    // read but not updated here.
    lateinit var topic: Topic
    lateinit var arrQuestion: ArrayList<Question>
    lateinit var questionAdapter: QuestionPagerAdapter
    // Starts from the saved target language and is replaced by any choice made in the dialog.
    private lateinit var language: Language
    override fun onLangClickListener(language: Language) {
        this.language = language
        // The flag is looked up by name, so language code "en" resolves the drawable "flag_en".
        btn_choose_language.setImageResource(
            resources.getIdentifier(
                "flag_" + language.code,
                "drawable",
                packageName
            )
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question
    }

    override fun showAds() {
        showAdsFull()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Read before the options menu is built, so onCreateOptionsMenu shows the matching icon.
        isSound = mySharePreference.checkSound()
        // topic passed in the intent
        // The cast fails if the intent carries no Topic under Configs.TOPIC.
        topic = intent.getSerializableExtra(Configs.TOPIC) as Topic
        title = topic.name


        rcv_list_question.layoutManager = LinearLayoutManager(this@QuestionActivity)
        rcv_list_question.setHasFixedSize(true)

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        rcv_list_question.addItemDecoration(dividerItemDecoration)

        language = mySharePreference.getLanguageTarget()

        btn_choose_language.setImageResource(
            resources.getIdentifier(
                "flag_" + language.code,
                "drawable",
                packageName
            )
        )


        // Setting callBack to this routes the picked language to onLangClickListener.
        btn_choose_language.setOnClickListener {
            val dialog = LangDialogFragment()
            dialog.callBack = this
            dialog.show(supportFragmentManager, "")
        }



        // Long-press hides the button; returning true consumes the event, so the click listener
        // does not also fire.
        btn_choose_language.setOnLongClickListener {
            btn_choose_language.visibility = View.GONE
            true
        }

        Utils.showAds(this, adView)

        // The progress dialog stays up until showListQuestion hides it, whether or not questions
        // came back.
        DialogUtils.showProgressDialog(this)
        // The results are delivered asynchronously to showListQuestion.
        MainPersenter(this, this).getListQuestion(Configs.TABLE_SELECTED, topic.name)
    }


    // The default true is overwritten in onCreate from preferences and kept in sync on every
    // toggle.
    private var isSound: Boolean = true
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_question, menu)
        val item = menu.findItem(R.id.action_sound)
        if (isSound) {
            item.setIcon(R.drawable.ic_volume)
        } else {
            item.setIcon(R.drawable.ic_mute)
        }
        return true
    }

    // Each item id is checked independently, and true is returned for all items.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        if (item.itemId == R.id.action_show_list) {
            openMenuLeft()
        }

        // Toggles the flag, swaps the icon, persists the choice and confirms with a toast.
        if (item.itemId == R.id.action_sound) {
            if (isSound) {
                isSound = false
                item.setIcon(R.drawable.ic_mute)
                mySharePreference.saveSound(false)
                Toast.makeText(this, "Sound Off!", Toast.LENGTH_SHORT).show()

            } else {
                isSound = true
                item.setIcon(R.drawable.ic_volume)
                mySharePreference.saveSound(true)

                Toast.makeText(this, "Sound On!", Toast.LENGTH_SHORT).show()
            }
        }

        if (item.itemId == R.id.action_share) {
            // Guards against sharing before the asynchronous load has set the list.
            if (::arrQuestion.isInitialized) {
                if (arrQuestion.isNotEmpty()) {
                    // currentItem indexes the same list that backs the pager, so it stays in
                    // range.
                    val question = arrQuestion[view_pager_question.currentItem]

                    val spannedTextParagraph = StringBuilder()
                    spannedTextParagraph
                            .append(Utils.fromHtml(question.question)).append("\n")
                            .append("A: ")
                            .append(question.option1).append("\n")
                            .append("B: ")
                            .append(question.option2).append("\n")
                            .append("C: ")
                            .append(question.option3).append("\n")
                            .append("D: ")
                            .append(question.option4).append("\n\n")
                            .append("Download: ")
                            .append("https://play.google.com/store/apps/details?id=com.lt.logicalreasoning")

                    Utils.shareText(this, spannedTextParagraph.toString())
                }
            }
        }

        return true
    }

    private fun openMenuLeft() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            drawer_layout.openDrawer(GravityCompat.START)
        }
    }


    override fun showListQuestion(arrQuestion: ArrayList<Question>) {
        // show list question
        DialogUtils.hideProgressDialog()

        if (arrQuestion.isNotEmpty()) {
            this.arrQuestion = arrQuestion
            // The same list instance is handed to both adapters, so a change made through
            // arrQuestion shows in both.
            questionAdapter = QuestionPagerAdapter(supportFragmentManager, arrQuestion, this)

            rcv_list_question.adapter = QuestionTestAdapter(this.arrQuestion, this)

            view_pager_question.adapter = questionAdapter

            // Resumes progress: a saved position_current of 5 opens the sixth question and scrolls
            // the drawer list to it.
            if (topic.position_current > 0) {
                view_pager_question.setCurrentItem(topic.position_current, true)
                rcv_list_question.scrollToPosition(topic.position_current)

            }

            view_pager_question.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {

                    // The number shown is 1-based, so page index 0 of 20 questions shows "1/20".
                    supportActionBar!!.subtitle = getString(R.string.question_number) + " "  + (position+1).toString() + "/" + arrQuestion.size.toString()
                }

            })

            supportActionBar!!.subtitle = getString(R.string.question_number) + " " + (view_pager_question.currentItem+1).toString() + "/" + arrQuestion.size.toString()
        }else
            Toast.makeText(this,getStr(R.string.msg_error_default),Toast.LENGTH_SHORT).show()

    }

    override fun nextQuestion() {

        // Advances only below the last index: with 10 questions, index 9 stays put.
        if (view_pager_question.currentItem < arrQuestion.size-1) {
            view_pager_question.currentItem = view_pager_question.currentItem +1
        }

    }

    override fun updatePositionCurrent() {

        // Writes only when the current index passes the value from the intent. With a stored 4,
        // index 6 saves 6 and index 3 saves nothing.
        if (Configs.TABLE_SELECTED.isNotEmpty()) {
            if (view_pager_question.currentItem > topic.position_current) {
                // save the furthest question reached in this topic
                DBQuery(this).updateQuestionCurrent(Configs.TABLE_SELECTED, topic.name, view_pager_question.currentItem)
            }
        }
    }

    override fun updateCorrectPosition(question: Question) {

        // Marks the question on the current page as correct and redraws only that row of the
        // drawer list.
        arrQuestion[view_pager_question.currentItem].is_correct = 1
        rcv_list_question.adapter?.notifyItemChanged(view_pager_question.currentItem)

    }

    fun checkLastedQuestion(): Boolean{

        // With an empty list the target is -1, which currentItem never equals.
        return view_pager_question.currentItem == arrQuestion.size-1

    }

    // Exposes the current sound setting to the page fragments.
    fun checkSound(): Boolean{
        return isSound
    }
}
