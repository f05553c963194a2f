/*
 * Turns a list of ExamSchedule records into card rows that show subject, exam date, a from and a
 * to value each prefixed by a string resource, and an icon. onCreateViewHolder inflates the card,
 * and the ViewHolder looks up its child views once. onBindViewHolder then copies one list entry
 * into those views each time a row is shown or reused. The list is held by reference, so its size
 * at each getItemCount call decides how many rows exist.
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
import com.dravorio.classes.ExamSchedule;

import java.util.List;

public class ExamScheduleListAdapter extends RecyclerView.Adapter<ExamScheduleListAdapter.ViewHolder> {

    /**
     * Backing list, held by reference; the adapter reads it but never copies or changes it.
     */
    List<ExamSchedule> Data;
    LayoutInflater mInflater;
    public int selectedType=0;
    public ExamScheduleListAdapter(List<ExamSchedule> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.exam_schedule_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            final ExamSchedule item = Data.get(position);
            holder.itemView.setVisibility(View.VISIBLE);

            holder.schedule = item;
            holder.txt_subject.setText(item.Subject);
            holder.txt_date.setText(item.ExamDate);
            // The prefix is read from resources on every bind and joined straight onto getFrom(),
            // with no separator added here.
            holder.txt_from.setText(App.context.getResources().getString(R.string.from2)+item.getFrom());
            holder.txt_to.setText(App.context.getResources().getString(R.string.to2)+item.getTo());
            holder.img.setImageResource(item.getIcon());


            holder.itemView.setVisibility(View.VISIBLE);


            // New layout params are built on every bind, so each row, recycled or not, gets full
            // width, wrapped height and margins of 5 pixels left and right and 10 pixels top and
            // bottom.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 10, 5, 10);

            holder.itemView.setLayoutParams(params);

        }
        catch (Exception e){
            // A failure partway through binding is only logged, so the row keeps whatever values
            // the previous bind left in the fields not yet set.
            App.log(e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_subject,txt_date,txt_from  ,txt_to;

        ImageView img;
        ExamSchedule schedule;

        ViewHolder(View itemView) {

            super(itemView);
            try {
                img = itemView.findViewById(R.id.img);
                txt_subject = itemView.findViewById(R.id.txt_subject);
                txt_date = itemView.findViewById(R.id.txt_date);

                txt_from = itemView.findViewById(R.id.txt_from);
                txt_to = itemView.findViewById(R.id.txt_to);

                itemView.setOnClickListener(this);


            }
            catch (Exception e){
                App.log(e.getMessage());
            }
        }

        @Override
        public void onClick(View view) {



        }


    }
}
