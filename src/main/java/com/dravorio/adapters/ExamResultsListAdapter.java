/*
 * Shows exam results as cards with subject, grade, mark out of total, a percentage bar and an
 * icon. The bar uses the same 90-percent pass and fail drawables as the skill group cards. The
 * whole bind sits in one try block. Any exception while filling a row is logged and leaves that
 * row partly filled.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.ExamResult;

import java.util.List;

public class ExamResultsListAdapter extends RecyclerView.Adapter<ExamResultsListAdapter.ViewHolder> {
    LayoutInflater mInflater;
    List<ExamResult> Data;
    public ExamResultsListAdapter(List<ExamResult> Data) {
        this.Data = Data;
        mInflater = LayoutInflater.from(App.context);
    }

    @NonNull
    @Override
    public ExamResultsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.exam_result_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {
            ExamResult item = Data.get(position);
            // The row is made visible and given fresh layout params on every bind, so a recycled
            // view does not keep earlier values.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.item = item;
            holder.txt_subject.setText(item.subject);
            holder.txt_grade.setText(item.StudentGrade);
            // Joins the marks with a slash, e.g. studentMark 45 and TotalMark 50 give "45/50".
            holder.txt_result.setText(item.studentMark+ "/" + item.TotalMark);
            // getPercent() is called again for the label, the bar and the threshold check; the
            // three uses agree only if it returns the same value each time.
            holder.txt_percent.setText(item.getPercent()+"%");
            holder.pb.setProgress(item.getPercent());
            holder.img.setImageResource(item.getIcon());
            holder.itemView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels: 5 on each side and 10 on top and bottom.
            param.setMargins(5, 10, 5, 10);
            holder.itemView.setLayoutParams(param);

            // Below 90 the fail drawable is used: a percent of 89 shows fail and 90 shows pass.
            if(item.getPercent() < 90)
                holder.pb.setProgressDrawable(App.context.getDrawable(R.drawable.resultsfailprogress));
            else
                holder.pb.setProgressDrawable(App.context.getDrawable(R.drawable.resultsprogress));

        } catch (Exception e) {
            App.log(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    /**
     * Holds the row's views and the result last bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ExamResult item;
        TextView txt_subject;
        TextView txt_grade;
        TextView txt_result;
        TextView txt_percent;
        ImageView img;
        ProgressBar pb;
        ViewHolder(View itemView) {
            super(itemView);

            // A failed lookup is logged, and the holder is still returned with any fields not yet
            // assigned left null.
            try {
                img = itemView.findViewById(R.id.img);
                txt_subject = itemView.findViewById(R.id.txt_subject);
                txt_grade = itemView.findViewById(R.id.txt_grade);
                txt_percent = itemView.findViewById(R.id.txt_percent);
                txt_result = itemView.findViewById(R.id.txt_result);
                pb = itemView.findViewById(R.id.progressBar);
                itemView.setOnClickListener(this);

            } catch (Exception ex) {
                 App.log(ex.getMessage());
            }

        }

        @Override
        public void onClick(View view) {
        }
    }
}
