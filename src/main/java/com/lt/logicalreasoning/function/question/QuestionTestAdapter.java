/*
 * Shows a numbered list of questions, each with a circle whose background marks whether the
 * question's is_correct flag equals 1. Tapping a row passes that row's current position to the
 * IOpenQuestion callback given to the constructor. The parent's Context is saved when a holder is
 * created and reused during binding to load the circle drawables.
 */
package com.lt.logicalreasoning.function.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lt.logicalreasoning.R;
import com.lt.logicalreasoning.common.customview.CustomTextView;
import com.lt.logicalreasoning.model.Question;

import java.util.List;

public class QuestionTestAdapter extends RecyclerView.Adapter<QuestionTestAdapter.QuestionHolder> {
    private List<Question> listQuestion;
    private IOpenQuestion iOpenCorrect;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder, which RecyclerView only calls after
     * at least one holder exists.
     */
    private Context mContext;

    public QuestionTestAdapter(List<Question> listQuestion, IOpenQuestion iOpenCorrect) {
        this.listQuestion = listQuestion;
        this.iOpenCorrect = iOpenCorrect;
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_menu, parent, false);
        return new QuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionHolder holder, int position) {
        Question question = listQuestion.get(position);
        // Extra padding for single-digit numbers keeps the labels aligned
        if (position < 9) {
            // Position 8 shows "Question 9:" followed by three spaces, while position 9 shows
            // "Question 10:" followed by one.
            holder.tvNumber.setText("Question " + String.valueOf(position + 1) + ":   ");
        } else {
            holder.tvNumber.setText("Question " + String.valueOf(position + 1) + ": ");
        }

        // Any value other than 1, including 0, gets the plain circle.
        if (question.is_correct() == 1) {
            holder.tvCorrect.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_correct));
        } else {
            holder.tvCorrect.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not captured at bind time, so it
                // stays right if items shift afterwards.
                iOpenCorrect.openQuestion(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listQuestion.size();
    }

    class QuestionHolder extends RecyclerView.ViewHolder {
        CustomTextView tvNumber;
        CustomTextView tvCorrect, tvNoneCorrect;

        public QuestionHolder(@NonNull View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tv_question_number);
            tvCorrect = itemView.findViewById(R.id.tv_correct);
            tvNoneCorrect = itemView.findViewById(R.id.tv_none_correct);
        }
    }

    public interface IOpenQuestion {
        /**
         * pos indexes the list passed to the constructor.
         */
        void openQuestion(int pos);
    }
}
