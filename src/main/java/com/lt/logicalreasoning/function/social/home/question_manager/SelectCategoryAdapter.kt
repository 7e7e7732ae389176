/*
 * Binds a list of Category objects to chip views and sends each tap to an ISelectCateogory
 * listener as a row index. Each bind sets the chip's title, click handler and background from the
 * current data.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.function.social.models.Category

/**
 * Shows categories as chips, styled from each Category.isSelected flag. The adapter never changes
 * that flag, so the listener must update it and notify the adapter.
 */
class SelectCategoryAdapter(
    val iSelectCategory: ISelectCateogory,
    val arrCat: List<Category>
) :
    RecyclerView.Adapter<SelectCategoryAdapter.CatHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return CatHolder(view)
    }

    override fun getItemCount(): Int {
        return arrCat.size
    }

    override fun onBindViewHolder(holder: CatHolder, position: Int) {
        val category = arrCat[position]
        holder.tvCategory.text = category.title
        // The handler captures the position from bind time, so the listener gets the index of the
        // row as it was last bound.
        holder.itemView.setOnClickListener {
            iSelectCategory.onCategorySelected(
                position
            )
        }

        // Both branches set the background because holders are reused; a reused chip would
        // otherwise keep its previous style.
        if (category.isSelected) {
            holder.tvCategory.background =
                ContextCompat.getDrawable(holder.tvCategory.context, R.drawable.chip_outline_selected)
        } else {
            holder.tvCategory.background =
                ContextCompat.getDrawable(holder.tvCategory.context, R.drawable.chip_outline)
        }
    }

    class CatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCategory: CustomTextView = itemView.findViewById(R.id.tv_category)
    }

    /**
     * The receiver gets the row index and looks up the Category in its own list.
     */
    interface ISelectCateogory {
        fun onCategorySelected(pos: Int)
    }
}
