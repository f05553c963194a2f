/*
 * Shows a list of WorkGroup entries as cards, each with a date and a nested vertical list. The
 * outer ViewHolder gives its inner RecyclerView a LinearLayoutManager once. Each bind then builds
 * a new ItemsListAdapter over that group's Data and attaches it, so the inner list always matches
 * the group currently bound.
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
import com.dravorio.classes.ItemPiece;
import com.dravorio.classes.WorkGroup;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    List<? extends WorkGroup<?>> Data;
    LayoutInflater mInflater;
    public GroupListAdapter(List<? extends WorkGroup<?>> data) {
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

        // Read through the raw WorkGroup type, so its Data passes to ItemsListAdapter without
        // compile-time element checks; the element type is checked only when ItemsListAdapter
        // casts each entry to ItemPiece.
        final WorkGroup item = Data.get(position);
        holder.group = item;
        holder.txt_date.setText(item.Date);

        // A new inner adapter on every bind replaces the one left by the previous group when a
        // card is recycled.
        holder.itemsAdapter = new ItemsListAdapter(item.Data);
        holder.itemsRecyclerView.setAdapter(holder.itemsAdapter);
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView txt_date;


        WorkGroup group;
        ItemsListAdapter itemsAdapter;


        RecyclerView itemsRecyclerView;

        ViewHolder(View itemView) {

            super(itemView);
            txt_date = itemView.findViewById(R.id.txt_date);
            itemsRecyclerView = itemView.findViewById(R.id.rv);
            // Set once per holder; the layout manager stays with the inner RecyclerView across all
            // later rebinds.
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }


    }
}
