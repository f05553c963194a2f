/*
 * Shows calendar events as cards with the title, details, location, time range and start month and
 * day. An end month and day are added only when the event spans dates. Past events use the normal
 * typeface and others the bold one, both loaded by App.setFonts, which therefore must have run
 * first. Rows take clicks, but the handler is empty.
 */
package com.dravorio.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.CalendarItem;

import java.util.List;

public class CalendarListAdapter extends RecyclerView.Adapter<CalendarListAdapter.ViewHolder> {

    List<CalendarItem> Data;
    LayoutInflater mInflater;

    public CalendarListAdapter(List<CalendarItem> items) {
        Data = items;
        mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.calendar_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CalendarItem item = Data.get(position);
        holder.calendarItem = item;

        holder.txt_title.setText(item.Calender);
        holder.txt_details.setText(item.Details);

        // The arrow only appears when there are details to show.
        if(TextUtils.isEmpty(item.Details))
            holder.btn_arrow.setVisibility(View.GONE);
        else
            holder.btn_arrow.setVisibility(View.VISIBLE);

        holder.txt_location.setText(item.Location);
        // Builds the range by concatenation, so "08:00" and "09:30" give "08:00 - 09:30", and a
        // null side prints as "null".
        holder.txt_time.setText(item.StartTime + " - " + item.EndTime);
        holder.txt_m1.setText(item.getStartMonth());
        holder.txt_d1.setText(item.getStartDay());

        // Plain string equality between PostDate and CalendarEndDate decides single-day versus
        // multi-day. PostDate must be non-null, because there is no try block here. A single-day
        // event hides the second month, the second day and the "to" label.
        if(!item.PostDate.equals(item.CalendarEndDate)){
            holder.txt_m2.setVisibility(View.VISIBLE);
            holder.txt_d2.setVisibility(View.VISIBLE);
            holder.txt_to.setVisibility(View.VISIBLE);
            holder.txt_m2.setText(item.getEndMonth());
            holder.txt_d2.setText(item.getEndDay());
        }else{
            holder.txt_m2.setVisibility(View.GONE);
            holder.txt_d2.setVisibility(View.GONE);
            holder.txt_to.setVisibility(View.GONE);
        }

        // IsOld picks tfNormal with NORMAL style; any other event gets tfBold with BOLD style.
        if (item.IsOld)
        holder.txt_title.setTypeface(App.tfNormal, Typeface.NORMAL);
        else
        holder.txt_title.setTypeface(App.tfBold, Typeface.BOLD);
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView txt_title;
        TextView txt_details;
        TextView txt_m1;
        TextView txt_d1;
        TextView txt_m2;
        TextView txt_d2;
        TextView txt_location;
        TextView txt_time;
        TextView txt_to;
        View btn_arrow;
        CalendarItem calendarItem;

        ViewHolder(View view) {
            super(view);

            txt_title = view.findViewById(R.id.txt_title);
            txt_details = view.findViewById(R.id.txt_details);
            txt_m1 = view.findViewById(R.id.txt_mon1);
            txt_m2 = view.findViewById(R.id.txt_mon2);
            txt_d1 = view.findViewById(R.id.txt_day1);
            txt_d2 = view.findViewById(R.id.txt_day2);
            txt_location = view.findViewById(R.id.txt_location);
            txt_time = view.findViewById(R.id.txt_time);
            txt_to = view.findViewById(R.id.txt_to);
            btn_arrow = view.findViewById(R.id.btn);

            view.setOnClickListener(this);

        }

        /**
         * Rows register this listener, but a tap has no effect.
         */
        @Override
        public void onClick(View view) {
        }
    }
}
