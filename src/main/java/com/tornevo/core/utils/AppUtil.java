package com.tornevo.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;

public class AppUtil {

    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens this app's page in the store app, or in the browser where no store app is installed. */
    public static void OpenPlayStore(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /** Where a downloaded video of that url is kept, in the app's private files: plain (.mp4) for testers, else encoded (.epv). */
    public static String getFilePath(String url, boolean isTester, Context context) {
        return downloadPath(context, "videos", url, isTester ? ".mp4" : ".epv");
    }

    /** Where a downloaded PDF of that url is kept, in the app's private files: plain (.pdf) for testers, else encoded (.epdf). */
    public static String getPdfFilePath(String url, boolean isTester, Context context) {
        return downloadPath(context, "pdfs", url, isTester ? ".pdf" : ".epdf");
    }

    private static String downloadPath(Context context, String folder, String url, String extension) {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()) + extension).getPath();
    }

    /** How many times c occurs in text. */
    public static int countChar(String text, char c) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) count++;
        }
        return count;
    }

    /** The index of the n-th (from 1) c in text, or -1. */
    public static int nthIndexOf(String text, char c, int n) {
        int index = -1;
        for (int i = 0; i < n; i++) {
            index = text.indexOf(c, index + 1);
            if (index < 0) break;
        }
        return index;
    }
}
