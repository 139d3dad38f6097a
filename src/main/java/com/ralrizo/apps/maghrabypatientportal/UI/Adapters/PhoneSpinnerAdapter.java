/*
 * Supplies a list of phone strings to a spinner-style BaseAdapter, one TextView row per entry. The
 * font is chosen from the language stored in SessionManager each time getView runs. getResult and
 * getPosition convert between an index and a string, and clear empties the backing list and
 * refreshes the spinner.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;

import java.util.List;

public class PhoneSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<String> phoneArray;
    private SessionManager sessionManager;
    Typeface typeface;

    public PhoneSpinnerAdapter(Context context, List<String> phoneArray) {
        this.context = context;
        this.phoneArray = phoneArray;
    }

    @Override
    public int getCount() {
        return phoneArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index boxed as an Integer; getResult is the call that yields the phone
        // string.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PhoneSpinnerAdapter.ListContent ListContent = null;
        // A new row view is inflated and its TextView cached on the view's tag only when no
        // recycled view is passed in. Recycled views reuse the cached holder.
        if (view == null) {
            LayoutInflater mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflator.inflate(R.layout.spinner_items, null);
            ListContent = new PhoneSpinnerAdapter.ListContent();

            ListContent.name = view.findViewById(R.id.spinnerText);

            view.setTag(ListContent);

        } else {
            ListContent = (PhoneSpinnerAdapter.ListContent) view.getTag();
        }

        // The language is read again on every bind. "en" selects knowledge_regular and any other
        // value selects thesans_plain.
        sessionManager = new SessionManager(context);
        if (sessionManager.getLang().equals("en"))
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
        else
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);

        ListContent.name.setTypeface(typeface);

        ListContent.name.setText(phoneArray.get(i));
        return view;
    }

    static class ListContent {
        TextView name;
    }

    public String getResult(int i) {
        return phoneArray.get(i);
    }

    public void clear() {
        // Empties the caller's list, since the constructor keeps that reference, then notifies the
        // spinner so it shows zero rows.
        phoneArray.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the first index whose string equals item. When nothing matches it returns 0, the
     * same as a match at index 0: for ["a", "b"], "c" gives 0. A null element in the list throws
     * here.
     */
    public int getPosition(String item) {
        int pos = 0;
        for (int i = 0; i < phoneArray.size(); i++) {
            if (phoneArray.get(i).equals(item)) {
                pos = i;
                break;
            }
        }

        return pos;
    }
}
