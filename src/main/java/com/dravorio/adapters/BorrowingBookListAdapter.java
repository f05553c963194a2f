/*
 * Fills a dashboard list with borrowed books, showing each title, cover image, due date and
 * remaining time. Covers load through Picasso, with an animated placeholder while loading and a
 * fixed image on error. Each row registers a click listener whose handler is empty, so a tap has
 * no effect.
 */
package com.dravorio.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Book;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BorrowingBookListAdapter extends RecyclerView.Adapter<BorrowingBookListAdapter.ViewHolder> {

    List<Book> Data;
    LayoutInflater mInflater;

    public BorrowingBookListAdapter(List<Book> items) {
        Data = items;
        mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.borrwing_book_dashboard_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            Book item = Data.get(position);
            holder.book = item;

            holder.txt_book_title.setText(item.getBookName());
            holder.txt_back_time_date.setText(item.getBackTime());
            holder.txt_remaining_time_date.setText(item.getRemainingTime());

            // Picasso loads off the main thread. into() replaces any earlier request for the same
            // ImageView, so a recycled row will not end up with the previous book's cover.
            Picasso.get().load(item.getImage()).placeholder(R.drawable.animated_preloader).error(R.drawable.clip).into(holder.imgBook);

        } catch (Exception e) {
            App.log(e.getMessage());
            System.out.println(" ++++++++++++++++++++" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView txt_book_title;

        ImageView imgBook ;
        TextView txt_back_time_date;
        TextView txt_remaining_time_date;
        Book book;


        ViewHolder(View view) {
            super(view);

            txt_book_title = view.findViewById(R.id.txt_book_title);
            // The family name is fixed to "AppBold-en" and does not follow App.settings.culture.
            // Typeface.create falls back to the default family when no font with that name is
            // known.
            txt_book_title.setTypeface(Typeface.create("AppBold-en",Typeface.NORMAL));
            imgBook = view.findViewById(R.id.img_book);
            txt_back_time_date = view.findViewById(R.id.txt_backtime_date);
            txt_remaining_time_date = view.findViewById(R.id.txt_remaining_date);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

        }
    }
}
