/*
 * Supplies MenuModel entries to a spinner or list, drawing each row as a text item whose
 * background, text colour and text come from the model at that position. getView inflates
 * menu_item_layout only when no recycled view is passed in, keeps the row's views in a ViewHolder
 * stored as the view's tag, and rebinds that holder on every call. getItem and getItemId both
 * return the position itself, not the model.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MenuModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class MenuSpinnerAdapter extends BaseAdapter {


    private Context context;
    private List<MenuModel> menuModels;
    private LastVisitsModel lastVisitsModel;
    private Typeface typeface;

    public MenuSpinnerAdapter(Context context, List<MenuModel> menuModels, LastVisitsModel lastVisitsModel) {
        this.context = context;
        this.menuModels = menuModels;
        this.lastVisitsModel = lastVisitsModel;
    }

    @Override
    public int getCount() {
        // The row count follows the list passed to the constructor, so changes to that list show
        // after the spinner next asks for its count.
        return menuModels.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index boxed as an Integer, not a MenuModel, so callers that need the model
        // must index the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MenuSpinnerAdapter.ViewHolder ListContent = null;
        // The first time a row view is built, its child lookups are cached in a holder on the
        // view's tag. Recycled views reuse that holder, so findViewById runs once per row view
        // rather than once per bind.
        if (view == null) {
            LayoutInflater mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so layout parameters on the XML root are not resolved
            // against viewGroup.
            view = mInflator.inflate(R.layout.menu_item_layout, null);
            ListContent = new MenuSpinnerAdapter.ViewHolder();

            ListContent.name = view.findViewById(R.id.reportIcon);
            ListContent.bigLio = view.findViewById(R.id.bigLio);


            view.setTag(ListContent);

        } else {
            ListContent = (MenuSpinnerAdapter.ViewHolder) view.getTag();
        }

        typeface = ResourcesCompat.getFont(context, R.font.maghraby);

        // getBackground and getTextColor are used as resource ids: a background resource and a
        // colour resource resolved through getResources().getColor.
        ListContent.name.setBackgroundResource(menuModels.get(i).getBackground());


        ListContent.name.setTextColor(context.getResources().getColor(menuModels.get(i).getTextColor()));
        ListContent.name.setText(menuModels.get(i).getText());
        ListContent.name.setTypeface(typeface);
        return view;
    }

    static class ViewHolder {
        TextView name;
        LinearLayout bigLio;
    }

    /**
     * Callback contract that receives the tapped row's position.
     */
    public interface OnClickListener {

        void onClick(int position);
    }
}
