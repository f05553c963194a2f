/*
 * Shows a list of DashEvauation items as cards, each with its name and a progress bar that fills
 * from 0 up to the item's Value over one second. The adapter keeps a reference to the list it is
 * given and reads one element per bind. The inflater comes from the app-wide App.context, not from
 * the parent view.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.DashEvauation;
import com.dravorio.helpers.ProgressBarAnimation;

import java.util.List;

public class DashEvaluationListAdapter extends RecyclerView.Adapter<DashEvaluationListAdapter.ViewHolder> {
    LayoutInflater mInflater;
    List<DashEvauation> Data;

    public DashEvaluationListAdapter(List<DashEvauation> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dash_evaluation_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashEvauation item = Data.get(position);
        holder.item = item;
        holder.txt.setText(item.getName());

         // The bar is set to Value first, then given this item's drawable. The
         // ProgressBarAnimation then runs from 0f to that same Value and lasts 1000 ms.
         holder.pb.setProgress(item.Value);
        holder.pb.setProgressDrawable(App.context.getResources().getDrawable(item.getProgressDrawable()));
        ProgressBarAnimation anim = new ProgressBarAnimation(holder.pb,0f, item.Value);
        anim.setDuration(1000);
        holder.pb.startAnimation(anim);


    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    /**
     * Looks up the bar and text once per inflated view; item is replaced on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ProgressBar pb;
        TextView txt;
        DashEvauation item;
        ViewHolder(View itemView) {
            super(itemView);

            pb = itemView.findViewById(R.id.pb);
            txt = itemView.findViewById(R.id.txt);
        }


    }
}
