/*
 * Lists the topics of the category passed in the "CATEGORY" extra. The presenter is asked for the
 * matching table and answers through showListTopic. For online, non-premium users, placeholder
 * topics with id -1 are inserted at fixed slots, and a matching list of banner AdViews is built
 * and handed to the adapter with them. The banners then load one after another. Tapping a topic
 * records its position and opens QuestionActivity. On return, that topic is fetched again from
 * Configs.TABLE_SELECTED and its row is replaced through topicUpdate.
 */
package com.lt.logicalreasoning.function.topic

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.question.QuestionActivity
import com.lt.logicalreasoning.function.topic.adapter.TopicAdapter
import com.lt.logicalreasoning.model.Question
import com.lt.logicalreasoning.model.Topic
import com.lt.logicalreasoning.presenter.MainPersenter
import com.lt.logicalreasoning.view.IMainView
import kotlinx.android.synthetic.main.fragment_topic.*

class TopicActivtity : BaseActivity(), IMainView, TopicAdapter.OpenTopicListener {
    private val TABLE_VERB_LOGICAL = "verb_topics"
    private val TABLE_APTITUDE_LOGICAL = "aptitude_topics"
    private val TABLE_TOPIC_LOGICAL = "Topics"
    // -1 means no topic has been opened yet, which keeps onResume from refreshing anything.
    private var POSITION = -1
    // Assigned only in openTopic, together with POSITION, so it is initialized whenever POSITION
    // is above -1.
    private lateinit var TOPIC_SELECT:Topic

    lateinit var arrTopic: ArrayList<Topic>
    private lateinit var arrAds: ArrayList<AdView>
    private lateinit var mainPersenter: MainPersenter
    var CATEGORY = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arrTopic = ArrayList()
        arrAds = ArrayList()

        mainPersenter = MainPersenter(this, this)

        // A missing extra becomes the text "null". That passes the isNotEmpty check but matches no
        // branch below, so no list is requested and the title stays unset.
        CATEGORY = intent.getStringExtra("CATEGORY").toString()

