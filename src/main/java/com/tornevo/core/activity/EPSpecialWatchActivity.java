/*
 * Shows an exam-special item passed in the intent and, on a button press, downloads its video link
 * and stores it encrypted in app-internal storage. The button checks storage permissions first and
 * either requests them, with onRequestPermissionsResult resuming the download when granted, or
 * calls downloadVideo directly. initencrypt builds the cipher and starts a background task unless
 * a non-empty encrypted file already exists. The task streams the HTTP body through a
 * CipherOutputStream into that file and deletes the file if anything fails. A TinyDb database is
 * opened in onCreate and closed in onDestroy.
 */
package com.tornevo.core.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.work.OneTimeWorkRequest;

import com.tornevo.core.R;
import com.tornevo.core.databinding.ActivityEpSpecialWatchBinding;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.model.ExamSpecialModel;
import com.tornevo.core.utils.CipherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

import timber.log.Timber;

public class EPSpecialWatchActivity extends CustomAppCompatActivity {

    private static final String TAG = "EPSpecialWatchActivity";
    private File encryptedFile;
    private String encryptedfileName;
    ActivityEpSpecialWatchBinding binding;
    private ExamSpecialModel special;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's storage
     * request.
     */
    private int STORAGE_PERMISSION_REQUEST = 10011;
    TinyDb tinyDb;
    SQLiteDatabase db;
    private String[] links = {"http://mirrors.standaloneinstaller.com/video-sample/Panasonic_HDC_TM_700_P_50i.mp4",
            "http://mirrors.standaloneinstaller.com/video-sample/page18-movie-4.mp4"};
    List<OneTimeWorkRequest> oneTimeWorkRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        tinyDb = new TinyDb(this);
        // The writable database stays open until onDestroy closes the helper.
        db= tinyDb.getWritableDatabase();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ep_special_watch);
        binding.setLifecycleOwner(this);

        if (getIntent() != null) {
            // With no "data" extra, special stays null and the title is not set.
            special = (ExamSpecialModel) getIntent().getSerializableExtra("data");
            if (special != null) {
                binding.setTitle(special.getTitle());
            }
        }

        binding.btnDownload.setOnClickListener(v -> {
            // Both permissions are needed, and if either is missing, both are requested together.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When either permission needs a rationale, a toast explains it before the system
                // dialog is requested.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            } else {
                downloadVideo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        tinyDb.close();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            // Only the first result, for write access, decides whether the download starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadVideo();
            } else {
                Toast.makeText(this, getResources().getString(R.string.allow_permission_to_continue), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Single entry point for both the button and the permission callback.
     */
    public void downloadVideo() {
        initencrypt();
    }


    public void initencrypt() {
        // The name is fixed, so every item uses the same file in the app's private files
        // directory.
        encryptedfileName = "test3.epv";
        encryptedFile = new File(this.getFilesDir(), encryptedfileName);

        Cipher cipher = null;
        try {
            // If CipherUtils cannot build the cipher, the error is logged, cipher stays null, and
            // nothing is downloaded.
            cipher = CipherUtils.getCipher(this);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            Timber.e("onCreate: ", e);
        }

        if (cipher != null) {
            // An existing non-empty file is kept as it is, and no network request is made.
            if (hasFile()) {
                Log.d(this.getClass().getCanonicalName(), "encrypted file found, no need to recreate");
            } else {
                // The task's constructor throws IllegalArgumentException when the link is null or
                // empty.
                new DownloadAndEncryptFileTask(special.getLink(), encryptedFile, cipher).execute();
            }
        }
    }

    /**
     * True only when the file exists and is not empty, so a zero-length file counts as absent.
     */
    private boolean hasFile() {
        return encryptedFile != null && encryptedFile.exists() && encryptedFile.length() > 0;
    }

    /**
     * Declared static, so it holds no implicit reference to the activity. It receives the URL,
     * target file and cipher once, through its constructor.
     */
    public static class DownloadAndEncryptFileTask extends AsyncTask<Void, Void, Void> {
        private String mUrl;
        private File mFile;
        private Cipher mCipher;
        public DownloadAndEncryptFileTask(String url, File file, Cipher cipher) {
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("You need to supply a url to a clear MP4 file to download and encrypt, or modify the code to use a local encrypted mp4");
            }
            this.mUrl = url;
            this.mFile = file;
            this.mCipher = cipher;
        }

        /**
         * Any status other than 200 throws before the target file is opened. Every exception
         * propagates to doInBackground, which deletes the file.
         */
        private void downloadAndEncrypt() throws Exception {
            URL url = new URL(mUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("server error: " + connection.getResponseCode() + ", " + connection.getResponseMessage());
            }
            // The streams are closed and the connection released even when a read or write throws.
            // Closing the cipher stream writes the final cipher block and also closes the
            // underlying file stream.
            try (InputStream is = connection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(mFile);
                 CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, mCipher)) {
                int bytesRead = -1;
                // A 1 MiB buffer. A single read may fill only part of it, so only bytesRead bytes
                // are passed to the cipher.
                byte[] buffer = new byte[1024 * 1024];
                while ((bytesRead = is.read(buffer)) != -1) {
                    Log.d(this.getClass().getCanonicalName(), "reading from http...");
                    cipherOutputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                connection.disconnect();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                downloadAndEncrypt();
            } catch (Exception e) {
                Timber.e("doInBackground: ", e);
                //if we throw the exception, AsyncTask catches that and crashes the program with an ugly log
                // A partial file would later pass as a whole encrypted one, so it is removed.
                mFile.delete();
            }
            // A failed download leaves no file, so onPostExecute logs "done" only for a saved one.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the background work ends, and reports the result only
            // by whether the file exists.
            Log.d(this.getClass().getCanonicalName(), mFile.exists() ? "done" : "failed");
        }
    }

}
