/*
 * Lists help links in a RecyclerView, one underlined title per row, and opens the row's link in a
 * browsable app when the row is tapped. The lang string given at construction picks the title
 * field, the link field and the font. "en" selects the English ones and any other value selects
 * the Arabic ones. Rows alternate between two background colours by position parity.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

public class MoreLinksAdapter extends RecyclerView.Adapter<MoreLinksAdapter.MyViewHolder> {

    private Context context;
    private List<LinksModel> linksModels;
    private Typeface typeface;
    /**
     * The constructor overwrites this default. equals is called on it in every bind and every
     * click, so a null lang passed in throws there.
     */
    private String lang = "";

    public MoreLinksAdapter(Context context, List<LinksModel> linksModels, String lang) {
        this.context = context;
        this.linksModels = linksModels;
        this.lang = lang;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.more_links_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Even positions get dark_hot_line and odd positions get light_hot_line. Position 0 takes
        // the same colour as the other even rows, so rows 0, 2 and 4 are dark and rows 1 and 3 are
        // light.
        if (position % 2 == 0) {
            if (position == 0)
                holder.hotLineLin.setBackgroundColor(context.getResources().getColor(R.color.dark_hot_line));
            else
                holder.hotLineLin.setBackgroundColor(context.getResources().getColor(R.color.dark_hot_line));
        } else
            holder.hotLineLin.setBackgroundColor(context.getResources().getColor(R.color.light_hot_line));


        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
            holder.numTv.setText(linksModels.get(position).getNeedHelpTitleEN());
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
            holder.numTv.setText(linksModels.get(position).getNeedHelpTitleAR());
        }

        // ORs the underline flag into the current flags so any other paint flags already on the
        // view are kept.
        holder.numTv.setPaintFlags(holder.numTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.numTv.setTypeface(typeface);

        // The lambda captures the position at bind time, so a tap opens the link of whatever model
        // sits at that index in linksModels when the tap happens.
        holder.hotLineLin.setOnClickListener(view -> {
            if (lang.equals("en")) {
                // ACTION_VIEW with the BROWSABLE category asks for an app that can open the link.
                // startActivity throws ActivityNotFoundException if none matches.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(linksModels.get(position).getNeedHelpLink()));
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Non-English rows open the separate Arabic link field rather than the English
                // one.
                intent.setData(Uri.parse(linksModels.get(position).getNeedHelpLinkAR()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return linksModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView numTv;
        LinearLayout hotLineLin;

        public MyViewHolder(View view) {
            super(view);
            numTv = view.findViewById(R.id.numTv);
            hotLineLin = view.findViewById(R.id.hotLineLin);

        }
    }
}
