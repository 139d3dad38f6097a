/*
 * Shows survey categories, each as a heading followed by a nested vertical RecyclerView of its
 * questions. On every bind, the heading text and font come from lang, and a fresh QuestionsAdapter
 * is built for that category's question list. The category adapter passes lang and the two boolean
 * flags through unchanged. It reads neither flag itself.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.SurveyCategoryModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.MyViewHolder> {
    private Context context;
    private List<SurveyCategoryModel> surveyCategoryModelList;
    /**
     * Holds only the most recently created nested adapter, because each bind replaces it.
     */
    QuestionsAdapter questionsAdapter;
    private String lang;
    private Typeface typeface;
    /**
     * Not read here beyond being passed to every QuestionsAdapter.
     */
    private boolean isRatedBefore;
    private boolean afterSave;


    // Constructor
    public SurveyAdapter(Context context, List<SurveyCategoryModel> surveyCategoryModelList, String lang, boolean isRatedBefore, boolean afterSave) {
        this.context = context;
        this.surveyCategoryModelList = surveyCategoryModelList;
        this.lang = lang;
        this.isRatedBefore = isRatedBefore;
        this.afterSave = afterSave;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.category_item_layout, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        // "en" shows getCatName with knowledgemedium; any other value shows getCatNameAr with
        // bahij semibold.
        if (lang.equals("en")) {
            holder.categoryName.setText(surveyCategoryModelList.get(position).getCatName());
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);

        } else {
            holder.categoryName.setText(surveyCategoryModelList.get(position).getCatNameAr());

            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
        }
        holder.categoryName.setTypeface(typeface);

        // A recycled holder gets a new default vertical LinearLayoutManager and adapter, so scroll
        // position in the nested list does not carry over from the previous category.
        holder.categoryRec.setLayoutManager(new LinearLayoutManager(context));

        // The category's question list is passed directly, not copied here.
        questionsAdapter = new QuestionsAdapter(context, surveyCategoryModelList.get(position).getQuestions(), lang,isRatedBefore,afterSave);
        holder.categoryRec.setAdapter(questionsAdapter);
    }

    @Override
    public int getItemCount() {
        return surveyCategoryModelList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView categoryName;
        RecyclerView categoryRec;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
            categoryRec = itemView.findViewById(R.id.categoryRec);
        }
    }
}
