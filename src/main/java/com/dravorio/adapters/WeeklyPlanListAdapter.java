/*
 * Lists weekly plans with their subject, title, date range and an icon. Tapping a plan opens
 * WeeklyPlanDetailsActivity. The plan is passed both as a whole object under "data" and as
 * separate extras, one per field. Each holder keeps the plan it was last bound to, so the click
 * handler acts on the current row.
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.WeeklyPlan;
import com.dravorio.pages.WeeklyPlanDetailsActivity;

import java.util.List;

public class WeeklyPlanListAdapter extends RecyclerView.Adapter<WeeklyPlanListAdapter.ViewHolder> {
    /**
     * The list is held by reference, not copied. The caller must notify the adapter after changing
     * it.
     */
    List<WeeklyPlan> Data;
    LayoutInflater mInflater;

    public WeeklyPlanListAdapter(List<WeeklyPlan> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.weekly_plan_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeeklyPlan n = Data.get(position);
        // The holder keeps the plan because onClick receives only the view. A recycled holder
        // would otherwise open its previous plan.
        holder.d = n;
        holder.txt_subject.setText(n.Subject);
        holder.txt_date_from.setText(n.WeeklyPlanFromDate);
        holder.txt_date_to.setText(n.WeeklyPlanToDate);
        holder.txt_title.setText(n.WeeklyPlanTitle);
        // getIcon() is used as a drawable resource id and is set on every bind, so recycled rows
        // never keep another plan's icon.
        holder.img.setImageResource(n.getIcon());
    }


    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView txt_title,txt_subject,txt_date_from,txt_date_to;
        WeeklyPlan d;


        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            txt_subject = itemView.findViewById(R.id.txt_subject);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_date_from = itemView.findViewById(R.id.txt_date_from);
            txt_date_to = itemView.findViewById(R.id.txt_date_to);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), WeeklyPlanDetailsActivity.class);
            try {
                intent.putExtra("data", d);
                // "Id" carries WeeklyPlanId. The other keys match the field names.
                intent.putExtra("Id", d. WeeklyPlanId);
                intent.putExtra("WeeklyPlanTitle", d.WeeklyPlanTitle);
                intent.putExtra("WeeklyPlanDetails", d.WeeklyPlanDetails);
                intent.putExtra("WeeklyPlanFromDate", d.WeeklyPlanFromDate);
                intent.putExtra("Subject", d.Subject);
                intent.putExtra("WeeklyPlanToDate", d.WeeklyPlanToDate);
                intent.putExtra("IsFile", d.IsFile);

            } catch (Exception e) {
                // A failure while adding extras is logged. The activity still starts with the
                // extras added so far.
                App.log(e.getMessage());
            }
            // The views come from App.context, which need not be an Activity, so startActivity
            // needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(intent);


        }

    }
}
