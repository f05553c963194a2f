/*
 * Lists single skills inside an expanded skill group, each row showing the skill name, its value
 * out of a total, and an icon. The grade and total texts are tinted with the colour resource the
 * skill returns. The group adapter builds a new instance of this adapter on every bind, so it only
 * reads the list it is handed.
 */
package com.dravorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.EvaluationSkill;

import java.util.List;

public class EvaluationSkillListAdapter extends RecyclerView.Adapter<EvaluationSkillListAdapter.ViewHolder> {
    LayoutInflater mInflater;
    List<EvaluationSkill> Data;

    public EvaluationSkillListAdapter(List<EvaluationSkill> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.evaluation_skill_card_item, parent, false);
        return new ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EvaluationSkill item = Data.get(position);
        holder.item = item;
        holder.txt.setText(item.getSkillName());
        // The text ends with a space, e.g. SkilValue 3 and a total of 5 give "3/5 ".
        holder.txt_grade.setText(item.SkilValue+"/"+item.getTotal()+" ");
        holder.img.setImageResource(item.getIcon());
        // getColor() gives a colour resource id, which is resolved to a colour value through
        // App.context's resources.
        holder.txt_total.setTextColor(App.context.getResources().getColor(item.getColor()));
        holder.txt_grade.setTextColor(App.context.getResources().getColor(item.getColor()));
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    /**
     * Looks up the four views once per inflated row; item is replaced on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        EvaluationSkill item;
        ImageView img;
        TextView txt;
        TextView txt_total;
        TextView txt_grade;
        ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            txt = itemView.findViewById(R.id.txt);
            txt_grade = itemView.findViewById(R.id.txt_grade);
             txt_total = itemView.findViewById(R.id.txt_total);
        }


    }
}
