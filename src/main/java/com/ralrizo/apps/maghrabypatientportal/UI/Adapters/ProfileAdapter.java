/*
 * Shows one row per DocProfileModel, each made of a heading and a nested vertical list whose rows
 * come from an ExpertAdapter. The lang string given at construction decides on every bind whether
 * the row uses the English or the Arabic heading, content list and bold font. That same lang is
 * passed down to each inner adapter, so the nested rows follow the outer one.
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

import com.ralrizo.apps.maghrabypatientportal.Models.DocProfileModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MyViewHolder> {
    private List<DocProfileModel> docProfileModels;
    private Context context;
    private Typeface typeface;
    private String lang;
    /**
     * The list is kept by reference, so getItemCount reflects later changes to the caller's list,
     * though rows redraw only when the adapter is notified.
     */
    public ProfileAdapter(Context context,List<DocProfileModel>docProfileModels,String lang)
    {
        this.context=context;
        this.docProfileModels=docProfileModels;
        this.lang=lang;
    }
    @NonNull
    @Override
    public ProfileAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.profile_item_layout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileAdapter.MyViewHolder holder, int position) {
// lang must be non-null here. Only "en" selects getMainSubjectEn, getContentEnList and
// knowledge_bold; any other value selects the Ar getters with thesans_bold.
if(lang.equals("en"))
{
// The typeface field is overwritten on each bind and used only within that bind.
typeface=ResourcesCompat.getFont(context,R.font.knowledge_bold);
    holder.expertTv.setTypeface(typeface);
holder.expertTv.setText(docProfileModels.get(position).getMainSubjectEn());
// A fresh LinearLayoutManager and ExpertAdapter are set on every bind, so a recycled row's inner
// list always shows this position's content rather than the previous one's.
holder.rec.setLayoutManager(new LinearLayoutManager(context));
ExpertAdapter expertAdapter=new ExpertAdapter(context,docProfileModels.get(position).getContentEnList(),lang);
holder.rec.setAdapter(expertAdapter);
}else {
    typeface=ResourcesCompat.getFont(context,R.font.thesans_bold);
    holder.expertTv.setTypeface(typeface);
    holder.expertTv.setText(docProfileModels.get(position).getMainSubjectAr());
    holder.rec.setLayoutManager(new LinearLayoutManager(context));
    ExpertAdapter expertAdapter=new ExpertAdapter(context,docProfileModels.get(position).getContentArList(),lang);
    holder.rec.setAdapter(expertAdapter);

}
    }

    @Override
    public int getItemCount() {
        // One outer row per profile model; each row's inner length depends on its own content
        // list.
        return docProfileModels.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView expertTv;
        private RecyclerView rec;
        public MyViewHolder(View view)
        {
            super(view);
            expertTv=view.findViewById(R.id.expertTv);
            rec=view.findViewById(R.id.rec);
        }


    }
}
