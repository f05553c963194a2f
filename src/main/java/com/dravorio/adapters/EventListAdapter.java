/*
 * Shows events as cards with a title, start and end text, an availability label and an image
 * loaded with Picasso. Tapping a card opens EventDetailsActivity with the event id and the event
 * itself as extras. The shade and video overlay views are hidden on every bind.
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Event;
import com.dravorio.pages.EventDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {
    List<Event> Data;
    LayoutInflater mInflater;



    public EventListAdapter(List<Event> data) {
        Data = data;
        this.mInflater = LayoutInflater.from(App.context);

    }






    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.event_card_itrm, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Event item = Data.get(position);
        holder.event = item;
        holder.txt_title.setText(item.getTitle());

        // Only the text before the first "/" is shown as the start, e.g. "abc/def" gives "abc". A
        // value with no slash shows whole. A null value, or one made only of slashes, leaves s[0]
        // unusable and throws.
        String[] s = item.getAvaibleFrom().split("/");

        holder.txt_start_data.setText(s[0]);

        holder.txt_end_data.setText(item.getAvaibleTo());
        // The label is a fixed English string, not a string resource, so it is not translated.
        holder.txt_hint.setText(item.getIsClosed() ? "Not Available" : "Available");




        holder.img_shade.setVisibility(View.GONE);
        holder.img_youtube.setVisibility(View.GONE);
        // Picasso shows the animated placeholder while loading and icn_error on failure. Loading
        // into the same ImageView replaces any earlier request for a recycled row.
        Picasso.get()
                .load(item.getEventsImg())
                .placeholder(R.drawable.animated_preloader)
                .error(R.drawable.icn_error)
                .into(holder.img);


    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    /**
     * Holds the row's views and the event last bound to it; onClick sends that event.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        ImageView img_youtube;
        View img_shade;

        TextView txt_title;
        TextView txt_start_data;
        TextView txt_end_data;
        TextView txt_hint;

        Event event;

        ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            img_youtube = itemView.findViewById(R.id.img_youtube);
            img_shade = itemView.findViewById(R.id.img_shade);

            txt_title = itemView.findViewById(R.id.txt_title);
            txt_hint = itemView.findViewById(R.id.txt_hint);
            txt_end_data = itemView.findViewById(R.id.txt_end_date);
            txt_start_data = itemView.findViewById(R.id.txt_start_date);

            itemView.setOnClickListener(this);
        }

        /**
         * If adding an extra throws, the error is logged and the details screen is still started.
         * NEW_TASK allows starting from a non-Activity context.
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), EventDetailsActivity.class);
            try {
                intent.putExtra("Id", event.getEventsId());
                intent.putExtra("data", event);

            } catch (Exception e) {
                App.log(e.getMessage());
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        }
    }

}
