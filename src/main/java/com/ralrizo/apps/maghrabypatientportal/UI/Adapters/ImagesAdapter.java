/*
 * Shows each image record as a picture decoded from its Base64 text, with a caption chosen by
 * lang. onCreateViewHolder inflates image_item_layout, MyViewHolder keeps the ScaleImageView and
 * the caption view, and onBindViewHolder decodes and fills them for the row's position. When lang
 * is "en" the English title and font are used; any other value picks the Arabic title and font.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.ImagesModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.UI.ScaleImageView;

import java.util.List;

/**
 * Educational images of a visit, decoded from Base64, each with its caption.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> {
    private Context context;
    private List<ImagesModel> imagesModels;
    private String lang;

    public ImagesAdapter(Context context, List<ImagesModel> imagesModels, String lang) {
        this.context = context;
        this.imagesModels = imagesModels;
        this.lang = lang;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Decoding runs on the main thread at every bind, so a row that scrolls back into view is
        // decoded again. Base64.DEFAULT accepts line breaks inside the text.
        byte[] bytes = Base64.decode(imagesModels.get(position).getImageBase64(), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image, and the view is then left
        // with no bitmap.
        holder.eduImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        if (lang.equals("en")) {
            holder.imageTitle.setText(imagesModels.get(position).getTitleEn());
            holder.imageTitle.setTypeface(ResourcesCompat.getFont(context, R.font.knowledgemedium));
        } else {
            holder.imageTitle.setText(imagesModels.get(position).getTitleAr());
            holder.imageTitle.setTypeface(ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold));
        }
    }

    @Override
    public int getItemCount() {
        // There is one item per record in the list passed to the constructor.
        return imagesModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ScaleImageView eduImage;
        TextView imageTitle;

        public MyViewHolder(@NonNull View v) {
            super(v);
            eduImage = v.findViewById(R.id.eduImage);
            imageTitle = v.findViewById(R.id.imageTitle);
        }
    }
}
