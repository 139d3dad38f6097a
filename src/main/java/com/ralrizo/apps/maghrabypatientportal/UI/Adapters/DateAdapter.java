/*
 * Shows a list of dates, one date_item_layout row each, with the day name and the date in a single
 * text view, and reports taps through the OnDateClick callback. Selection state lives in three
 * fields shared across binds. prevPos holds the tapped row and lastDateValue holds the date to
 * preselect. lastSelectedPos is set while binding, when a row's date equals lastDateValue. A tap
 * calls the callback first, then updates the state and rebinds every row, so highlights are worked
 * out again from the new state.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.DateModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

/**
 * Lists available dates and highlights one of them. That is the row tapped in this adapter, or,
 * until a tap happens, the row whose date equals lastDateValue.
 */
public class DateAdapter  extends RecyclerView.Adapter<DateAdapter.MyViewHolder> {
    private Context context;
    private List<DateModel> dateModels;
    private Typeface typeface;
    private String lang,lastDateValue;
    /**
     * -1 means no row: for prevPos, no tap yet; for lastSelectedPos, no date matched yet.
     */
    private int prevPos=-1,lastSelectedPos=-1;
    OnDateClick onDateClick;
    public DateAdapter(Context context, List<DateModel> dateModels,String lang,String lastDateValue,OnDateClick onDateClick){
        this.context=context;
        this.dateModels=dateModels;
        this.lang=lang;
        this.onDateClick=onDateClick;
        this.lastDateValue=lastDateValue;
    }
    @NonNull
    @Override
    public DateAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.date_item_layout, parent, false);
        return new DateAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DateAdapter.MyViewHolder holder, final int position) {

        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);

        }else{
            typeface= ResourcesCompat.getFont(context, R.font.thesans_plain);
        }
        holder.dateTv.setTypeface(typeface);
        // Day and date are joined with a colon and five spaces, so a row reads as the day name,
        // ":", the spaces, then the date text.
        String date=dateModels.get(position).getDayAccordingToLang()+":     "+dateModels.get(position).getAvailableDate();
        holder.dateTv.setText(date);

        // A tap clears the preselection, both lastSelectedPos and lastDateValue, before the full
        // refresh. Only the tapped row keeps the checked background.
        holder.dateTv.setOnClickListener(view -> {
            // position is the one captured when this row was bound. The full refresh below rebinds
            // the rows, so the listeners are renewed with current positions.
            onDateClick.onClick(position);
            prevPos=position;
            lastSelectedPos=-1;
            lastDateValue="";
            notifyDataSetChanged();
        });

        // lastSelectedPos is only set while the matching row is being bound. Until that row has
        // been bound, no row is highlighted by date.
        if(dateModels.get(position).getAvailableDate().equals(lastDateValue))
        {
            lastSelectedPos=position;
        }

        // A tapped row takes priority over the preselected date. The else branch clears the
        // background and resets the colour, so a recycled row does not keep a highlight.
        if(prevPos==position){
            holder.dateTv.setBackgroundResource(R.drawable.checked_date_bg);
            holder.dateTv.setTextColor(context.getResources().getColor(android.R.color.white));

        }else if(lastSelectedPos !=-1 && position==lastSelectedPos){
            holder.dateTv.setBackgroundResource(R.drawable.checked_date_bg);
            holder.dateTv.setTextColor(context.getResources().getColor(android.R.color.white));

        }else{
            holder.dateTv.setBackgroundResource(0);
            holder.dateTv.setTextColor(Color.parseColor("#434242"));

        }
    }

    @Override
    public int getItemCount() {
        return dateModels.size();
    }
    /**
     * Height in pixels of the default display's real size, which getRealSize reports without
     * subtracting window decorations such as system bars.
     */
    public int getScreenHeight() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }
    public void addList(List<DateModel> dateModels){
        // Appends to the list given to the constructor, which the adapter holds by reference, then
        // rebinds all rows. prevPos and lastSelectedPos remain plain indexes, so existing
        // highlights stay on the same positions.
        this.dateModels.addAll(dateModels);
        notifyDataSetChanged();
    }

    public interface OnDateClick{
        void onClick(int pos);
    }
    /**
     * Implementers only write addOnDateClickListener; the default onClick forwards every tap to it
     * with the same position.
     */
    public interface DatesClickAdapter extends OnDateClick{
        void addOnDateClickListener(int pos);
        default void onClick(int pos){ addOnDateClickListener(pos); }
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv;
        LinearLayout dateLin;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTv=itemView.findViewById(R.id.dateTv);
            dateLin=itemView.findViewById(R.id.dateLin);

        }
    }
}
