/*
 * Shows a patient's prescriptions in a RecyclerView, one row per PrescriptionModel, with the drug
 * name, dose, frequency, duration, date and instructions. The lang string picks both the drug-name
 * field and one font that is applied to all six text fields of the row. "en" selects the English
 * name with knowledgemedium, and any other value selects the Arabic name with
 * bahij_thesansarabic_semibold. Line breaks are stripped from the duration before display, and the
 * other fields are shown as returned.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.PrescriptionModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.MyViewHolder> {
    private Context context;
    private List<PrescriptionModel> prescriptionModels;
    private String lang;
    private Typeface typeface;
    public PrescriptionAdapter(Context context, List<PrescriptionModel> prescriptionModels, String lang) {
        this.context = context;
        this.prescriptionModels = prescriptionModels;
        this.lang = lang;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.presription_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        // lang is compared with equals on every bind, so a null lang throws here.
        if (lang.equals("en")){
            holder.drugName.setText(prescriptionModels.get(position).getDrugName());
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
        }
        else {
            holder.drugName.setText(prescriptionModels.get(position).getDrugNameAR());
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);}

        // The same typeface goes on every field so the whole row uses the font of the chosen
        // language.
        holder.drugName.setTypeface(typeface);
        holder.doseTv.setTypeface(typeface);
        holder.durationTv.setTypeface(typeface);
        holder.frequencyTv.setTypeface(typeface);
        holder.drugDate.setTypeface(typeface);
        holder.instructionsTv.setTypeface(typeface);

        // The dose gets a space on each side and the frequency one trailing space: dose "5 mg"
        // shows as " 5 mg ". A null dose shows as " null ", because string concatenation is used.
        holder.doseTv.setText(" " + prescriptionModels.get(position).getDose() + " ");
        holder.frequencyTv.setText(prescriptionModels.get(position).getFrequency() + " ");


        // Only "\n" characters are removed, and no space is put in their place, so "7\ndays"
        // becomes "7days". "\r" stays. A null duration throws at contains.
        if (prescriptionModels.get(position).getDuration().contains("\n")){
            String duration = prescriptionModels.get(position).getDuration().replaceAll("\n", "");
            holder.durationTv.setText(duration);
        }
        else
            holder.durationTv.setText(prescriptionModels.get(position).getDuration());



        // The date and instructions are shown exactly as the model returns them.
        holder.drugDate.setText(prescriptionModels.get(position).getDrugDate());
        holder.instructionsTv.setText(prescriptionModels.get(position).getInstructions());
    }

    @Override
    public int getItemCount() {
        return prescriptionModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView drugName, doseTv, frequencyTv, durationTv, drugDate, instructionsTv;

        public MyViewHolder(View view) {
            super(view);
            drugName = view.findViewById(R.id.drugName);
            doseTv = view.findViewById(R.id.doseTv);
            frequencyTv = view.findViewById(R.id.frequencyTv);
            durationTv = view.findViewById(R.id.durationTv);
            drugDate = view.findViewById(R.id.drugDate);
            instructionsTv = view.findViewById(R.id.instructionsTv);

        }
    }
}
