/*
 * Binds MapModel branches to map_item_layout rows: name, a rounded distance with a unit suffix,
 * and two icons that are glyph strings drawn in icon fonts. Each bind attaches three listeners
 * that report the bound position to one OnLocClickListener, and the caller maps that position back
 * to its own list. The adapter stores the caller's list itself, not a copy, so clear() empties the
 * caller's list and refresh() only redraws after the caller has changed it.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.MapModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Nearest branches, in the order the server sends them: name, distance, a directions icon and a
 * booking icon. What a tap does is left to the listener.
 */
public class MapAdapter extends RecyclerView.Adapter<MapAdapter.MyViewHolder> {
    private Context context;
    private List<MapModel> mapModels;
    private String lang;
    /**
     * Must not be null: the row and icon lambdas call it without a check, so a null only fails
     * when something is tapped.
     */
    private OnLocClickListener onLocClickListener;
    private Typeface typeface;

    public MapAdapter(Context context, List<MapModel> mapModels, String lang, OnLocClickListener onLocClickListener) {
        this.context = context;
        this.mapModels = mapModels;
        this.lang = lang;
        this.onLocClickListener = onLocClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The direction icon is a string resource shown in the map font, and the booking icon is
        // another string in maghraby_three. Each one needs both its text and its font.
        typeface = ResourcesCompat.getFont(context, R.font.map);
        holder.locIcon.setText(context.getString(R.string.direction_icon));
        holder.locIcon.setTypeface(typeface);
        typeface = ResourcesCompat.getFont(context, R.font.maghraby_three);
        holder.bookIcon.setText(context.getString(R.string.reminder_calendar_icon));
        holder.bookIcon.setTypeface(typeface);

        holder.locName.setText(mapModels.get(position).getName());
        // Two decimals, HALF_UP, as on the map's branch card.
        Double distance = BigDecimal.valueOf(mapModels.get(position).getDistance()).setScale(2, RoundingMode.HALF_UP).doubleValue();
        // Any lang other than "en" gets the Arabic unit suffix and the Arabic fonts.
        if (lang.equals("en")) {
            holder.distanceTv.setText(distance + "km");
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
            holder.locName.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
        } else {
            holder.distanceTv.setText(distance + "كم");
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
            holder.locName.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
        }
        // typeface now holds the regular font chosen in the branch, and it is used for the
        // distance text.
        holder.distanceTv.setTypeface(typeface);

        // All three listeners are replaced on every bind, so a reused holder reports the position
        // it was last bound to.
        holder.locLin.setOnClickListener(view -> onLocClickListener.onClick(position));
        holder.locIcon.setOnClickListener(view -> onLocClickListener.onLocIconClick(position));
        holder.bookIcon.setOnClickListener(view -> onLocClickListener.onBookClick(position));
    }

    @Override
    public int getItemCount() {
        return mapModels.size();
    }

    /**
     * Empties the list given to the constructor, so the caller's list is emptied too.
     */
    public void clear() {
        mapModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Use this after changing the shared list directly; it redraws every row.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout locLin;
        TextView locName, distanceTv, locIcon, bookIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            locLin = itemView.findViewById(R.id.locLin);
            locName = itemView.findViewById(R.id.branchNameTv);
            distanceTv = itemView.findViewById(R.id.branchDistanceTv);
            locIcon = itemView.findViewById(R.id.directionTv);
            bookIcon = itemView.findViewById(R.id.bookTv);
        }
    }

    /**
     * onClick is a tap on the row, onLocIconClick a tap on the direction icon and onBookClick a
     * tap on the booking icon. pos indexes the list passed to the adapter.
     */
    public interface OnLocClickListener {
        void onClick(int pos);

        void onBookClick(int pos);

        void onLocIconClick(int pos);
    }
}
