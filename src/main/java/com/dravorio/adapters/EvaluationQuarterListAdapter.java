/*
 * Shows evaluation quarters as expandable cards, each holding a nested list of its weeks and a
 * download button. The expanded flag lives on the EvaluationQuarter model, not the holder. Clicks
 * flip it and animate the nested list, and each bind reapplies it to whatever holder is recycled
 * for that quarter. The download button is shown only when the quarter is finished. It opens a
 * LoaderDialog that posts the quarter, the current child from DataManager and the year to
 * StudentCertification.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.EvaluationQuarter;
import com.dravorio.dialogs.LoaderDialog;
import com.dravorio.helpers.Animator;
import com.dravorio.managers.DataManager;

import java.util.HashMap;
import java.util.List;

public class EvaluationQuarterListAdapter extends RecyclerView.Adapter<EvaluationQuarterListAdapter.ViewHolder> {
    LayoutInflater mInflater;
    List<EvaluationQuarter> Data;

    public EvaluationQuarterListAdapter(List<EvaluationQuarter> data) {
        App.log("EvaluationQuarterListAdapter");

        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        App.log("onCreateViewHolder");

        // If inflating or building the holder throws, the message is logged and null is returned.
        try {
            View view = mInflater.inflate(R.layout.quarter_card_item, parent, false);
            return new ViewHolder(view);
        } catch (Exception e) {
            App.log(e.getMessage());
        }
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        App.log("onBindViewHolder");

        EvaluationQuarter item = Data.get(position);
        holder.quarter = item;
        holder.txt_title.setText(item.QuarterName);
        // The count is the number of week entries in the quarter, e.g. 12 entries shows "12".
        holder.txt_num.setText(String.valueOf(item.Data.size()));

        // A new week adapter is built on every bind so the nested list always shows this quarter's
        // Data; the holder keeps it in adp.
        holder.adp = new EvaluationWeekListAdapter(item.Data);
        holder.rv.setAdapter(holder.adp);
        // A recycled row shows this quarter's expanded state, not the last one's.
        holder.chevron.setImageResource(item.isExpanded ? R.drawable.icn_chevron_up : R.drawable.icn_chevron_down);
        holder.rv.setVisibility(item.isExpanded ? View.VISIBLE : View.GONE);

        // An IsFinished of 0 uses INVISIBLE, not GONE, so the button and separator keep their
        // space and rows stay aligned. Any other value shows both.
        if(item.IsFinished == 0 )
        {
            holder.btn.setVisibility(View.INVISIBLE);
            holder.sep.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.btn.setVisibility(View.VISIBLE);
            holder.sep.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public int getItemCount() {
        App.log( "getItemCount");

        return Data.size();
    }

    /**
     * Holds the row's views and the quarter last bound to it; onClick reads that quarter, so a
     * bind must come before any click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EvaluationQuarter quarter;
        TextView txt_title;
        TextView txt_num;
        RecyclerView rv;
        ImageButton chevron;
        View sep;

        ImageButton btn;
        EvaluationWeekListAdapter adp;
        ViewHolder(View itemView) {
            super(itemView);

            App.log("ViewHolder");

            txt_title = itemView.findViewById(R.id.txt);
            txt_num = itemView.findViewById(R.id.txt_weeks_number);
            rv = itemView.findViewById(R.id.rv);
            // Each nested list needs its own LinearLayoutManager, since one manager cannot serve
            // two RecyclerViews.
            rv.setLayoutManager(new LinearLayoutManager(App.context));
            chevron = itemView.findViewById(R.id.btn_1);
            btn = itemView.findViewById(R.id.btn_download);
            sep = itemView.findViewById(R.id.sep);





            // Rows start collapsed when the holder is created. Only clicks change isExpanded; each
            // bind shows it.
            Animator.collapse(rv);
            btn.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        /**
         * The download button and the whole card share this listener, and the view argument tells
         * them apart.
         */
        @Override
        public void onClick(View view) {
            if(view == btn)
            {
                // The body holds QuarterId and SchoolYearId from the bound quarter, the current
                // child's StudentId under the key StudentIds, and the year.
                HashMap body = new HashMap<>();
                body.put("QuarterId",quarter.QuarterId);
                body.put("StudentIds",DataManager.currentChild.StudentId);
                // today was built with the full year, so getYear() already gives the calendar year.
                int year = DataManager.today.getYear();
                body.put("YearNumber",year);
                body.put("YearId",quarter.SchoolYearId);

                // The dialog gets the wait message, the current activity, the OPEN_FILE mode, the
                // full endpoint URL and the body.
                LoaderDialog pg = new LoaderDialog(itemView.getContext().getString(R.string.wait_loading_file), App.currentActivity, LoaderDialog.OPEN_FILE, App.rootURL + "StudentCertification", body);
                pg.show();
            }
            else {
                // Only the model flag, the chevron and the animation change here. The adapter is
                // not notified, so later binds read the flag back from the quarter.
                if (quarter.isExpanded == true) {
                    quarter.isExpanded = false;
                    chevron.setImageResource(R.drawable.icn_chevron_down);
                    Animator.collapse(rv);
                } else {
                    quarter.isExpanded = true;
                    chevron.setImageResource(R.drawable.icn_chevron_up);
                    Animator.expand(rv);
                }
            }
        }
    }
}
