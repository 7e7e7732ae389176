package com.lt.logicalreasoning.function.formulae

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R

/**
 * Both casts throw if item_simple lacks these ids or they are other view types.
 */
class TopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val tvHeader = itemView.findViewById<View>(R.id.tv_header) as TextView
    val container= itemView.findViewById<View>(R.id.container) as ConstraintLayout
}
