/*
 * Caches the four child views of a topic row so the adapter can fill the thumbnail, title, score
 * text and progress bar without repeated lookups. Each lookup runs once, when the holder is
 * constructed.
 */
package com.lt.logicalreasoning.function.topic.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.numberprogressbar.NumberProgressBar
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.customview.CustomTextView

class TopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imgThum: ImageView = itemView.findViewById(R.id.img_thumel)
    var tvTopic: CustomTextView = itemView.findViewById(R.id.tv_topic)
    var tvNumberCorrect: CustomTextView = itemView.findViewById(R.id.tv_number_correct)
    var numberProgress: NumberProgressBar = itemView.findViewById(R.id.number_progress_bar)
}
