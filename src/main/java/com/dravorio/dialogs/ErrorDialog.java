/*
 * Builds a title-less dialog on a transparent window from the error_dialog layout and puts the
 * message given to the constructor into its text view.
 */
package com.dravorio.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravorio.R;

/**
 * Shows one message with an OK button that closes the dialog.
 */
public class ErrorDialog extends Dialog {
    public Activity c;
    public String Message;
    TextView txt;
    Button btnOK;

    public ErrorDialog(String message, Activity a) {
        super(a);
        this.c = a;
        Message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.error_dialog);
        txt = findViewById(R.id.txt);
        // Message is read only here, at first show, so changing the field later does not change
        // the text on screen.
        txt.setText(Message);
        btnOK = findViewById(R.id.ok_btn);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
