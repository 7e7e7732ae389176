/*
 * Shows a list of Question items as rows of item_my_question_favorite: the question text, two
 * options prefixed "A:" and "B:", the answer count and the creator's avatar. The adapter reads the
 * list it was given in place, so its owner changes that list and then calls notify. Taps on the
 * two row buttons go to IOpenQuestion with the row's current adapter position.
 */
package com.lt.logicalreasoning.function.social.home.question_favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.models.Question

import java.util.ArrayList

/**
 * arrQuestion is the caller's own ArrayList. Any removeAt, clear or addAll on it must be followed
 * by the matching notify call so the rows stay in step.
 */
class FavoriteQuestionAdapter(private val arrQuestion: ArrayList<Question>, private var callBack: IOpenQuestion)
    : RecyclerView.Adapter<FavoriteQuestionAdapter.QuestionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
        return QuestionHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_question_favorite, parent, false)
        )
    }

    /**
     * The count is read live from the shared list, so after removing item 1 of 3 it reports 2
     * before notifyItemRemoved is handled.
     */
    override fun getItemCount(): Int {
        return arrQuestion.size
    }

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        val question = arrQuestion[position]
        holder.tvQuestion.text = question.question
        holder.tvOption1.text = "A: ${question.option_a}"
        holder.tvOption2.text = "B: ${question.option_b}"
        // text takes a CharSequence, so the integer count is turned into a string first.
        holder.tvNumberAnswer.text = question.numberUserAnswer.toString()
        Utils.loadAvatar(question.created_by.avatar, holder.imgAvatar)

        // Use the holder's current position, as items may have been removed since binding
        holder.btnAnswerQuestion.setOnClickListener {
            val pos = holder.adapterPosition
            // NO_POSITION means the holder is no longer tied to a row, for example during a
            // pending removal, so the tap is ignored.
            if (pos != RecyclerView.NO_POSITION) callBack.openDetail(pos)
        }

        holder.btnRemove.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) callBack.removeFavorite(pos)
        }
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row only sets
     * values.
     */
    class QuestionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvNumberAnswer: CustomTextView = itemView.findViewById(R.id.tv_number_answer)
        var tvQuestion: CustomTextView = itemView.findViewById(R.id.tv_question)
        var tvOption1: CustomTextView = itemView.findViewById(R.id.tv_option_1)
        var tvOption2: CustomTextView = itemView.findViewById(R.id.tv_option_2)
        var imgAvatar: ImageView = itemView.findViewById(R.id.img_avatar_user)
        var btnAnswerQuestion: CustomButton = itemView.findViewById(R.id.btn_answer_question)
        var btnRemove: CustomButton = itemView.findViewById(R.id.btn_remove_question)
    }

    /**
     * The positions passed here are adapter positions, which equal indexes in the shared list
     * because rows map one-to-one to it.
     */
    interface IOpenQuestion {
        fun openDetail(pos: Int)
        fun removeFavorite(pos: Int)
    }
}
