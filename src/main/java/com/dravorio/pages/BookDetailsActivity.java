package com.dravorio.pages;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Book;
import com.squareup.picasso.Picasso;

/**
 * Shows the book of the "data" extra: name, cover, description, and its borrowing, due and return
 * dates.
 */
public class BookDetailsActivity extends MasterPage {

    Book data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backTarget = "Library";
        setContentView(R.layout.activity_book_details);
        setActivity();
        setTitle(R.string.more_menu_library);
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        data = (Book) getIntent().getSerializableExtra("data");
        fillView();
    }

    /**
     * The dates are parsed from their millisecond text, the return date last: a book not yet
     * returned has none and shows an empty return date.
     */
    private void fillView() {
        try {
            ((TextView) findViewById(R.id.txt_name)).setText(data.getBookName());
            ((TextView) findViewById(R.id.txt_description)).setText(data.getDescription());
            Picasso.get().load(data.getImage()).placeholder(R.drawable.animated_preloader).error(R.drawable.clip).into((ImageView) findViewById(R.id.img));
            ((TextView) findViewById(R.id.txt_borrowing)).setText(data.getBorrowing());
            ((TextView) findViewById(R.id.txt_back)).setText(data.getBackTime());
            ((TextView) findViewById(R.id.txt_return)).setText(data.getActuralReturn());
        } catch (Exception e) {
            App.log(e.getMessage());
        }
    }
}
