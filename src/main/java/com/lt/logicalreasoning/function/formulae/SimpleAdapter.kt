/*
 * Binds a list of strings to TopicHolder rows, one row per string, and forwards each row tap to an
 * IItemClickListener as the row's index.
 */
package com.lt.logicalreasoning.function.formulae

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.IItemClickListener

class SimpleAdapter (private val arrTopicModel: List<String>, var listener: IItemClickListener): RecyclerView.Adapter<TopicHolder>(){
    private lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHolder {
        mContext = parent.context
        return TopicHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_simple, parent, false))
    }

    override fun getItemCount() = arrTopicModel.size

    override fun onBindViewHolder(holder: TopicHolder, position: Int) {
        var topic = arrTopicModel[position]
        holder.tvHeader.text = topic
        // The lambda captures the position given at bind time, and FormulaeActivtity turns that
        // index into an asset path.
        holder.itemView.setOnClickListener { listener.itemClickPos(position) }
    }
}
