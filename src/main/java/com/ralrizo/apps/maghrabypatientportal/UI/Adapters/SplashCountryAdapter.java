/*
 * Shows one row per country, with a flag and a localized name picked from the model's abbreviation
 * code. Each row's width is set to a quarter of the display's full pixel width. The constructor's
 * lang argument picks the label font. Tapping a row stores the model's value through
 * SessionManager and then passes the row position to the caller's OnClickListener, so the listener
 * runs after the name has been saved.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;

import java.util.List;

public class SplashCountryAdapter extends RecyclerView.Adapter<SplashCountryAdapter.MyViewHolder> {
    private Context context;
    private List<CountryModel> countryModels;
    private String lang;
    /**
     * Typeface and sessionManager are replaced on every bind; the click lambda reads
     * sessionManager when the row is tapped, not when it was bound.
     */
    Typeface typeface;
    OnClickListener onClickListener;
    SessionManager sessionManager;

    // Constructor
    public SplashCountryAdapter(Context context, List<CountryModel> countryModels, String lang, OnClickListener onClickListener) {
        this.context = context;
        this.countryModels = countryModels;
        // Compared with "en" on each bind, so it must be non-null; any other value selects the
        // thesans_plain font.
        this.lang = lang;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, and RecyclerView attaches it itself.
        View view = layoutInflater.inflate(R.layout.splash_country_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        sessionManager = new SessionManager(context);
        if (lang.equals("en")) {

            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);

        }
        holder.countryTv.setTypeface(typeface);

        // Saving before calling the listener means the listener can read the new country name from
        // the session.
        holder.countryLin.setOnClickListener(view -> {
            sessionManager.saveCountryName(countryModels.get(position).getValue());
            onClickListener.onClick(position);
            Log.e("value", " " + countryModels.get(position).getValue());
        });

        // The code is compared case-insensitively against six known values. An empty or unmatched
        // code leaves the row blank.
        holder.countryTv.setText("");
        // Holders are recycled, so the label and flag are reset first; without this an unmatched
        // code would keep the previous country's flag.
        holder.img.setImageDrawable(null);
        // getAbbrevCode must be non-null, because equals is called on its result.
        if (!countryModels.get(position).getAbbrevCode().equals("")) {

            // Lowercasing means "EGY", "Egy" and "egy" all take this branch.
            if (countryModels.get(position).getAbbrevCode().toLowerCase().equals("egy")) {
                holder.countryTv.setText(context.getString(R.string.egy));
                holder.img.setImageResource(R.drawable.egy);

            } else   if (countryModels.get(position).getAbbrevCode().toLowerCase().equals("yemen")) {
                holder.countryTv.setText(context.getString(R.string.yemen));
                holder.img.setImageResource(R.drawable.yemen);
            } else   if (countryModels.get(position).getAbbrevCode().toLowerCase().equals("qatar")) {
                holder.countryTv.setText(context.getString(R.string.qatar));
                holder.img.setImageResource(R.drawable.qatar);

            } else   if (countryModels.get(position).getAbbrevCode().toLowerCase().equals("ksa")) {
                holder.countryTv.setText(context.getString(R.string.ksa));
                holder.img.setImageResource(R.drawable.ksa);

            } else   if (countryModels.get(position).getAbbrevCode().toLowerCase().equals("uae")) {
                holder.countryTv.setText(context.getString(R.string.uae));
                holder.img.setImageResource(R.drawable.uae);

            } else   if (countryModels.get(position).getAbbrevCode().toLowerCase().equals("oman")) {
                holder.countryTv.setText(context.getString(R.string.oman));
                holder.img.setImageResource(R.drawable.oman);
            }
        }

        // Example: a real display width of 1080 px gives 1080 / 4 = 270 px per row. The width is
        // recomputed on every bind.
        holder.countryLin.getLayoutParams().width = getScreenWidths() / 4;


    }

    @Override
    public int getItemCount() {
        return countryModels.size();
    }


    /**
     * Caches the flag, name and clickable container once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView countryTv;
        ImageView img;
        LinearLayout countryLin;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);

            countryTv = itemView.findViewById(R.id.countryTv);
            countryLin = itemView.findViewById(R.id.lin);

        }
    }

    /**
     * Receives the position that was captured when the row was bound.
     */
    public interface OnClickListener {
        void onClick(int position);
    }

    /**
     * Uses getRealSize on the default display, which reports the full physical width in pixels,
     * including any area taken by system bars.
     */
    public int getScreenWidths() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.x;
    }
}
