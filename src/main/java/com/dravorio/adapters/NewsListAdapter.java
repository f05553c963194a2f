/*
 * Shows News entries as cards with title, date, description and an image loaded by Picasso. For
 * entries where isYoutube is true, a shade view and a youtube icon are shown over the image. The
 * holder keeps the bound News. Tapping a card opens NewsDetailsActivity with the news id under
 * "Id" and the object under "data".
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.News;
import com.dravorio.pages.NewsDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    List<News> Data;
    LayoutInflater mInflater;
    public NewsListAdapter(List<News> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.news_card_itrm, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        final News item = Data.get(position);
        holder.news = item;
        holder.txt_title.setText(item.Title);
        holder.txt_date.setText(item.PostDate);
        // A null description is mapped to an empty string before display.
        holder.txt_hint.setText(item.Description == null ? "" : item.Description);

        // Both overlay views are set in both branches, so a reused card gains or drops the overlay
        // to match its new item.
        if(item.isYoutube()){
            holder.img_shade.setVisibility(View.VISIBLE);
            holder.img_youtube.setVisibility(View.VISIBLE);

        }
        else{
            holder.img_shade.setVisibility(View.GONE);
            holder.img_youtube.setVisibility(View.GONE);
        }


        // Picasso shows the animated preloader while loading and icn_error if loading fails;
        // loading into the same ImageView cancels any pending request left from the recycled
        // card's previous item.
        Picasso.get().load(item.getImage()).placeholder(R.drawable.animated_preloader).error(R.drawable.icn_error).into(holder.img);


    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_title,txt_date;
        ImageView img,img_youtube;
        View img_shade;
        TextView txt_hint;
        News news;

        ViewHolder(View itemView) {

            super(itemView);
            img = itemView.findViewById(R.id.img);
            img_youtube = itemView.findViewById(R.id.img_youtube);
            img_shade = itemView.findViewById(R.id.img_shade);

           txt_title = itemView.findViewById(R.id.txt_title);
            txt_hint = itemView.findViewById(R.id.txt_hint);
            txt_date = itemView.findViewById(R.id.txt_date);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
          // The intent is created outside the try, so the activity still starts if reading the id
          // or adding the object throws; it then lacks the extras that were not yet added.
          Intent detsIntent = new Intent(view.getContext(), NewsDetailsActivity.class);
            try {

                detsIntent.putExtra("Id", this.news.NewsId);
                detsIntent.putExtra("data", news);

            }
            catch (Exception e){
                App.log(e.getMessage());

            }

              // NEW_TASK lets the start succeed when view.getContext() is not an Activity, since
              // rows are inflated through App.context.
              detsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               view.getContext().startActivity(detsIntent);
          }

    }
}
