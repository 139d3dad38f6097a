/*
 * Shows a list of doctors in a RecyclerView, each row with a photo, a localized name and
 * speciality, a profile button and a book button, and lets the list be narrowed by a name search.
 * Row clicks are not handled here; they are passed back by position through the OnDoctorClick
 * callback given at construction. The rows come from the caller's own list, while a copy taken in
 * the constructor is the full set that every search filters from, and each filter result replaces
 * the shown list's contents in place. When lang equals "en" the rows use English fields and Latin
 * fonts; any other value gives Arabic fields and fonts.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.DoctorModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorsAdapter extends RecyclerView.Adapter<DoctorsAdapter.MyViewHolder> implements Filterable {
    private Context context;
    Typeface typeface;
    /**
     * Holds the caller's list itself, not a copy, so publishResults clears and refills the very
     * list the caller passed in.
     */
    private List<DoctorModel> doctorModels = new ArrayList<>();
    private String lang = "";
    /**
     * Receives book and profile clicks as the bound row position; it must be non-null because the
     * listeners call it without a check.
     */
    OnDoctorClick onDoctorClick;

    public DoctorsAdapter(Context context, List<DoctorModel> doctorModels, String lang, OnDoctorClick onDoctorClick) {
        this.context = context;
        this.doctorModels = doctorModels;
        this.lang = lang;
        // Snapshot of the full list at construction time. Filtering only searches this copy, so
        // items the caller adds to its own list later are not found by a search.
        allDoctorsModel = new ArrayList<>(doctorModels);
        this.onDoctorClick = onDoctorClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.doctor_item_layout, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.dr.setText(context.getString(R.string.dr) + " ");
        if (lang.equals("en")) {
            holder.drNameTv.setText(doctorModels.get(position).getNameEn());

            // A non-empty shared Consts.mainSpeciality overrides every row's own speciality; only
            // when it is empty does the row show the doctor's English speciality.
            if (Consts.mainSpeciality.equals(""))
                holder.specialityTv.setText(doctorModels.get(position).getSpecNameEn());
            else
                holder.specialityTv.setText(Consts.mainSpeciality);

            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
            holder.dr.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_bold);
            holder.drProfileBtn.setTypeface(typeface);
            // The last font loaded stays in the typeface field and is applied after the branch to
            // the name and speciality, so this assignment must stay last.
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);

        } else {


            holder.drNameTv.setText(doctorModels.get(position).getNameAr());


            // Same override rule as the English branch, with the Arabic speciality as the
            // fallback.
            if (Consts.mainSpeciality.equals(""))
                holder.specialityTv.setText(doctorModels.get(position).getSpecNameAr());
            else
                holder.specialityTv.setText(Consts.mainSpeciality);


            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
            holder.dr.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.thesans_bold);
            holder.drProfileBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
        }

        holder.drNameTv.setTypeface(typeface);
        holder.specialityTv.setTypeface(typeface);
        // A null image falls back to the bundled placeholder; a non-null string is decoded again
        // on every bind.
        if (doctorModels.get(position).getDoctorImage() != null)
            holder.docImage.setImageBitmap(this.convertBase64ToImage(doctorModels.get(position).getDoctorImage()));
        else
            holder.docImage.setImageResource(R.drawable.doctorimg);

        // Both listeners report the position given to this bind, which indexes the list as
        // currently shown, filtered or not.
        holder.bookBtn.setOnClickListener(view -> {

            onDoctorClick.onClick(position);
        });

        holder.drProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onDoctorClick.onProfileClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return doctorModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView docImage;
        TextView dr, drProfileBtn, drNameTv, specialityTv, bookBtn;
        LinearLayout docLin;

        public MyViewHolder(View v) {

            super(v);
            docImage = v.findViewById(R.id.profile_image);
            dr = v.findViewById(R.id.dr);
            drNameTv = v.findViewById(R.id.drNameTv);
            specialityTv = v.findViewById(R.id.specialityTv);
            drProfileBtn = v.findViewById(R.id.drProfileBtn);
            bookBtn = v.findViewById(R.id.saveBtn);
            docLin = v.findViewById(R.id.docLin);
        }

    }

    public interface OnDoctorClick {

        public void onClick(int pos);

        public void onProfileClick(int pos);
    }

    /**
     * Decodes the Base64 text with default flags into bytes, then into a Bitmap; BitmapFactory
     * returns null when the bytes are not a decodable image, which leaves the image view empty.
     */
    public Bitmap convertBase64ToImage(String encodedImage) {

        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }

    List<DoctorModel> allDoctorsModel;

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults touches the shown list.
     */
    Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<DoctorModel> filterList = new ArrayList<>();
            // An empty query restores the full snapshot. Otherwise a doctor matches when its name
            // in the current language contains the query, ignoring case: the query "OR" becomes
            // "or", which is found in "doctor".
            if (charSequence.toString().isEmpty()) {
                filterList.addAll(allDoctorsModel);
            } else {

                for (DoctorModel doctorModel : allDoctorsModel) {
                    if (lang.equals("en")) {


                        if (doctorModel.getNameEn().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filterList.add(doctorModel);
                        }
                    } else {

                        if (doctorModel.getNameAr().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filterList.add(doctorModel);
                        }
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filterList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the shown list's contents in place, then redraws every row.
            doctorModels.clear();
            doctorModels.addAll((List<DoctorModel>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Hides the on-screen keyboard only when the input method reports it is accepting text, using
     * the window token of the activity's currently focused view.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }

}
