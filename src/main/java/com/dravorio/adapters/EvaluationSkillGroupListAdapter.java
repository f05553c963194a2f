/*
 * Shows skill groups as expandable cards with subject, letter grade, score out of total, a
 * percentage bar, an icon and a nested list of the group's skills. As in the quarter list, the
 * expanded flag lives on the model. Clicks flip it and animate the nested list, and each bind
 * restores the chevron and visibility for the recycled holder. Each bind also builds a fresh
 * EvaluationSkillListAdapter over the group's StudentSkills.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.EvaluationSkillGroup;
import com.dravorio.helpers.Animator;

import java.util.List;

public class EvaluationSkillGroupListAdapter extends RecyclerView.Adapter<EvaluationSkillGroupListAdapter.ViewHolder> {
    LayoutInflater mInflater;
    List<EvaluationSkillGroup> Data;
    public EvaluationSkillGroupListAdapter(List<EvaluationSkillGroup> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @NonNull
    @Override
    public EvaluationSkillGroupListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // On any failure while inflating, the message is logged and null is returned.
        try {
            View view = mInflater.inflate(R.layout.evaluation_skills_card_item, parent, false);
            return new ViewHolder(view);
        } catch (Exception e) {
            App.log(e.getMessage());
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluationSkillGroupListAdapter.ViewHolder holder, int position) {
        EvaluationSkillGroup item = Data.get(position);
        holder.item = item;
        holder.txt_subject.setText(item.getSubjectName());
        holder.txt_grade.setText(item.LaterGrad);
        // Joins the two numbers with a slash, e.g. StudentTotal 18 and TotalValue 20 give "18/20".
        holder.txt_result.setText(item.StudentTotal+"/"+item.TotalValue);
        holder.txt_percent.setText(item.Percentage+"%");
        // The int cast drops the fraction. With a Percentage of 89.7 the bar shows 89 while the
        // label reads "89.7%".
        holder.pb.setProgress((int) item.Percentage);
        holder.img.setImageResource(item.getIcon());
        // Visibility and layout params are reset on every bind. setMargins takes pixels: 5 on each
        // side, 10 on top and bottom.
        holder.itemView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        param.setMargins(5, 10, 5, 10);

        holder.itemView.setLayoutParams(param);
        // The check uses the uncast Percentage: 89.9 gets the fail drawable and 90 the pass
        // drawable.
        if(item.Percentage < 90)
            holder.pb.setProgressDrawable(App.context.getDrawable(R.drawable.resultsfailprogress));
        else
            holder.pb.setProgressDrawable(App.context.getDrawable(R.drawable.resultsprogress));

        holder.adp = new EvaluationSkillListAdapter(item.StudentSkills);
        holder.rv.setAdapter(holder.adp);
        // A recycled row shows this group's expanded state, not the last one's.
        holder.expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isExpanded ? R.drawable.icn_chevron_up_small : R.drawable.icn_chevron_down_small, 0);
        holder.rv.setVisibility(item.isExpanded ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    /**
     * Holds the row's views and the group last bound to it; onClick reads that group's isExpanded.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EvaluationSkillGroup item;
        TextView txt_subject;
        TextView txt_grade;
        TextView txt_result;
        TextView txt_percent;
        ImageView img;
        ProgressBar pb;
        RecyclerView rv;
        Button expandButton;
        EvaluationSkillListAdapter adp;
        ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            txt_subject = itemView.findViewById(R.id.txt_subject);
            txt_grade = itemView.findViewById(R.id.txt_grade);
            txt_percent = itemView.findViewById(R.id.txt_percent);
            txt_result = itemView.findViewById(R.id.txt_result);
            pb = itemView.findViewById(R.id.progressBar);
            rv = itemView.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(App.context));

            expandButton = itemView.findViewById(R.id.btn_exp);
            // A new holder starts collapsed. Afterwards only clicks change isExpanded, and each
            // bind shows it.
            Animator.collapse(rv);

            itemView.setOnClickListener(this);
            expandButton.setOnClickListener(this);
        }

        /**
         * Both the card and the chevron button call this, so a tap on either toggles the same flag
         * and nested list.
         */
        @Override
        public void onClick(View view) {
            if (item.isExpanded) {
                item.isExpanded = false;
                expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_chevron_down_small, 0);
                Animator.collapse(rv);
            }
            else
            {
                item.isExpanded = true;
                expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.icn_chevron_up_small, 0);
                Animator.expand(rv);
            }
        }
    }
}