        if (CATEGORY.isNotEmpty()) {
            when (CATEGORY) {
                "LOGICAL" -> {
                    mainPersenter.getListTopic(TABLE_TOPIC_LOGICAL)
                    setTitleToolbar("Logical Topics")
                }
                "VERBAL" -> {
                    mainPersenter.getListTopic(TABLE_VERB_LOGICAL)
                    setTitleToolbar("Verbal Topics")
                }
                "APTITUDE" -> {
                    mainPersenter.getListTopic(TABLE_APTITUDE_LOGICAL)
                    setTitleToolbar("Aptitude Topics")
                }
            }

        }


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_topic
    }

    private fun setTitleToolbar(title: String) {
        val imvBack = findViewById<ImageButton>(R.id.btn_action_left)
        imvBack.setOnClickListener { onBackPressed() }

        val tvTitle = findViewById<CustomTextView>(R.id.tv_title_name)
        tvTitle.text = title
    }

    override fun onResume() {
        // After the user returns from QuestionActivity, the last opened topic is looked up again
        // by name. This happens only if some table name has been stored in Configs.TABLE_SELECTED.
        if (POSITION > -1 && CATEGORY.isNotEmpty() && Configs.TABLE_SELECTED.isNotEmpty()) {
            mainPersenter.getTopic(Configs.TABLE_SELECTED, TOPIC_SELECT.name)
        }
        arrAds.forEach {
            it.resume()
        }
        super.onResume()
    }

    override fun onPause() {
        arrAds.forEach {
            it.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {

        arrAds.forEach {
            it.destroy()
        }
        // Clearing the shared table name means a later onResume skips the refresh until the name
        // is set again.
        Configs.TABLE_SELECTED = ""
        super.onDestroy()
    }

    //region IMainView
    override fun showListTopic(arrTopic: ArrayList<Topic>) {
        this.arrTopic = arrTopic

        // Without a connection, or for premium users, the list gets no placeholders and arrAds
        // stays empty.
        if (Utils.isInternetOn(this) && mySharePreference.premium.not()) {
            addBannerAds()
            loadBannerAds()
        }

        val topicAdapter = TopicAdapter(this.arrTopic, this.arrAds,this, this)
        rcv_topic.layoutManager = LinearLayoutManager(this)
        rcv_topic.itemAnimator = DefaultItemAnimator()
        rcv_topic.adapter = topicAdapter
    }

    private fun addBannerAds() {
        // Each insert shifts the later entries, so a placeholder lands every 8th slot with 7
        // topics between. For example, 31 topics get placeholders at 0, 8, 16, 24 and 32, giving
        // 36 entries. In the else branch, ArrayList.add needs an index no larger than the size, so
        // the insert at 16 requires at least 14 topics.
        if (arrTopic.size > 30) {
            arrTopic.add(0, Topic(-1, "", 1, 1, 1))
            arrTopic.add(8, Topic(-1, "", 1, 1, 1))
            arrTopic.add(16, Topic(-1, "", 1, 1, 1))
            arrTopic.add(24, Topic(-1, "", 1, 1, 1))
            arrTopic.add(32, Topic(-1, "", 1, 1, 1))
        } else {
            arrTopic.add(0, Topic(-1, "", 1, 1, 1))
            arrTopic.add(8, Topic(-1, "", 1, 1, 1))
            arrTopic.add(16, Topic(-1, "", 1, 1, 1))
        }
        // The loop runs from 0 to delta inclusive, creating delta + 1 views. With 36 entries,
        // delta is 4, giving 5 ads for 5 placeholders. With 20 topics plus 3 placeholders, delta
        // is 2, giving 3 ads.
        val delta = (arrTopic.size / 8)
        AppLog.log("Delta", delta.toString())
        for (tempAd in 0..delta) {

            val adView = AdView(this)
            adView.setAdSize(AdSize.FULL_BANNER)
            adView.adUnitId = getString(R.string.ads_banner)

            // arrAds starts empty here, so each index equals the current size and the view is
            // appended.
            arrAds.add(tempAd, adView)
        }

    }

    private fun loadBannerAds() {
        if (Utils.isInternetOn(this) && mySharePreference.premium.not()) {
            loadBannerAd(0)
        }
    }

    // Loads the banners in sequence: a success or a failure of one view starts the next index.
    // This keeps at most one request in flight and stops once the index passes the end of arrAds.
    private fun loadBannerAd(index: Int) {
        if (index >= arrAds.size) {
            return
        }

        val adView = arrAds.get(index)
        if (adView !is AdView) {
            throw ClassCastException("Expected item at index " + index + " to be a banner ad ad.")
        }

        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                loadBannerAd(index + 1)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.e(
                    "MainActivity",
                    "The previous banner ad failed to load. Attempting to"
                            + " load the next banner ad in the items list."
                )
                loadBannerAd(index + 1)
            }
        }

        adView.loadAd(AdRequest.Builder().build())
    }

    override fun showListQuestion(arrQuestion: ArrayList<Question>) {
        super.showListQuestion(arrQuestion)
    }

    // Replaces the row recorded by the last openTopic call. The isInitialized check covers a
    // callback that arrives before showListTopic has set the list.
    override fun topicUpdate(topic: Topic) {
        if (::arrTopic.isInitialized) {
            arrTopic.set(POSITION, topic)
        }
        if (rcv_topic.adapter != null) {
            rcv_topic.adapter?.notifyItemChanged(POSITION)
        }

    }


    //endregion

    //region OpenTopicListener
    override fun openTopic(position: Int, topic: Topic) {
        // Kept so that onResume can refresh this exact row when the question screen closes.
        POSITION = position
        TOPIC_SELECT = topic
        startActivity(
            Intent(this, QuestionActivity::class.java)
                .putExtra(Configs.TOPIC, topic)
        )
    }
    //endregion
}
