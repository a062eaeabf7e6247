/*
 * Turns a shared item into a short Firebase Dynamic Link and opens the system share sheet with the
 * app logo and a localized message. The deep link is built from the item's type and id. Once the
 * short link arrives, the logo is written once to a PNG in the app's save directory and exposed
 * through a FileProvider URI. That URI is attached to a send intent along with text chosen by
 * type. All work after the link request runs in its completion callback, and a failed request only
 * logs and shows a toast.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.utils.AppUtil;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

public class DynamicLinksViewModel extends AndroidViewModel {

    /**
     * Kept for resources, file access and starting the share activity, since no activity is
     * available here.
     */
    Application application;
    public DynamicLinksViewModel(Application application) {
        super(application);
        this.application = application;
    }

    @SuppressWarnings("deprecation")
    public void generateDynamicLink(String id,String name,String type){
        String link = "http://share.example/"+type+"/"+id;
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.app")
                        .setMinimumVersion(1)
                        .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(task -> {
                    if(task.isSuccessful()){
                        Log.d("Link",task.getResult().getShortLink().toString());

                        // Installs, for the whole process, a VM policy built with no checks
                        // enabled, replacing any policy set before.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        Bitmap icon = BitmapFactory.decodeResource( application.getResources(), R.drawable.app_logo );
                        String dir = AppUtil.getNewSaveDir( application );

                        File file = new File( dir , String.format( "%s_share.png", "i_cube" ) );
                        // The logo file is written only when absent, so later shares reuse the
                        // first copy.
                        if(!file.exists()) {
                            OutputStream out = null;
                            try {
                                out = new FileOutputStream( file);
                                icon.compress( Bitmap.CompressFormat.PNG, 100, out );
                                // PNG is a lossless format, the compression factor (100) is ignored
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            // out stays null when the file couldn't be opened, and then nothing is
                            // flushed or closed.
                            if (out != null) {
                                try {
                                    out.flush();
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        // The authority is the package name plus .provider. FileProvider throws if
                        // no provider is registered under that authority or if the file lies
                        // outside its configured paths.
                        Uri bmpUri = FileProvider.getUriForFile(application, application.getApplicationContext().getPackageName() + ".provider", file);
                        Timber.e(bmpUri.toString());

                        // Stays empty for any type other than the three matched below, which are
                        // compared ignoring case. Example: courses with name Physics gives
                        // course_get, the quoted name, course_get_from, a newline and the short
                        // link. A test-series name containing PREVIOUS swaps in prev_paper_from.
                        String text = "";
                        if(type.equalsIgnoreCase("test-series")){
                            text =application.getResources().getString(R.string.test_series_get)+" \""+name+"\" "+(name.contains("PREVIOUS")?application.getResources().getString(R.string.prev_paper_from):application.getResources().getString(R.string.test_series_from))+"\n"+task.getResult().getShortLink().toString();
                        }else if(type.equalsIgnoreCase("courses")){
                            text =application.getResources().getString(R.string.course_get)+" \""+name+"\" "+application.getResources().getString(R.string.course_get_from)+"\n"+task.getResult().getShortLink().toString();
                        }else if(type.equalsIgnoreCase("books")){
                            text =application.getResources().getString(R.string.get)+" \""+name+"\" "+application.getResources().getString(R.string.book_get_from)+"\n"+task.getResult().getShortLink().toString();
                        }
                        Intent share = new Intent(Intent.ACTION_SEND);
                        // Starting an activity from an Application context needs
                        // FLAG_ACTIVITY_NEW_TASK. The chooser is what is actually launched, so it
                        // carries the flag too.
                        share.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        share.putExtra( Intent.EXTRA_TEXT,text);
                        share.setType("image/*");
                        Intent chooser = Intent.createChooser(share, "Share with");
                        chooser.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(chooser);

                    }else {
                        Log.d("Fail",task.getException().toString());
                        Toast.makeText(application, "Couldn't generate link..", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
