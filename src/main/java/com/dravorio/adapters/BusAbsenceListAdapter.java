/*
 * Lists a student's bus absence periods with from and to dates and labels for the going and
 * returning legs. Each row's close button opens a QuestionDialog with the holder as its listener.
 * A yes answer starts a ServiceAsyncTask that calls the delete endpoint for that absence. The task
 * reports to the OnServiceListener given to the adapter.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.BusAbsence;
import com.dravorio.dialogs.QuestionDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnQuestionListener;
import com.dravorio.listeners.OnServiceListener;

import java.util.List;

public class BusAbsenceListAdapter extends RecyclerView.Adapter<BusAbsenceListAdapter.ViewHolder> {

    private final List<BusAbsence> mValues;
    /**
     * Handed to every delete task, so the adapter's owner receives the service results.
     */
    public OnServiceListener listener;

    public BusAbsenceListAdapter(List<BusAbsence> items, OnServiceListener listener) {
        mValues = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bus_absences, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            BusAbsence item = mValues.get(position);
            holder.busAbsence = item;

            holder.txt_from.setText(item.FromDate);
            holder.txt_to.setText(item.ToDate);
            // IsGoing controls the arrival label and IsReturning the departure label. Both are set
            // on every bind because holders are recycled.
            holder.txt_arv.setVisibility(item.IsGoing ? View.VISIBLE : View.GONE);
            holder.txt_dept.setVisibility(item.IsReturning ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            App.log(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnQuestionListener {

        public TextView txt_time;
        public TextView txt_dept;
        public TextView txt_from;
        public TextView txt_to;
        public TextView txt_arv;
        public View btn_close;
        public BusAbsence busAbsence;

        public ViewHolder(View view) {
            super(view);
            // If a lookup or the listener setup throws, the error is only logged and the holder is
            // still created.
            try {
                txt_from = view.findViewById(R.id.from);
                txt_to = view.findViewById(R.id.to);
                txt_arv = view.findViewById(R.id.arrival);
                txt_dept = view.findViewById(R.id.departure);
                btn_close = view.findViewById(R.id.close);
                txt_time = view.findViewById(R.id.time);

                btn_close.setOnClickListener(this);
            } catch (Exception e) {
                App.log(e.getMessage());
            }
        }

        @Override
        public void onClick(View view) {
            // The holder itself answers the dialog, so onAnswer knows which absence to delete.
            QuestionDialog dialog = new QuestionDialog(view.getResources().getString(R.string.sure_delete), App.currentActivity, this);
            dialog.show();
        }

        @Override
        public void onAnswer(boolean response) {
            if (response) {
                // The absence id is appended as a query parameter. For example, id 42 gives
                // rootURL + "DeleteBusStudentAbcent?BusAbcentStudentId=42".
                String url = App.rootURL + "DeleteBusStudentAbcent?BusAbcentStudentId=" + busAbsence.BusAbcentStudentId;
                ServiceAsyncTask task = new ServiceAsyncTask(listener, App.currentActivityClass, true);
                task.execute(new String[]{url});
            }
        }
    }
}
