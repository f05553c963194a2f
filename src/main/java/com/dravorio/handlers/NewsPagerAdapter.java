/*
 * Builds one slider card per News item, showing its title, post date and a Picasso-loaded image.
 * Tapping the image opens NewsDetailsActivity for that item. Each card is added to the container
 * and returned as its own page key.
 */
package com.dravorio.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.News;
import com.dravorio.pages.NewsDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

class NewsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<News> data;

    public NewsPagerAdapter(Context context, List<News> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.slider_news_card_item, container, false);
        container.addView(layout);

        // The pager only asks for positions below getCount, which is data.size().
        final News news = data.get(position);

        ((TextView) layout.findViewById(R.id.txt_title)).setText(news.Title);
        ((TextView) layout.findViewById(R.id.txt_date)).setText(news.PostDate);
        ImageView img = layout.findViewById(R.id.img);
        Picasso.get().load(news.getImage()).into(img);
        layout.findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.log(String.valueOf(news));
                App.log(String.valueOf(news.NewsId));
                // The item is sent both as its id under "Id" and as the whole object under "data".
                // For putExtra to accept the object, News has to be Serializable or Parcelable.
                Intent nxt = new Intent(v.getContext(), NewsDetailsActivity.class);
                nxt.putExtra("Id", news.NewsId);
                nxt.putExtra("data", news);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is
                // not an Activity.
                nxt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(nxt);
            }
        });
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

}
