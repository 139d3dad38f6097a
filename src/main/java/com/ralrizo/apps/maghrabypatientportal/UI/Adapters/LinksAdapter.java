/*
 * Binds each LinksModel to a row of links_layout, choosing the title, data line, fonts and link by
 * language. The adapter keeps the list it was given and only reads it, and getItemCount follows
 * that list's size, so the caller owns any change to it and must notify. Tapping a row that has a
 * link hands the link to an ACTION_VIEW intent started from the adapter's context.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.LinksModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

/**
 * Lists the ways to send a complaint: a title and its contact data. When lang is "en" the English
 * title, data and link are used; any other value picks the Arabic ones. A row with a link opens it
 * in the browser.
 */
public class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.MyViewHolder> {

    private Context context;
    private List<LinksModel> linksModels;
    /**
     * Scratch font for the current bind. It first holds the title font, then is reassigned to the
     * data font, which is applied to dataTv after the language branch.
     */
    private Typeface typeface;
    private String lang = "";

    public LinksAdapter(Context context, List<LinksModel> linksModels, String lang) {
        this.context = context;
        this.linksModels = linksModels;
        this.lang = lang;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.links_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Assigned in both branches and never again, so the click lambda can capture it.
        String link;
        // Only the exact string "en" selects English; "EN", "ar" or "" all take the Arabic texts,
        // fonts and link.
        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
            holder.titleTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
            holder.titleTv.setText(linksModels.get(position).getNeedHelpTitleEN());
            holder.dataTv.setText(linksModels.get(position).getNeedHelpDataEN());
            link = linksModels.get(position).getNeedHelpLink();
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
            holder.titleTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
            holder.titleTv.setText(linksModels.get(position).getNeedHelpTitleAR());
            holder.dataTv.setText(linksModels.get(position).getNeedHelpDataAR());
            link = linksModels.get(position).getNeedHelpLinkAR();
        }
        holder.dataTv.setTypeface(typeface);

        // Rows without a link only show their text.
        if (link != null && !link.equals("")) {
            // The listener goes on linksLin, so that view is what must be tapped to open the link.
            holder.linksLin.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // With BROWSABLE set, only activities that declare that category can take the
                // intent.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(link));
                context.startActivity(intent);
            });
        } else {
            // Holders are reused, so a holder last bound to a linked row would keep opening that
            // old link if its listener were not cleared here.
            holder.linksLin.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return linksModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv, dataTv;
        LinearLayout linksLin;

        /**
         * Looks the three views up once per inflated row, not on every bind.
         */
        public MyViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.titleTv);
            dataTv = view.findViewById(R.id.dataTv);
            linksLin = view.findViewById(R.id.linksLin);
        }
    }
}
