/*
 * Binds a list of country hotline records into RecyclerView rows, each showing a country name and
 * its hotline number in a font that matches the display language. onCreateViewHolder inflates
 * hot_line_layout, and MyViewHolder looks up the row's three views once. onBindViewHolder then
 * fills them from hotLineModels for the given position, colours the row by whether the position is
 * even or odd, and sets a tap listener that opens the dialer. The constructor keeps the caller's
 * list rather than a copy, so changes to that list show only after the owner notifies the adapter.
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

import com.ralrizo.apps.maghrabypatientportal.Models.CountryHotLineModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

/**
 * Lists each country's hotline. When lang is "en" the English country name is used; any other
 * value picks the Arabic one. Tapping a row opens the dialer with the number.
 */
public class HotLineAdapter extends RecyclerView.Adapter<HotLineAdapter.MyViewHolder> {

    private Context context;
    private List<CountryHotLineModel> hotLineModels;
    /**
     * Reassigned on every bind before it is used, so it carries nothing from one row to the next;
     * it only holds the font picked by the row bound last.
     */
    private Typeface typeface;
    /**
     * The constructor always overwrites this default, so the value compared in onBindViewHolder is
     * always the caller's.
     */
    private String lang = "";

    public HotLineAdapter(Context context, List<CountryHotLineModel> hotLineModels, String lang) {
        this.context = context;
        this.hotLineModels = hotLineModels;
        this.lang = lang;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.hot_line_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Even rows get the dark color and odd rows the light one, so rows alternate.
        if (position % 2 == 0)
            holder.hotLineLin.setBackgroundColor(context.getResources().getColor(R.color.dark_hot_line));
        else
            holder.hotLineLin.setBackgroundColor(context.getResources().getColor(R.color.light_hot_line));

        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
            holder.countryTv.setText(hotLineModels.get(position).getCountryName());
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
            holder.countryTv.setText(hotLineModels.get(position).getCountryNameAR());
        }
        holder.countryTv.setTypeface(typeface);
        // The number uses the same font as the country name, so both texts in a row match.
        holder.numTv.setTypeface(typeface);
        holder.numTv.setText(hotLineModels.get(position).getCountryHotLine());

        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        holder.hotLineLin.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number follows "tel:" unchanged, so a hotline of 12345 becomes tel:12345. The
            // list is read again at the bound position when the row is tapped.
            intent.setData(Uri.parse("tel:" + hotLineModels.get(position).getCountryHotLine()));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // There is one row per record, so an empty list shows no rows.
        return hotLineModels.size();
    }

    /**
     * Keeps the row's views so that binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView countryTv, numTv;
        LinearLayout hotLineLin;

        public MyViewHolder(View view) {
            super(view);
            countryTv = view.findViewById(R.id.countryTv);
            numTv = view.findViewById(R.id.numTv);
            hotLineLin = view.findViewById(R.id.hotLineLin);
        }
    }
}
