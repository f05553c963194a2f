/*
 * Shows notifications as a list whose rows use a bold title until the notification is read and
 * tint their icon with the notification's colour. Tapping a row marks its notification as read and
 * opens NotificationDetailsActivity. The notification goes to that screen both as a whole object
 * and as separate extras, one per field. Each holder keeps the notification it was last bound to,
 * so the click handler acts on the current row.
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Notification;
import com.dravorio.pages.NotificationDetailsActivity;

import java.util.List;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {
    /**
     * The list is held by reference, not copied. Changes the caller makes must be followed by a
     * notify call so that rows and item count stay in step.
     */
    List<Notification> Data;
    LayoutInflater mInflater;


    public NotificationsListAdapter(List<Notification> data) {
        this.Data = data;
        // Rows are inflated from App.context rather than from the parent's context, so
        // v.getContext() in the click handler returns that same context.
        this.mInflater = LayoutInflater.from(App.context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification n = Data.get(position);
        // The holder keeps the bound item because onClick gets only the view. Without this a
        // recycled holder would open the notification it showed earlier.
        holder.n=n;
        holder.txt_title.setText(n.Title);
        holder.txt_date.setText(n.messageDate);
        // This branch must set both cases. A recycled holder would otherwise keep the typeface
        // from its previous row.
        if (n.IsRead) {
            holder.txt_title.setTypeface(App.tfNormal, Typeface.NORMAL);
        } else {
            holder.txt_title.setTypeface(App.tfBold, Typeface.BOLD);
        }
        // getColor() is used as a colour resource id. The same id sets the title colour and, as a
        // ColorStateList, tints the icon, so the title and icon always match.
        holder.txt_title.setTextColor(App.context.getResources().getColor(n.getColor()));
        ColorStateList colorStateList = AppCompatResources.getColorStateList(App.context, n.getColor());
        ImageViewCompat.setImageTintList(holder.img, colorStateList);
        holder.img.setImageResource(n.getIcon());
    }


    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView txt_title,txt_date;
        Notification n;


        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            txt_title = itemView.findViewById(R.id.txt);
            txt_date = itemView.findViewById(R.id.txt_date);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This changes only the in-memory object. The bold title gives way to the normal one
            // the next time this row is bound.
            n.IsRead = true;
            Intent intent = new Intent(v.getContext(), NotificationDetailsActivity.class);
            try {
                // The whole object is sent under "data" and each field also under its own key. If
                // any putExtra throws, the error is logged and the activity still starts with
                // whatever extras were added.
                intent.putExtra("data", n);
                intent.putExtra("Id", n.MessageId);
                intent.putExtra("BackgColor", n.BackgColor);
                intent.putExtra("messageDate", n.messageDate);
                intent.putExtra("MessageId", n.MessageId);
                intent.putExtra("StudentId", n.StudentId);
                intent.putExtra("Title", n.Title);
                intent.putExtra("messageContent", n.messageContent);
                intent.putExtra("IsRead", n.IsRead);
                intent.putExtra("IsImage", n.IsImage);
                intent.putExtra("IsPDF", n.IsPDF);
                intent.putExtra("IsQuestion", n.IsQuestion);

            } catch (Exception e) {
                App.log(e.getMessage());
            }
            // Needed when the context is not an Activity, because startActivity from such a
            // context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(intent);


        }

    }
}
