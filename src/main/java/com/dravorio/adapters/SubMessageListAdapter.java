/*
 * Lays out a message thread as chat bubbles. Each message's Target decides the side it sits on and
 * the picture beside it. Messages with Target "Send" are mirrored right-to-left and show the photo
 * of DataManager.currentChild. All other messages are laid out left-to-right and show the sender's
 * icon. Rows are display-only and have no click handling.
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
import com.dravorio.classes.ParentMessage;
import com.dravorio.managers.DataManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubMessageListAdapter extends RecyclerView.Adapter<SubMessageListAdapter.ViewHolder> {
    List<ParentMessage> Data;
    LayoutInflater mInflater;

    public SubMessageListAdapter(List<ParentMessage> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chat_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ParentMessage n = Data.get(position);
        holder.n = n;
        holder.txt_title.setText(n.Description);
        holder.txt_date.setText(n.PostDate);
        // Flipping the layout direction mirrors the whole row, so one layout serves both sides.
        // Each branch sets its own direction so that recycled rows do not keep the other side's
        // layout.
        if(n.Target.equals("Send"))
        {
            holder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // DataManager.currentChild must be set before sent messages are bound. Both images are
            // decoded to 120×120 px and centre-cropped.
            Picasso.get().load(DataManager.currentChild.getImage()).resize(120, 120).centerCrop()
                    .into(holder.img);
        }
        else{
            holder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            // The launcher icon is shown while the sender icon loads and stays if the load fails.
            Picasso.get().load(n.getSenderIcon()).resize(120, 120).centerCrop()
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.img);
        }
    }


    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt_title,txt_date;
        ParentMessage n;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            txt_title = itemView.findViewById(R.id.txt_msg);
            txt_date = itemView.findViewById(R.id.txt_date);
        }
    }
}
