/*
 * Shows bus status updates as a vertical timeline, with one row per status holding an icon, a type
 * title, the posted time and a title line. The line that links a row to the next one is hidden on
 * the last row.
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
import com.dravorio.classes.BusStatus;

import java.util.List;

public class BusStatusListAdapter extends RecyclerView.Adapter<BusStatusListAdapter.ViewHolder> {

    List<BusStatus> Data;
    LayoutInflater mInflater;

    public BusStatusListAdapter(List<BusStatus> items) {
        Data = items;
        mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.bus_status_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BusStatus item = Data.get(position);
        holder.status = item;
        holder.txt_title.setText(item.getRType());
        holder.txt_time.setText(item.PostedTime);
        holder.txt_details.setText(item.Title);
        // getIcon returns a drawable resource id for this status.
        holder.img.setImageResource(item.getIcon());

        // With 3 items, only position 2 meets 2 >= 2 and hides its line. INVISIBLE keeps the row's
        // layout width. Both branches set visibility so a recycled holder never keeps the wrong
        // state.
        if(position >= Data.size() - 1)
            holder.line.setVisibility(View.INVISIBLE);
        else
            holder.line.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView img;
        TextView txt_title;
        TextView txt_time;
        TextView txt_details;
        BusStatus status;
        View line;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            txt_title = view.findViewById(R.id.txt_title);
            txt_time = view.findViewById(R.id.txt_time);
            txt_details = view.findViewById(R.id.txt_details);
            line = view.findViewById(R.id.line);
        }

    }
}
