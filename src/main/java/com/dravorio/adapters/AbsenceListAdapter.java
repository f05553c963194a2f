/*
 * Shows one row per absence with its date and, depending on whether a reason is already recorded,
 * either a field to type a cause or the stored reason. The expanded state is kept on each Absence
 * (isExpanded), not on the holder. A click in onClick flips it, and onBindViewHolder restores it
 * when a holder is recycled. Sending a non-empty cause opens a LoaderDialog on
 * App.currentActivity, aimed at the SetAbsentReasonJson endpoint under App.rootURL.
 */
package com.dravorio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Absence;
import com.dravorio.dialogs.LoaderDialog;
import com.dravorio.helpers.Animator;

import java.util.HashMap;
import java.util.List;

public class AbsenceListAdapter extends RecyclerView.Adapter<AbsenceListAdapter.ViewHolder> {

    /**
     * The caller's list is held as given, so any change to it must be followed by the usual
     * RecyclerView notify calls.
     */
    private final List<Absence> mValues;

    public AbsenceListAdapter(List<Absence> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_absence, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Absence item = mValues.get(position);
        holder.absence = item;
        holder.txt_date.setText(item.AbsentDate);
        // A recycled row shows this absence's expanded state, and no cause typed for another one.
        holder.txt_cause.setText("");
        // Both chevrons, the hint and the content area are derived from isExpanded: up chevrons
        // with the hint hidden when expanded, down chevrons with the hint shown when collapsed.
        holder.btn_exp.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isExpanded ? R.drawable.icn_chevron_up_small : R.drawable.icn_chevron_down_small, 0);
        holder.btn_exp2.setImageResource(item.isExpanded ? R.drawable.icn_chevron_up : R.drawable.icn_chevron_down);
        holder.txt_hint.setVisibility(item.isExpanded ? View.GONE : View.VISIBLE);
        holder.cnt.setVisibility(item.isExpanded ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats null as empty. With no reason, the row offers the small expand
        // button, the cause field and the send button. With a reason, the row shows the hint and
        // the stored details behind the image expand button instead.
        if (TextUtils.isEmpty(item.Reason)) {
            holder.txt_hint.setText(R.string.no_absence_cause);
            holder.txt_details.setText("");
            holder.btn_exp.setVisibility(View.VISIBLE);
            holder.txt_cause.setVisibility(View.VISIBLE);
            holder.btn_send.setVisibility(View.VISIBLE);
            holder.btn_exp2.setVisibility(View.GONE);
            holder.txt_details.setVisibility(View.GONE);

        } else {
            holder.txt_hint.setText(item.getReasonHint());
            holder.txt_details.setText(item.getReason());
            holder.btn_exp.setVisibility(View.GONE);
            holder.txt_cause.setVisibility(View.GONE);
            holder.btn_send.setVisibility(View.GONE);
            holder.btn_exp2.setVisibility(View.VISIBLE);
            holder.txt_details.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * One click listener serves all three buttons, and onClick tells them apart by comparing the
     * clicked view with each field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_date;
        public TextView txt_details;
        public TextView txt_hint;
        public EditText txt_cause;
        public Button btn_exp;
        public ImageButton btn_exp2;
        public Button btn_send;
        /**
         * Replaced on every bind, so a click always acts on the absence currently shown in this
         * row.
         */
        public Absence absence;
        public View cnt;

        ViewHolder(View view) {
            super(view);

            txt_date = view.findViewById(R.id.txt_date);
            txt_hint = view.findViewById(R.id.txt_hint);
            txt_details = view.findViewById(R.id.txt_details);
            txt_cause = view.findViewById(R.id.txt_cause);
            btn_exp = view.findViewById(R.id.btn_exp);
            btn_exp2 = view.findViewById(R.id.btn_exp2);
            btn_send = view.findViewById(R.id.btn_send);
            cnt = view.findViewById(R.id.content_holder);
            // The content area starts collapsed when the holder is created. Each bind then shows
            // the absence's expanded state.
            Animator.collapse(cnt);

            btn_exp.setOnClickListener(this);
            btn_exp2.setOnClickListener(this);
            btn_send.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The toggle mirrors the icon and hint changes that onBindViewHolder makes, but it
            // animates the content area instead of setting its visibility.
            if (view == btn_exp || view == btn_exp2) {

                if (absence.isExpanded) {
                    absence.isExpanded = false;
                    btn_exp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_chevron_down_small, 0);
                    btn_exp2.setImageResource(R.drawable.icn_chevron_down);
                    txt_hint.setVisibility(View.VISIBLE);
                    Animator.collapse(cnt);
                } else {
                    absence.isExpanded = true;
                    btn_exp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_chevron_up_small, 0);
                    btn_exp2.setImageResource(R.drawable.icn_chevron_up);
                    txt_hint.setVisibility(View.GONE);
                    Animator.expand(cnt);
                }

            } else if (view == btn_send) {

                // An empty cause field makes the send button do nothing.
                if(!TextUtils.isEmpty(txt_cause.getText())){
                    HashMap data = new HashMap<>();
                    // The server receives the absence Id under "AbsentId" and the typed text under
                    // "reason".
                    data.put("AbsentId",absence.Id);
                    data.put("reason",txt_cause.getText());
                    // The dialog gets a loading message, App.currentActivity as its host, the
                    // OPEN_ABSENCEE mode, the full endpoint URL and the parameters.
                    LoaderDialog dialog = new LoaderDialog(itemView.getContext().getString(R.string.wait_loading_file),App.currentActivity, LoaderDialog.OPEN_ABSENCEE,App.rootURL + "SetAbsentReasonJson",data);
                    dialog.show();
                }
            }
        }
    }
}
