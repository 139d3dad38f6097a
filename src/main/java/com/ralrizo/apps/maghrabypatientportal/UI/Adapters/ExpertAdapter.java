/*
 * Shows a list of text lines, each prefixed by a dot icon drawn in a custom icon font when the
 * list has more than one line.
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

import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class ExpertAdapter extends RecyclerView.Adapter<ExpertAdapter.MyViewHolder> {
    private Context context;
    private Typeface typeface;
    private String lang;
    private List<String> expertList;

    public ExpertAdapter(Context context, List<String> expertList, String lang) {
        this.context = context;
        // Keeps the caller's list reference; the adapter itself never changes it.
        this.expertList = expertList;
        this.lang = lang;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.expert_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        typeface = ResourcesCompat.getFont(context, R.font.maghraby);
        // The bullet depends on the list size, not on the row: a list of three shows a dot on all
        // three rows, while a single-item list hides it with GONE so the text can take the freed
        // space.
        if (expertList.size() > 1) {
            holder.dotIcon.setText(context.getString(R.string.dot_icon));
            holder.dotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.dotIcon.setVisibility(View.GONE);
        }
        holder.dotIcon.setTypeface(typeface);

        holder.txt.setText(expertList.get(position));


    }


    @Override
    public int getItemCount() {
        return expertList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dotIcon, txt;


        public MyViewHolder(View v) {

            super(v);
            dotIcon = v.findViewById(R.id.dotIcon);
            txt = v.findViewById(R.id.txt);

        }

    }
}
