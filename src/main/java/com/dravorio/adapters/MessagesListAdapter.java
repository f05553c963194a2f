/*
 * Shows ParentMessage entries as rows with type, title and post date, drawing the type in bold
 * when the message is unread. Each bind stores the message on its holder. A tap opens
 * MessageDetailsActivity with the message id under "Id" and the whole message under "data".
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.ParentMessage;
import com.dravorio.pages.MessageDetailsActivity;

import java.util.List;

public class MessagesListAdapter extends RecyclerView.Adapter<MessagesListAdapter.ViewHolder> {

    List<ParentMessage> Data;
    LayoutInflater mInflater;
    public MessagesListAdapter(List<ParentMessage> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {


            final ParentMessage item = Data.get(position);
            holder.message = item;
            holder.txt_type.setText(item.MessageType);
            holder.txt_msg.setText(item.Title);
            holder.txt_date.setText(item.PostDate);

            // Both branches set a typeface, so a recycled row never keeps the bold style of the
            // message it showed before.
            if(item.IsReaded)
                holder.txt_type.setTypeface(App.tfNormal,Typeface.NORMAL);
            else
                holder.txt_type.setTypeface(App.tfBold,Typeface.BOLD);
        }
        catch (Exception e){
            // Only logged: a failure partway through leaves the later fields as the previous bind
            // left them.
            App.log(e.getMessage());

        }



    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_type,txt_msg,txt_date;

        ParentMessage message;

        ViewHolder(View itemView) {

            super(itemView);
            txt_msg = itemView.findViewById(R.id.txt_msg);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_type = itemView.findViewById(R.id.txt_type);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {

                // The whole intent setup is inside the try, so if message is null the id read
                // throws, the error is logged and nothing starts.
                Intent detsIntent = new Intent(view.getContext(), MessageDetailsActivity.class);
                detsIntent.putExtra("Id", this.message.MessageId);
                // The message object can be passed to putExtra only because ParentMessage is
                // Serializable or Parcelable.
                detsIntent.putExtra("data", message);
                // NEW_TASK is required when view.getContext() is not an Activity, which can happen
                // since rows are inflated through App.context.
                detsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(detsIntent);
            }
            catch (Exception e){
                App.log(e.getMessage());

            }

        }

    }
}
