/*
 * Binds a list of Language items to item_lang rows. Each row shows the language name and a flag
 * drawable found by a name built from the code. A tap on a row goes to the OnAdapterClick listener
 * passed in, which in this package is LangDialogFragment.
 */
package com.lt.logicalreasoning.translate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.model.Language

class LanguageAdapter(private var mContext: Context, private var arrLang: ArrayList<Language>, private var listener: OnAdapterClick) : RecyclerView.Adapter<LanguageAdapter.LangHolder>() {
    class LangHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var imgFlag: ImageView = itemView.findViewById(R.id.img_flag)
        var tvLang: CustomTextView = itemView.findViewById(R.id.tv_lang_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LangHolder {
        return LangHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_lang,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // The size follows the list reference held here, so the count reflects later changes to
        // that same list.
        return arrLang.size
    }

    override fun onBindViewHolder(holder: LangHolder, position: Int) {
        val langItem = arrLang[position]
        holder.tvLang.text = langItem.name
        // The resource name is built from the code. For example, code "fr" gives "flag_fr".
        holder.imgFlag.setImageDrawable(Utils.getDrawable(mContext, "flag_${langItem.code}"))
        // Each bind captures that position's item, so a recycled holder gets a new listener every
        // time it is bound.
        holder.itemView.setOnClickListener { listener.onAdapterClick(langItem) }
    }

}
