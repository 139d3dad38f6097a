/*
 * Lays out title tiles, each an icon glyph drawn in the maghraby icon font above a label whose
 * font follows the session language. Each label's width is a fixed fraction of the display width.
 * The SessionManager is created once in the constructor, but the language is read again on every
 * bind, so a language change appears once rows are rebound. A tap reports the tile's bound
 * position to OnItemClickListener.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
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

import com.ralrizo.apps.maghrabypatientportal.Models.TitleModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;

import java.util.List;

public class TitlesAdapter extends RecyclerView.Adapter<TitlesAdapter.MyViewHolder> {

    private Context context;
    private List<TitleModel> titleModels;
    OnItemClickListener onItemClickListener;
    /**
     * Overwritten from the session on every bind; the initial empty value is never compared.
     */
    String lang = "";
    Typeface typeface;
    SessionManager sessionManager;

    // Constructor
    public TitlesAdapter(Context context, List<TitleModel> titleModels, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.titleModels = titleModels;
        this.onItemClickListener = onItemClickListener;
        sessionManager = new SessionManager(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.title_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // This local shadows the typeface field; it first holds the icon font and is then
        // reassigned to the label font.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.maghraby);
        // The title icon text is drawn as a glyph of the maghraby font set on the next line.
        holder.titleIcon.setText(titleModels.get(position).getTitleIcon());
        holder.titleIcon.setTypeface(typeface);
        holder.titleTv.setText(titleModels.get(position).getTitle());

        // Example: 1080 / 4.7 = 229.78, and the int cast truncates this to 229 px.
        holder.titleTv.getLayoutParams().width = (int) (getScreenWidths() / 4.7);

        holder.titleLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound.
                onItemClickListener.onItemClick(position);
            }
        });

        // "en" selects knowledge_regular; any other value selects thesans_plain.
        lang = sessionManager.getLang();
        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
        }
        holder.titleTv.setTypeface(typeface);


    }


    /**
     * Full physical display width in pixels via getRealSize, queried again on each bind.
     */
    public int getScreenWidths() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.x;
    }

    @Override
    public int getItemCount() {
        return titleModels.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position );
    }

    /**
     * Caches the label, the icon and the clickable container once per tile.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv, titleIcon;
        LinearLayout titleLin;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleIcon = itemView.findViewById(R.id.titleIcon);
            titleTv = itemView.findViewById(R.id.titleTv);
            titleLin = itemView.findViewById(R.id.titleLin);
        }
    }
}
