package com.tornevo.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String getLastFourDigits(String number) {
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    /** "[1,3]" gives [1, 3]; "-1" (nothing saved) or anything else that is no list gives an empty list. */
    public static List<Integer> formatGsonStringToIntegerList(String json) {
        if (isNullOrEmpty(json) || !json.trim().startsWith("[")) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<List<Integer>>() {}.getType());
    }

    /** The ids of a JSON list without its brackets: "[1,3]" gives "1,3". */
    public static String listToString(String json) {
        return json.replace("[", "").replace("]", "");
    }

    /** Shows a local notification. */
    public static void CreateNotification(Context context, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("general", "General", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, "general")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .build());
    }

    /** The app's versionName. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The folder of files the app shares with other apps (through its FileProvider). */
    public static String getNewSaveDir(Context context) {
        File dir = new File(context.getFilesDir(), "shared");
        dir.mkdirs();
        return dir.getPath();
    }

    /** The discount of price on mrp in whole percent: "1000", "750" gives "25% off". */
    public static String getDiscountRange(String mrp, String price) {
        double full = Double.parseDouble(mrp);
        return Math.round((full - Double.parseDouble(price)) * 100 / full) + "% off";
    }

    /** Whether the date ("yyyy-MM-dd HH:mm", seconds ignored, or "yyyy-MM-dd") is past. */
    public static boolean isDatePassed(String dateAndTime) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(dateAndTime).before(new Date());
            } catch (ParseException ignored) {
            }
        }
        return false;
    }

    /** Offers the text to the apps that share text. */
    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share with"));
    }
}
