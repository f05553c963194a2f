/*
 * Lists borrowed books with their borrowing, due, remaining and actual return dates. The
 * remaining-time text is coloured by delivery state, and tapping a row opens BookDetailsActivity
 * with the Book under the extra "data". The inflater is built from App.context in the constructor,
 * so App.context must already be set.
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Book;
import com.dravorio.managers.SettingsManager;
import com.dravorio.pages.BookDetailsActivity;

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.ViewHolder> {

    List<Book> Data;
    LayoutInflater mInflater;

    public BookListAdapter(List<Book> items) {
        Data = items;
        mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.book_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any exception during binding is logged, leaving the row with whatever it showed before.
        try {
            Book item = Data.get(position);
            holder.book = item;
            System.out.println(item.RemainingTime);
            // The colour is chosen by exact match on the raw field: "Not Yet Delivered" gives
            // magenta, and any other value gives cyan. The shown text comes from
            // getRemainingTime(). A null field throws here and is caught below.
            if(item.RemainingTime.equals("Not Yet Delivered")){
                holder.txt_remaining_time_date.setTextColor(Color.MAGENTA);
            }else{
                holder.txt_remaining_time_date.setTextColor(Color.CYAN);
            }
            holder.txt_book_title.setText(item.getBookName());
            holder.txt_borrowing_date.setText(item.getBorrowing());
            holder.txt_back_time_date.setText(item.getBackTime());
            holder.txt_remaining_time_date.setText(item.getRemainingTime());
            holder.txt_actual_return_date.setText(item.getActuralReturn());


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
        TextView txt_borrowing_date;
        TextView txt_back_time_date;
        TextView txt_remaining_time_date;
        TextView txt_actual_return_date;
       ImageView moreImg ;
        Book book;


        ViewHolder(View view) {
            super(view);

            txt_book_title = view.findViewById(R.id.txt_book_title);
            txt_borrowing_date = view.findViewById(R.id.txt_borrowing_date);
            txt_back_time_date = view.findViewById(R.id.txt_backtime_date);
            txt_remaining_time_date = view.findViewById(R.id.txt_remaining_date);
            txt_actual_return_date = view.findViewById(R.id.txt_actual_return);
            moreImg = view.findViewById(R.id.img_book_more);
            // The arrow is picked once per holder: "ar" gives less_than and "en" gives
            // ic_more_than. Any other culture keeps the layout's image.
            if(App.settings.culture.equals("ar")){
                moreImg.setImageResource(R.drawable.less_than);
            }else if(App.settings.culture.equals("en")){
                moreImg.setImageResource(R.drawable.ic_more_than);
            }
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                Intent i = new Intent(view.getContext(), BookDetailsActivity.class);
                // Putting a Book in an Intent extra requires Book to be Serializable or
                // Parcelable.
                i.putExtra("data", book);
                // NEW_TASK lets startActivity work even when the view's context is not an
                // activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(i);
            } catch (Exception e) {
                App.log(e.getMessage());
            }
        }
    }
}
