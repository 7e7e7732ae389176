package com.lt.logicalreasoning.function.formulae

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R

/**
 * Both throw if item_simple lacks these ids or they are other view types.
 */
class TopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val tvHeader: TextView = itemView.findViewById(R.id.tv_header)
    val container: ConstraintLayout = itemView.findViewById(R.id.container)
}
