/*
 * Lists NextDash entries as cards with subject text, long date, title, a two-digit day count and
 * an icon. A separator line marks each change of type between neighbouring items. The adapter does
 * not sort, so the separators form groups only when the list arrives ordered by type.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.NextDash;

import java.util.List;

public class DashNextListAdapter extends RecyclerView.Adapter<DashNextListAdapter.ViewHolder> {
    LayoutInflater mInflater;
    List<NextDash> Data;

    public DashNextListAdapter(List<NextDash> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dash_next_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NextDash item = Data.get(position);
        holder.item = item;
        // Position 0 never gets a separator because it has no item before it. Example: types A, A,
        // B give GONE, GONE, VISIBLE. Both branches set visibility so a recycled view never keeps
        // the last row's state. getType() must not return null on the current item, because equals
        // is called on it.
        if(position > 0 && !item.getType().equals(Data.get(position-1).getType()))
            holder.sep.setVisibility(View.VISIBLE);
        else
            holder.sep.setVisibility(View.GONE);

        holder.txt_subject.setText(item.getText());
        holder.txt_date.setText(item.LongDate);
        holder.txt_title.setText(item.Title);

        // %02d pads to at least two digits: 5 shows "05", 12 stays "12", and 100 or more prints
        // all its digits.
        holder.txt_days.setText(String.format("%02d", item.RemainingDays));
        holder.img.setImageResource(item.getIcon());
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    /**
     * Views are looked up once here and reused on every rebind of this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        NextDash item;
        TextView txt_title;
        TextView txt_subject;
        TextView txt_date;
        TextView txt_days;
        ImageView img;
        View sep;

        ViewHolder(View itemView) {
            super(itemView);
            sep = itemView.findViewById(R.id.sep);
            img = itemView.findViewById(R.id.img);
            txt_subject = itemView.findViewById(R.id.txt_subject);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_days = itemView.findViewById(R.id.txt_days);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
