/*
 * Pages through image paths, one card each. Picasso loads each card's image from
 * App.uploadsRootURL plus the path, and tapping the image opens that full URL in an
 * ImageViewerDialog.
 */
package com.dravorio.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.dialogs.ImageViewerDialog;
import com.squareup.picasso.Picasso;

class NewsDetailsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private String[] data;

    public NewsDetailsPagerAdapter(Context context, String[] data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.slider_news_details_card_item, container, false);
        // The card is added to the container and returned as its own page key. isViewFromObject
        // matches that key by identity and destroyItem removes it.
        container.addView(layout);
        final String imageUrl = data[position];

        // An empty listener makes the card clickable, so taps outside the image are consumed by
        // the card.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        ImageView imageView = layout.findViewById(R.id.img);
        Picasso.get().load(App.uploadsRootURL + imageUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageViewerDialog(App.uploadsRootURL + imageUrl, App.currentActivity).show();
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
        // One page per path; a null array would throw here.
        return data.length;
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
