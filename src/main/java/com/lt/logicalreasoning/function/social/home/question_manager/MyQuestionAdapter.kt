/*
 * Shows the user's own questions in a RecyclerView and forwards taps on each row's edit and remove
 * buttons to an IOpenQuestion by row position. Each row inflates item_my_question, QuestionHolder
 * looks up its views once, and onBindViewHolder fills them from the Question at that position.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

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
 * arrQuestion is kept by reference and read directly for both the item count and binding, so any
 * change to the list needs a matching notify call on this adapter.
 */
class MyQuestionAdapter(private var arrQuestion:ArrayList<Question>, private var callBack:IOpenQuestion) : RecyclerView.Adapter<MyQuestionAdapter.QuestionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
       val view=LayoutInflater.from(parent.context).inflate(R.layout.item_my_question,parent,false)
        return QuestionHolder(view)
    }

    override fun getItemCount(): Int {
        return arrQuestion.size
    }

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        val question=arrQuestion[position]
        holder.tvQuestion.text=question.question
        // Only options A and B are shown in the row, each with its letter as a prefix.
        holder.tvOption1.text="A: ${question.option_a}"
        holder.tvOption2.text="B: ${question.option_b}"
        // numberUserAnswer is an Int and is shown as plain text.
        holder.tvNumberAnswer.text=question.numberUserAnswer.toString()
        // The avatar comes from the question's created_by user, not from the current user.
        Utils.loadAvatar(question.created_by.avatar,holder.imgAvatar)
        // The callbacks get the row's current position, so they stay right after items are
        // removed or moved.
        holder.btnEditQuestion.setOnClickListener {
            callBack.editQuestion(holder.adapterPosition)
        }
        holder.btnRemove.setOnClickListener {
            callBack.removeQuestion(holder.adapterPosition)
        }
    }

    /**
     * The owner implements this interface; pos is holder.adapterPosition, which is
     * RecyclerView.NO_POSITION (-1) when the row has no current position.
     */
    interface IOpenQuestion {
        fun editQuestion(pos:Int)
        fun removeQuestion(pos:Int)
    }

    /**
     * The views are found once, when the holder is created, so binding a recycled row reuses them
     * without calling findViewById again.
     */
    class QuestionHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var tvNumberAnswer:CustomTextView=itemView.findViewById(R.id.tv_number_answer)
        var tvQuestion:CustomTextView=itemView.findViewById(R.id.tv_question)
        var tvOption1:CustomTextView=itemView.findViewById(R.id.tv_option_1)
        var tvOption2:CustomTextView=itemView.findViewById<CustomTextView>(R.id.tv_option_2)
        var imgAvatar:ImageView=itemView.findViewById(R.id.img_avatar_user)
        var btnEditQuestion:CustomButton=itemView.findViewById(R.id.btn_edit_question)
        var btnRemove:CustomButton=itemView.findViewById(R.id.btn_remove_question)
    }
}
