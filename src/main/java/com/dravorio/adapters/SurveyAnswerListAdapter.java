/*
 * Shows the answers to one survey question and records taps as single-choice or multi-choice
 * selections, depending on the question's IsMultiCheck flag. Selection lives in each answer's
 * Selected field. After every tap, the selection state of all the question's answers is saved to
 * HistoryManager per child, and the listener gets the new state of the tapped answer. Rows draw a
 * square or round box as the background and overlay a check image when selected.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.SurveyAnswer;
import com.dravorio.classes.SurveyQuestion;
import com.dravorio.listeners.OnAnswerChanged;
import com.dravorio.managers.DataManager;
import com.dravorio.managers.HistoryManager;

public class SurveyAnswerListAdapter extends RecyclerView.Adapter<SurveyAnswerListAdapter.ViewHolder> {
    SurveyQuestion Data;
    LayoutInflater mInflater;
    OnAnswerChanged answerListener;

    public SurveyAnswerListAdapter(SurveyQuestion question, OnAnswerChanged answerListener) {
        this.Data = question;
        this.answerListener = answerListener;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.survey_answer_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The rows are the question's Answers list, and the item count reads the same list, so
        // they stay in step.
        SurveyAnswer n = Data.Answers.get(position);
        holder.n = n;
        holder.txt_title.setText(n.getText());
        if(Data.IsMultiCheck){
            holder.img.setBackgroundResource(R.drawable.icn_unchecked);
        }else {
            holder.img.setBackgroundResource(R.drawable.icn_unchecked_circle);
        }
        if (n.Selected) {
            holder.img.setImageResource(R.drawable.icn_check);
        } else {
            // A resource id of 0 clears the image, so recycled rows lose a stale check.
            holder.img.setImageResource(0);
        }
    }


    @Override
    public int getItemCount() {
        return Data.Answers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView txt_title;
        SurveyAnswer n;


        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            txt_title = itemView.findViewById(R.id.txt);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!Data.IsMultiCheck) {
                // Tapping the selected answer in single-choice mode clears it and leaves none
                // selected. Only this row's image needs updating, because no other answer is
                // selected.
                if (n.Selected) {
                    n.Selected = false;
                    img.setImageResource(0);
                } else {
                    // Single choice: clear every other answer first
                    for (SurveyAnswer a : Data.Answers) {
                        a.Selected = false;
                    }
                    n.Selected = true;
                    // Every row may have changed, so all rows are rebound to redraw their checks.
                    SurveyAnswerListAdapter.this.notifyDataSetChanged();
                }
            } else {
                // In multi-choice mode only this answer changes, so only this row's image is
                // updated directly.
                n.Selected = !n.Selected;
                if (n.Selected) {
                    img.setImageResource(R.drawable.icn_check);
                } else {
                    img.setImageResource(0);
                }
            }
            for (SurveyAnswer a : Data.Answers) {
                // All answers are written, not just the tapped one, so that answers cleared by a
                // single-choice switch are saved as false too. Each key is
                // DataManager.currentChild.StudentId + AnswerID, so currentChild must be set.
                HistoryManager.put(DataManager.currentChild.StudentId + a.AnswerID, a.Selected);
            }
            // This reports the tapped answer's new state. In single-choice mode, false means the
            // question now has no selection.
            answerListener.onAnswerChanged(n.Selected);
        }

    }
}
