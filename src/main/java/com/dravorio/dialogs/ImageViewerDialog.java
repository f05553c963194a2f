/*
 * A full-screen dialog that shows one remote image. onCreate hands the URL to Picasso, which shows
 * an animated placeholder while the image loads and an error icon if loading fails, and the close
 * button dismisses the dialog.
 */
package com.dravorio.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;

import com.dravorio.R;
import com.squareup.picasso.Picasso;

public class ImageViewerDialog extends Dialog {
    public Activity c;
    public String URL;
    AppCompatImageView img;

    public ImageViewerDialog(String url, Activity a) {
        // The full-screen black no-title theme lets the image cover the whole screen.
        super(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.c = a;
        URL = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        setContentView(R.layout.image_viewer);

        img = findViewById(R.id.img);
        Picasso.get()
                .load(URL)
                .error(R.drawable.icn_error)
                .placeholder(R.drawable.animated_preloader)
                .into(img);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
