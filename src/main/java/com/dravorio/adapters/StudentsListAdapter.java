/*
 * Lays out the shared list of children as round photo cards and filters them in place by a search
 * string. It does not remove items: rows that fail the filter are collapsed to zero size and
 * marked GONE at bind time, so getItemCount still counts every child. Card sizes come from a width
 * computed once from the current activity's display. Tapping a card stores that child in
 * DataManager.currentChild, which other screens then read, and opens DashboardActivity.
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Child;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.DashboardActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StudentsListAdapter extends RecyclerView.Adapter<StudentsListAdapter.ViewHolder> {
    /**
     * This is the same list object as DataManager.children, so changes in either place show up in
     * the other.
     */
    public List<Child> Data;
    LayoutInflater mInflater;
    int width;
    /**
     * Matched against the Arabic name as typed and against the English name with both sides
     * lower-cased. A null or empty value shows every row. Callers must rebind the rows, for
     * example with notifyDataSetChanged, after changing it.
     */
    public String searchText;

    public StudentsListAdapter() {
        this.Data = DataManager.children;
        this.mInflater = LayoutInflater.from(App.context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // App.currentActivity must be set before this adapter is built. Its display fixes the card
        // size for the life of the adapter.
        App.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Fits three cards per screen width, with room left for spacing. For example, a 1080 px
        // display gives 1080 / 3 − 60 = 300 px.
        width = (displayMetrics.widthPixels / 3) - 60;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.child_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Child n = Data.get(position);
        // The filter runs here, so a new search takes effect only when rows are rebound.
        if (searchText == null || TextUtils.isEmpty(searchText)
                || n.StudentArabicName.contains(searchText)
                || n.StudentEnglishName.toLowerCase().contains(searchText.toLowerCase())) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.n = n;
            holder.txt_title.setText(n.getName());
            holder.txt_grade.setText(n.getGrade());
            holder.c2.setRadius((float) (0.5 * holder.c2.getMeasuredWidth()));
            // The casts assume the layout nests card1 in a LinearLayout and card2 in a
            // FrameLayout. If a cast fails, it is logged and the row keeps its previous sizes.
            try {
                LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) holder.c1.getLayoutParams();
                // The sizes are reset on every match, so a holder collapsed by the else branch and
                // then recycled grows back. With width 300, the outer card is 300 px across with
                // radius 150, which makes it a circle.
                ll1.height = width;
                ll1.width = width;
                holder.c1.setLayoutParams(ll1);
                holder.c1.setRadius((float) (0.5 * width));

                FrameLayout.LayoutParams ll2 = (FrameLayout.LayoutParams) holder.c2.getLayoutParams();
                // The inner card is 10 px smaller, leaving a 5 px ring of the outer card. With
                // width 300 it is 290 px with radius 145.
                ll2.height = width - 10;
                ll2.width = width - 10;
                holder.c2.setLayoutParams(ll2);
                holder.c2.setRadius((float) (0.5 * (width - 10)));
            } catch (Exception e) {
                App.log(e.getMessage());
            }
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                    , RecyclerView.LayoutParams.WRAP_CONTENT);
            // This replaces the zero-size params a collapsed holder may carry, restoring full
            // width and a 5 px margin on each side.
            layoutParams.setMargins(5, 5, 5, 5);

            holder.itemView.setLayoutParams(layoutParams);
            // The image is decoded at twice the card size and centre-cropped to a square. With
            // width 300, that is 600×600.
            Picasso.get().load(n.getImage())
                    .resize(width * 2, width * 2).centerCrop() .into(holder.img);
        } else {
            // Collapse items that do not match the search text
            holder.itemView.setVisibility(View.GONE);
            // Setting GONE alone is not enough. The zero-size params make sure the row takes no
            // space, and its inner cards are zeroed the same way.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
            holder.itemView.setLayoutParams(layoutParams);

            holder.c1.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            holder.c2.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        }
    }


    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView txt_title, txt_grade;
        CardView c1, c2;
        Child n;


        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            txt_title = itemView.findViewById(R.id.txt);
            txt_grade = itemView.findViewById(R.id.txt_grade);
            c1 = itemView.findViewById(R.id.card1);
            c2 = itemView.findViewById(R.id.card2);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // This shared state carries the selected child to DashboardActivity and to other
                // screens that read currentChild, such as the sender image in the message list.
                DataManager.currentChild = n;
                Intent intent = new Intent(v.getContext(), DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            } catch (Exception e) {
                App.log(e.getMessage());
            }

        }

    }
}
