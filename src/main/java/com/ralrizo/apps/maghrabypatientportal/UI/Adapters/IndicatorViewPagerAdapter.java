/*
 * Builds the pages of a ViewPager, one per feed record, each with a subject, a body text and an
 * image. instantiateItem inflates feed_page_layout, fills its texts and fonts, adds the page to
 * the container, and returns the page view itself as the page's key. isViewFromObject and
 * destroyItem depend on that key: one compares against the view and the other removes it. The
 * image is downloaded on a new thread for each page, and the result is handed back to the main
 * thread through the image view's post.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrizo.apps.maghrabypatientportal.Models.FeedsModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One page per feed on the home screen. When lang is "en" the English subject, body and image are
 * shown; any other value picks the Arabic ones, and the page is mirrored back because the home
 * screen mirrors the whole pager for Arabic.
 */
public class IndicatorViewPagerAdapter extends PagerAdapter {
    private Context context;
    private String lang;
    private List<FeedsModel> feedsModels;
    /**
     * Holds the font for the page being built. instantiateItem first sets the subject's bold font
     * through it, then swaps it to the regular font for the body.
     */
    private Typeface typeface;

    public IndicatorViewPagerAdapter(Context context, String lang, List<FeedsModel> feedsModels) {
        this.context = context;
        this.lang = lang;
        this.feedsModels = feedsModels;
    }

    @Override
    public int getCount() {
        return feedsModels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key is its own view, so comparing by identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_page_layout, container, false);
        TextView subjectTv = view.findViewById(R.id.subjectTv);
        TextView bodyTv = view.findViewById(R.id.bodyTv);
        ImageView feedImg = view.findViewById(R.id.feedImg);
        String path;
        // Only "ar" triggers the mirroring below, so a lang that is neither "en" nor "ar" gets the
        // Arabic texts without the rotation.
        if (lang.equals("en")) {
            subjectTv.setText(feedsModels.get(position).getSubjectEN());
            bodyTv.setText(feedsModels.get(position).getBodyEN());
            path = feedsModels.get(position).getImageENPath();
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_bold);
            subjectTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
        } else {
            subjectTv.setText(feedsModels.get(position).getSubjectAR());
            bodyTv.setText(feedsModels.get(position).getBodyAR());
            path = feedsModels.get(position).getImageARPath();
            typeface = ResourcesCompat.getFont(context, R.font.thesans_bold);
            subjectTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
        }
        bodyTv.setTypeface(typeface);
        // Undoes the pager's mirroring for Arabic, so the page content reads normally.
        if (lang.equals("ar")) {
            view.setRotationY(180);
        }

        // The image path is relative to FEEDS_IMG_PATH unless it is a full link; the portal's origin
        // is mapped as for the API. It is fetched off the main thread; a failed fetch leaves the page
        // without an image.
        if (path != null && !path.equals("")) {
            // A path that starts with "http" goes to portalUrl unchanged; any other path, such as
            // "a.jpg", becomes FEEDS_IMG_PATH followed by "a.jpg" before it is passed to
            // portalUrl.
            String url = APIClient.portalUrl(path.startsWith("http") ? path : Consts.FEEDS_IMG_PATH + path);
            // A new thread starts each time a page is instantiated, so paging back to a destroyed
            // page downloads its image again.
            new Thread(() -> {
                try (InputStream inputStream = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        // post moves the update onto the main thread, because views may only be
                        // changed there. A null from decodeStream, which means the data was not an
                        // image, skips the update.
                        feedImg.post(() -> feedImg.setImageBitmap(bitmap));
                    }
                } catch (Exception ignored) {
                }
            }).start();
        }
        // PagerAdapter expects instantiateItem to add the view to the container itself. The
        // returned view is the key that is later passed to destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is always the page view returned by instantiateItem, so this cast always holds.
        container.removeView((View) object);
    }
}
