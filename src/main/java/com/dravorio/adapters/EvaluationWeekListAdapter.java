/*
 * Lists the weeks of one quarter inside the quarter card. Each row shows the lesson number, the
 * degree to one decimal and the letter, with the degree and letter tinted by the week's colour.
 * The download button posts to StudentSkillCertification through a LoaderDialog. It sends the same
 * fields as the quarter download plus LessonNo. A tap elsewhere on the row opens MainActivity with
 * the target "Evaluationskills" and the QuarterData as the "data" extra.
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.QuarterData;
import com.dravorio.dialogs.LoaderDialog;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.MainActivity;

import java.util.HashMap;
import java.util.List;

public class EvaluationWeekListAdapter extends RecyclerView.Adapter<EvaluationWeekListAdapter.ViewHolder> {
    LayoutInflater mInflater;
    List<QuarterData> Data;

    public EvaluationWeekListAdapter(List<QuarterData> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.week_card_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuarterData item = Data.get(position);
        // A null Letter is replaced with an empty string on the model itself, so later binds and
        // the object later put in the intent carry "" instead of null.
        if (item.Letter == null)
            item.Letter = "";
        else
            item.Letter = Data.get(position).Letter;

        holder.item = item;
        holder.txt_num.setText(App.context.getString(R.string.week_no)+ " " + item.LessonNo);
        // %.1f rounds to one decimal, e.g. 8.46 shows "8.5". It uses the default locale, so the
        // decimal mark may be a comma.
        holder.txt_grade.setText(String.format("%.1f",item.Degree));
        holder.txt_total.setText(item.Letter);
        holder.txt_total.setTextColor(App.context.getResources().getColor(item.getColor()));
        holder.txt_grade.setTextColor(App.context.getResources().getColor(item.getColor()));
        // Both are always shown here, whereas the quarter card hides its own button until the
        // quarter is finished.
        holder.btn.setVisibility(View.VISIBLE);
        holder.sep.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        QuarterData item;
        TextView txt_grade;
        TextView txt_total;
        TextView txt_num;
        ImageButton btn;
        View sep;
        ViewHolder(View itemView) {
            super(itemView);

            txt_grade = itemView.findViewById(R.id.txt_grade);
            txt_total = itemView.findViewById(R.id.txt_total);
            txt_num = itemView.findViewById(R.id.txt_num);
            btn = itemView.findViewById(R.id.btn_download);
            sep = itemView.findViewById(R.id.sep);

            btn.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * The row's button and the row itself share this listener; the view argument decides
         * between download and navigation.
         */
        @Override
        public void onClick(View view) {
            if(view == btn)
            {
                HashMap body = new HashMap<>();
                body.put("QuarterId",item.QuarterId);
                body.put("StudentIds",DataManager.currentChild.StudentId);
                // today was built with the full year, so getYear() already gives the calendar year.
                int year = DataManager.today.getYear();
                body.put("YearNumber",year);
                body.put("YearId",item.SchoolYearId);
                // LessonNo narrows the request to this week; the other four keys match the
                // quarter-level download.
                body.put("LessonNo",item.LessonNo);


                LoaderDialog pg = new LoaderDialog(itemView.getContext().getString(R.string.wait_loading_file), App.currentActivity, LoaderDialog.OPEN_FILE, App.rootURL + "StudentSkillCertification", body);
                pg.show();
            }
            else {
                // putExtra with item compiles only because QuarterData is Serializable or
                // Parcelable. If adding extras throws, the error is logged and the activity still
                // starts.
                Intent intent = new Intent(view.getContext(), MainActivity.class);
                try {
                    intent.putExtra("target", "Evaluationskills");
                    intent.putExtra("data", item);

                } catch (Exception e) {
                    App.log(e.getMessage());
                }
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
        }
    }
}
