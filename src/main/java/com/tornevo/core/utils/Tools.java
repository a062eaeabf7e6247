package com.tornevo.core.utils;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tornevo.core.Appx;
import com.tornevo.core.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small view and formatting helpers shared by the screens. */
public class Tools {

    /** A chat comment's time, e.g. "16 Dec, 11:42 PM". */
    public static String getFormattedTimeEvent(Long time) {
        return new SimpleDateFormat("dd MMM, hh:mm a", Locale.ENGLISH).format(new Date(time));
    }

    public static void displayImageOriginal(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The thumbnail of a YouTube link (watch?v=, youtu.be/ or embed/ form). */
    public static String GetYoutubeThumbnail(String link) {
        Uri uri = Uri.parse(link);
        String id = uri.getQueryParameter("v");
        if (id == null) id = uri.getLastPathSegment();
        return Appx.getContext().getString(R.string.youtube_thumbnail_url, id);
    }
}
