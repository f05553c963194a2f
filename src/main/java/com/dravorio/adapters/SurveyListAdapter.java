/*
 * Lists surveys with their start and end dates. Unanswered surveys get a bold title, and answered
 * ones show an extra answered label. Tapping a survey that is answered or not active shows an
 * error dialog. Otherwise the tap opens SurveyQuestionsActivity with the survey passed under
 * "data".
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Survey;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.pages.SurveyQuestionsActivity;

import java.util.List;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.ViewHolder> {
    List<Survey> Data;
    LayoutInflater mInflater;

    public SurveyListAdapter(List<Survey> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.survey_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Survey n = Data.get(position);
        holder.s = n;
        holder.txt_title.setText(n.getText());
        holder.txt_date_from.setText(n.StartDate);
        holder.txt_date_to.setText(n.EndDate);
        // Both branches set the typeface and the label, so recycled rows do not keep another
        // survey's look.
        if (n.IsAnswered) {
            holder.txt_title.setTypeface(App.tfNormal, Typeface.NORMAL);
            holder.txt_answer.setVisibility(View.VISIBLE);
        } else {
            holder.txt_title.setTypeface(App.tfBold, Typeface.BOLD);
            holder.txt_answer.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_title, txt_date_from, txt_date_to, txt_answer;
        Survey s;


        ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_date_from = itemView.findViewById(R.id.txt_date_from);
            txt_date_to = itemView.findViewById(R.id.txt_date_to);
            txt_answer = itemView.findViewById(R.id.txt_answer);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // When a survey is both answered and inactive, the answered message wins. For example,
            // IsAnswered true with IsActive false shows answered_error.
            if (s.IsAnswered || !s.IsActive) {
                // The dialog is attached to App.currentActivity rather than to the row's context,
                // so a current activity must be set.
                new ErrorDialog(itemView.getContext().getString(s.IsAnswered ? R.string.answered_error : R.string.not_active_error), App.currentActivity).show();
            } else {
                Intent intent = new Intent(v.getContext(), SurveyQuestionsActivity.class);
                try {
                    // If the survey cannot be added, the error is logged and the activity still
                    // starts, without "data".
                    intent.putExtra("data", s);
                } catch (Exception e) {
                    App.log(e.getMessage());
                }
                // The row context comes from App.context, which need not be an Activity, so the
                // activity is started in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }

        }

    }
}
