/*
 * Binds each question in a list to a row showing its text, two options, answer count and creator
 * avatar, and sends taps back through an IOpenQuestion callback. The adapter only reads the list
 * it was given, so whoever owns that list changes it and then calls a notify method to redraw. A
 * try-answer tap reports the row's position, and an avatar tap reports the question's creator.
 */
package com.lt.logicalreasoning.function.social.home.question_list_home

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
import com.lt.logicalreasoning.function.social.models.User

import java.util.ArrayList

class ListQuestionAdapter(private var arrQuestion: ArrayList<Question>,
                          private var callBack: IOpenQuestion):RecyclerView.Adapter<ListQuestionAdapter.QuestionHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_question_social,parent,false)
        return QuestionHolder(v)
    }

    override fun getItemCount(): Int {
        return arrQuestion.size
    }

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        val question = arrQuestion[position]

        holder.tvQuestion.text = question.question
        holder.tvOption1.text = "A: ${question.option_a}"
        holder.tvOption2.text = "B: ${question.option_b}"
        holder.tvNumberAnswer.text = question.numberUserAnswer.toString()
        Utils.loadAvatar(question.created_by.avatar, holder.imgAvatar)

        holder.btnTryAnswer.setOnClickListener {
            // Reports the position captured when this row was bound, which the callback uses to
            // index the same list.
            callBack.openQuestion(position)
        }

        holder.imgAvatar.setOnClickListener {
            callBack.openDetailUser(question.created_by)
        }

    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets text and
     * listeners.
     */
    class QuestionHolder(itemView : View):RecyclerView.ViewHolder(itemView){
        var tvNumberAnswer : CustomButton = itemView.findViewById(R.id.tv_number_answer)
        var tvQuestion :CustomTextView = itemView.findViewById(R.id.tv_question)
        var tvOption1 : CustomTextView = itemView.findViewById(R.id.tv_option_1)
        var tvOption2 : CustomTextView = itemView.findViewById(R.id.tv_option_2)
        var imgAvatar : ImageView = itemView.findViewById(R.id.img_avatar_user)
        var btnTryAnswer : CustomButton = itemView.findViewById(R.id.btn_try_answer)

    }

    interface IOpenQuestion{
        fun openQuestion(pos:Int)

        /**
         * Has an empty default body, so an implementer need only supply openQuestion; avatar taps
         * then do nothing.
         */
        fun openDetailUser(user: User){

        }
    }

}
