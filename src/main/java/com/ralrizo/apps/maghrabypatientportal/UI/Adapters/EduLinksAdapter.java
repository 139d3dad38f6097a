/*
 * Lists educational links as rows of an eye icon and the link text, and opens a tapped link in
 * another app through a view intent. The lang string only changes the row's font and text
 * alignment; both languages show the same link field. The list is the caller's own, and clear()
 * empties it in place.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class EduLinksAdapter extends RecyclerView.Adapter<EduLinksAdapter.MyViewHolder> {
    private Context context;
    private Typeface typeface;
    private String lang;
    private List<EduLinksModel> eduLinksModels;

    public EduLinksAdapter(Context context, List<EduLinksModel> eduLinksModels, String lang) {
        this.context = context;
        this.eduLinksModels = eduLinksModels;
        this.lang = lang;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.handout_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The icon font is loaded and applied on each bind, before the typeface field is reused
        // for the font of the link text.
        typeface = ResourcesCompat.getFont(context, R.font.maghraby);
        holder.icon.setText(context.getString(R.string.eye_icon));
        holder.icon.setTypeface(typeface);


        // English rows are left-aligned in a Latin font; any other language value gives
        // right-aligned rows in an Arabic font.
        if (lang.equals("en")) {
            holder.serviceName.setText(eduLinksModels.get(position).getLink());
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
            holder.serviceName.setGravity(Gravity.LEFT);


        } else {
            holder.serviceName.setText(eduLinksModels.get(position).getLink());
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
            holder.serviceName.setGravity(Gravity.RIGHT);

        }
        holder.serviceName.setTypeface(typeface);

        holder.mainLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("links", " " + eduLinksModels.get(position).getLink());

                // Links whose lowercased text contains ".pdf" are first offered with a text/html
                // type. If that start throws, for example when no activity handles it, the same
                // link is tried again with no type set.
                if (eduLinksModels.get(position).getLink().toLowerCase().contains(".pdf")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setDataAndType(Uri.parse(eduLinksModels.get(position).getLink()), "text/html");

                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);
                        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent2.setData(Uri.parse(eduLinksModels.get(position).getLink()));
                        context.startActivity(intent2);
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Other links open with the clear-top and single-top flags: if the target
                    // activity already runs in the task, the activities above it are closed and it
                    // receives this intent instead of a new instance being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(eduLinksModels.get(position).getLink()));

                    context.startActivity(intent);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return eduLinksModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView serviceName, icon;
        LinearLayout mainLin;


        public MyViewHolder(View v) {

            super(v);
            serviceName = v.findViewById(R.id.serviceName);
            icon = v.findViewById(R.id.icon);
            mainLin = v.findViewById(R.id.mainLin);

        }

    }

    /**
     * Empties the list passed to the constructor, which the caller also holds, and redraws so that
     * no rows remain.
     */
    public void clear() {
        eduLinksModels.clear();
        notifyDataSetChanged();

    }
}
