/*
 * A filter popup that lets the user pick a subject from a spinner and a from/to date range, then
 * notifies an OnFilterListener. Subject data and start dates may be supplied before or after the
 * dialog is shown. setSpinerData and setFilterDates store their input and touch the views only if
 * those already exist, while onCreate applies whatever was stored. Each date label opens its own
 * DatePickerDialog, and its text is re-read from that picker in dd/MM/yyyy form.
 */
package com.dravorio.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Subject;
import com.dravorio.listeners.OnFilterListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FilterDialog extends Dialog{

    public Activity c;
    public Dialog d;
    public Button apply_btn;
    public ImageButton close_btn;
    public TextView txt_subject,txt_from,txt_to;
    public Spinner spinner;
    /**
     * Built by setSpinerData and kept in a field so that onCreate can attach it when the data
     * arrived before the spinner existed.
     */
    ArrayAdapter<String> sub_adapter;
    public List<Subject> sub_Data;
    public List<String> sub_txt;
    public String subject;
    public OnFilterListener listener;
    DatePickerDialog date_from,date_to;
    /**
     * Without a listener, the apply button only dismisses the dialog.
     */
    public FilterDialog(Activity a) {
        super(a);
        this.c = a;
    }
    public FilterDialog(Activity a,OnFilterListener listener) {
        super(a);
        this.listener=listener;
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView. The transparent window
        // background leaves only the layout's own drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.filter_window);

        spinner=findViewById(R.id.subject_spn);
        if(sub_adapter!=null) {
            spinner.setAdapter(sub_adapter);
        }

        apply_btn=findViewById(R.id.apply_btn);
        apply_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // onFilterApplied gets no arguments; the chosen subject and dates stay readable
                // through getSubject, getDateFrom and getDateTo after dismissal.
                if(listener!=null)
                listener.onFilterApplied();

                dismiss();
            }
        });
        close_btn=findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        txt_from=findViewById(R.id.from_txt);
        txt_to=findViewById(R.id.to_txt);
         // The pickers start at the stored from_/to_ fields, which are all 0 unless setFilterDates
         // ran before the dialog was first shown; months are zero-based, as in Calendar.
         date_from = new DatePickerDialog(this.c,R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int months,
                                  int dayOfMonth) {
                // The callback ignores its year, month and day arguments and re-reads the picker
                // through getDateFrom.
                txt_from.setText(getDateFrom());
            }
        }, from_y,from_m,from_d);
        date_to = new DatePickerDialog(this.c,R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int months,
                                  int dayOfMonth) {
                txt_to.setText(getDateTo());
            }
        }, to_y,to_m,to_d);
        txt_from.setText(getDateFrom());
        txt_to.setText(getDateTo());

        txt_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              date_from.show();
            }
        });

        txt_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_to.show();
            }
        });

    }
    /**
     * Spinner position 0 is the localized "all" entry, so each subject sits one position after its
     * index in sub_Data; for example, spinner position 3 maps to sub_Data.get(2).
     */
    public void setSpinerData(List<Subject> subjectData){
        sub_Data=subjectData;
        sub_txt=new ArrayList<>();
        sub_txt.add(c.getString(R.string.all));
        for(Subject subject:sub_Data){
            sub_txt.add(subject.getName());
        }
        //spinner adapter
        sub_adapter = new ArrayAdapter<String>(c,android.R.layout.simple_spinner_item,sub_txt);
        sub_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(spinner!=null)
        spinner.setAdapter(sub_adapter);
    }
    /**
     * Returns null for the "all" entry or if anything throws, such as when the spinner or sub_Data
     * is not set yet; otherwise it returns the selected subject's SubjectId.
     */
    public String getSubject(){
        String subjectId=null;
        try {
            int possition=spinner.getSelectedItemPosition();
            if(possition>0)
                subjectId=sub_Data.get(possition - 1).SubjectId;

        } catch (Exception e) {

        }
        return subjectId;
    }

    /**
     * Initial picker dates as year, zero-based month and day; they are read only when a picker is
     * created in onCreate or setFilterDates.
     */
    public int from_y,from_m,from_d,to_y,to_m,to_d;
    /**
     * Both date getters read the picker's current selection rather than the from_/to_ fields, so
     * they reflect the user's choice; the pickers must already exist, as created by onCreate or
     * setFilterDates.
     */
    public String getDateTo(){
        int newyear=date_to.getDatePicker().getYear();
        int newmonth=date_to.getDatePicker().getMonth();
        int newday=date_to.getDatePicker().getDayOfMonth();

        Calendar cal=Calendar.getInstance(Locale.US);
        cal.set(newyear,newmonth,newday,0,0,0);

        // The month is zero-based, so a picker month of 2 with day 5 formats as 05/03 followed by
        // the four-digit year; the fixed English locale keeps the output independent of the device
        // locale.
        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        return (sdf.format(cal.getTimeInMillis()));
    }
    public String getDateFrom(){
        int newyear=date_from.getDatePicker().getYear();
        int newmonth=date_from.getDatePicker().getMonth();
        int newday=date_from.getDatePicker().getDayOfMonth();

        Calendar cal=Calendar.getInstance(Locale.US);
        cal.set(newyear,newmonth,newday);

        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        return (sdf.format(cal.getTime()));
    }

    /**
     * Stores the start dates and rebuilds both pickers so that they open at the new dates. The
     * labels are refreshed only if onCreate has already found them; otherwise onCreate later
     * builds the pickers again from these fields.
     */
    public void setFilterDates(int from_y, int from_m, int from_d, int to_y, int to_m, int to_d) {
        this.from_y=from_y;
        this.from_m=from_m;
        this.from_d=from_d;
        this.to_y=to_y;
        this.to_m=to_m;
        this.to_d=to_d;
        App.log(from_y+" - "+from_m+" - "+from_d+" - "+to_y+" - "+to_m+" - "+to_d);
        date_from = new DatePickerDialog(this.c,R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int months,
                                  int dayOfMonth) {
                txt_from.setText(getDateFrom());
            }
        }, from_y,from_m,from_d);
        date_to = new DatePickerDialog(this.c,R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int months,
                                  int dayOfMonth) {
                txt_to.setText(getDateTo());
            }
        }, to_y,to_m,to_d);
        if(txt_from!=null)
        txt_from.setText(getDateFrom());
        if(txt_to!=null)
        txt_to.setText(getDateTo());
    }
}
