/*
 * Feeds a RecyclerView list of topics mixed with banner ads. Rows whose Topic Id is -1 are
 * placeholders: getItemViewType marks them as ad rows, onCreateViewHolder gives them an empty
 * container, and onBindViewHolder moves an AdView from arrAds into it. Other rows show the topic's
 * icon, name, score and percentage bar. A tap on a topic row reports the row and its topic to
 * OpenTopicListener.
 */
package com.lt.logicalreasoning.function.topic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.function.topic.holder.TopicHolder
import com.lt.logicalreasoning.model.Topic

import java.util.ArrayList

class TopicAdapter(
    private var arrTopic: ArrayList<Topic>,
    private var arrAds: ArrayList<AdView>,
    private var topicListener: OpenTopicListener,
    private var mContext: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var ITEM_VIEW_TYPE: Int = 0
    private val BANNER_AD_VIEW_TYPE = 1
    /**
     * Callback the screen implements; it receives the row's adapter position at tap time and the
     * topic bound to that row.
     */
    interface OpenTopicListener{
        fun openTopic(position: Int, topic: Topic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_VIEW_TYPE) {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic, parent, false)
            TopicHolder(view)
        } else if (viewType == BANNER_AD_VIEW_TYPE) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.banner_ad_container, parent, false)
            AdViewHolder(view)
        } else {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic, parent, false)
            TopicHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (arrTopic[position].Id == -1) {
            BANNER_AD_VIEW_TYPE
        } else {
            ITEM_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(parentHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == BANNER_AD_VIEW_TYPE) {
            val holder: AdViewHolder = parentHolder as AdViewHolder
            // Ads are chosen by position/8, so positions 8 and 15 both map to arrAds[1] and
            // position 16 maps to arrAds[2].
            val adView: AdView = arrAds[position/8]
            val adCardView = holder.itemView as ViewGroup

            // The AdViewHolder recycled by the RecyclerView may be a different
            // instance than the one used previously for this position. Clear the
            // AdViewHolder of any subviews in case it has a different
            // AdView associated with it, and make sure the AdView for this position doesn't
            // already have a parent of a different recycled AdViewHolder.
            if (adCardView.childCount > 0) {
                adCardView.removeAllViews()
            }
            // An Android view can have only one parent, so the AdView is detached from any earlier
            // container before it is added here.
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }

            // Add the banner ad to the ad view
            adCardView.addView(adView)
        } else {
            val holder: TopicHolder = parentHolder as TopicHolder
            val topic: Topic = arrTopic[position]
            // Under the "Topics" table, the first eight rows get icon_1 to icon_8 by position, and
            // later rows use icon_2; every other table always uses icon_2.
            if (Configs.TABLE_SELECTED == "Topics"){
                when (position) {
                    0 -> {
                        holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_1))
                    }
                    1 -> {
                        holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_2))
                    }
                    2 -> {
                        holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_3))
                    }
                    3 -> {
                        holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_4))
                    }
                    4 -> {
                        holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_5))
                    }
                    5 -> {
                        holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_6))
                    }
                    6 -> {
                        holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_7))
                    }
                    7 -> {
                        holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_8))
                    }
                    else -> holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_2))
                }
            }else{
                holder.imgThum.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_2))
            }


            holder.tvTopic.text = topic.name
            // Shows the score as correct/total, such as 3/12, and sets the bar to the integer
            // percentage: 3*100/12 = 25, while 5 of 12 gives 500/12 = 41 after truncation.
            holder.tvNumberCorrect.text = "${topic.numberCorrect}/${topic.question_count}"
            holder.numberProgress.progress = (topic.numberCorrect * 100)/topic.question_count
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // adapterPosition is read at tap time, so it follows later inserts or moves,
                    // while the topic is the one captured at bind time.
                    topicListener.openTopic(holder.adapterPosition, topic)
                }

            })

        }
    }

    override fun getItemCount(): Int {
        // Ad placeholders are counted too, since they live in arrTopic; the size of arrAds plays
        // no part.
        return arrTopic.size
    }

    // AdViewHolder used to hold the banner ads in the list
    inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
