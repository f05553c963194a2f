/*
 * Uses the same frame as ErrorDialog, built from question_dialog. The message is set when the
 * dialog is first created, and the answer reaches the caller only through the listener given to
 * the constructor.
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
import com.dravorio.listeners.OnQuestionListener;

/**
 * Asks a yes/no question. Either button closes the dialog and hands the answer to the listener:
 * true for yes, false for no.
 */
public class QuestionDialog extends Dialog {
    public Activity c;
    public String Message;
    /**
     * Both buttons call the listener without a null check, so a dialog built with a null listener
     * throws on the first click.
     */
    public OnQuestionListener listener;
    TextView txt;
    Button btnYes, btnNo;

    public QuestionDialog(String message, Activity a, OnQuestionListener listener) {
        super(a);
        this.c = a;
        Message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay before setContentView; Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.question_dialog);
        txt = findViewById(R.id.txt);
        txt.setText(Message);
        btnYes = findViewById(R.id.yes_btn);
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog is closed before the listener runs, so a listener that opens another
                // dialog or screen does not have this one still on top.
                dismiss();
                // Closing the dialog with back presses neither button, so in that case the
                // listener gets no answer at all.
                listener.onAnswer(true);
            }
        });
        btnNo = findViewById(R.id.no_btn);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                listener.onAnswer(false);
            }
        });
    }
}
