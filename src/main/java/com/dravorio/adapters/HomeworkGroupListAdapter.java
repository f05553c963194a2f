/*
 * Shows a list of Homework groups as cards, each with a date header and a nested vertical list of
 * that group's items. Each holder gives its inner RecyclerView a vertical layout manager once,
 * when it is created. Each bind then attaches a new ItemsListAdapter built over the group's Data.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Homework;
import com.dravorio.classes.WorkGroup;

import java.util.List;

public class HomeworkGroupListAdapter extends RecyclerView.Adapter<HomeworkGroupListAdapter.ViewHolder> {

    List<WorkGroup<Homework>> Data;
    LayoutInflater mInflater;
    public HomeworkGroupListAdapter(List<WorkGroup<Homework>> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.group_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Read through the raw WorkGroup type, so item.Data reaches ItemsListAdapter with no
        // generic check; each entry must still cast to ItemPiece there.
        final WorkGroup item = Data.get(position);
        holder.group = item;
        holder.txt_date.setText(item.Date);

        // Replacing the inner adapter on every bind keeps a recycled card from showing the
        // previous group's items.
        holder.itemsAdapter = new ItemsListAdapter(item.Data);
        holder.itemsRecyclerView.setAdapter(holder.itemsAdapter);
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        TextView txt_date;

        ItemsListAdapter itemsAdapter;
        WorkGroup group;


        RecyclerView itemsRecyclerView;

        ViewHolder(View itemView) {

            super(itemView);
            txt_date = itemView.findViewById(R.id.txt_date);
            itemsRecyclerView = itemView.findViewById(R.id.rv);
            // The vertical layout manager is attached once per holder and reused by every adapter
            // swapped in later.
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }



    }
}
