/*
 * Shows a PDF that comes either from a local URI or from a URL streamed over the network, both
 * read from the launching intent, and offers buttons to rotate the screen, hand the file to the
 * in-app download list, or export a copy to the public Downloads folder. onCreate binds the views
 * and calls validate, which picks the source: a uri is decrypted in place first (not for tester
 * logins) and rendered by loadPdf(Uri), while a url is streamed by loadPdf(String) only when
 * NetworkCheck reports a connection. Which buttons show depends on saveFlag and on whether TinyDb
 * already holds a downloaded path for the url. Both permission requests come back to
 * onRequestPermissionsResult, which uses isExportPdf to choose which action to resume, and
 * onDestroy encrypts the local file again if validate decrypted it.
 */
package com.tornevo.core.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FileEnDecryptManager;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class PdfViewerActivity extends CustomAppCompatActivity {
    private static final String TAG = "PdfViewerActivity";
    /**
     * Used by the log line in downloadFile. The file's destination is set separately in
     * downloadToExternalStorage.
     */
    private static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/Download";
    private static final int BUFFER_SIZE = 4096;
    ExtendedFloatingActionButton btnDownloadPdf;
    int currentpage;
    File file;
    FrameLayout frameLayout;
    ImageView ivError;
    /**
     * Value of the "save_flag" extra. After a URL load, "0" or "1" shows the download button, and
     * only "1" also shows the export button.
     */
    String saveFlag;
    String title, url;
    Uri uri;
    ProgressBar progressBar;
    /**
     * True only when doDecrypt succeeded in validate. onDestroy reads it to know that the file at
     * uri must be encrypted again.
     */
    boolean isDecrypted = false;
    /**
     * Set by the download and export click listeners so that onRequestPermissionsResult knows
     * whether to resume downloadFile (true) or the in-app download (false).
     */
    boolean isExportPdf = false;
    /**
     * Copied from url by the export button. downloadToExternalStorage reads it to build the
     * DownloadManager request.
     */
    String fileURL = "";
    private PdfViewerActivity pdfViewerActivity;
    private ExtendedFloatingActionButton btnPortraitPdf, btnExportPdf;
    private PDFView pdfView;
    private FileEnDecryptManager fileEnDecryptManager;
    LoginManager loginManager;
    /**
     * Orientation last requested by changeOrientation. It is saved in onSaveInstanceState so the
     * toggle still matches the screen after a rotation.
     */
    private boolean islandscape = false;
    private ProgressDialog progressDialog;
    private TinyDb tinyDb;
    /**
     * Path TinyDb stored for this url after an earlier download. When it is non-empty, the
     * download button stays hidden and the onLoad callback in loadPdf(String) leaves the buttons
     * as they are.
     */
    private String downloadedPath;
    private NewDownloadViewModel newDownloadViewModel;
    private long downloadID;
    int pageNumber = 0;
    /**
     * One request code is shared by both permission requests. onRequestPermissionsResult ignores
     * any other code.
     */
    private int STORAGE_PERMISSION_REQUEST = 10011;
    /**
     * Registered in onCreate for DownloadManager completion broadcasts and unregistered in
     * onDestroy. Whenever a completion arrives, it hides the download button.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            File file = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS),
                    title + ".pdf");
            btnDownloadPdf.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the page contents out of screenshots, screen recordings and the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        pdfViewerActivity = this;
        setContentView(R.layout.pdf_view);
        loginManager = new LoginManager(this);
        newDownloadViewModel = ViewModelProviders.of(this).get(NewDownloadViewModel.class);
        frameLayout = findViewById(R.id.frame_layout);
        btnPortraitPdf = findViewById(R.id.btn_portrait_pdf);
        btnExportPdf = findViewById(R.id.btn_export_pdf);
        ivError = findViewById(R.id.iv_error);
        btnDownloadPdf = findViewById(R.id.btn_download_pdf);
        progressBar = findViewById(R.id.progressBar);
        pdfView = findViewById(R.id.pdf_view);
        progressDialog = new ProgressDialog(this);
        tinyDb = new TinyDb(this);
        // Lifts all StrictMode thread checks for the main thread, so disk or network work done
        // there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Must run after every view above is bound, because validate sets their visibility and
        // click listeners.
        validate();

        // Paired with unregisterReceiver in onDestroy, which throws if the receiver was never
        // registered.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Restores the flag saved in onSaveInstanceState, so the next tap on the orientation
        // button switches the right way.
        if (savedInstanceState != null) {
            islandscape = savedInstanceState.getBoolean("islandscape");
        }
    }

    /**
     * Reads the intent extras and picks one source: a uri wins over a url, and with neither, the
     * error image and a snackbar are shown. It also sets the three click listeners, so the Retry
     * action that calls it again re-reads the extras and replaces them.
     */
    private void validate() {

        downloadedPath = tinyDb.getDownloadedPath(url);

        progressBar.setVisibility(View.VISIBLE);
        ivError.setVisibility(View.GONE);
        url = getIntent().getStringExtra("url");
        uri = getIntent().getParcelableExtra("uri");
        title = getIntent().getStringExtra("title");
        saveFlag = getIntent().getStringExtra("save_flag");
        Timber.e("saveFlag : " + saveFlag);
        // Local file case. Unless the login is a tester, the file at uri.getPath() is decrypted in
        // place before it is rendered, and onDestroy reverses this.
        if (uri != null) {
            loginManager = new LoginManager(this);
            if (!loginManager.getIsTester()) {
                fileEnDecryptManager = FileEnDecryptManager.getInstance();
                isDecrypted = fileEnDecryptManager.doDecrypt(uri.getPath());
            }
            Timber.e("Decrypted = " + isDecrypted);
            loadPdf(uri);
            btnDownloadPdf.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (url != null) {
            // Without a connection, the error state is shown, and Retry runs the whole of validate
            // again.
            if (NetworkCheck.isConnect(this)) {
                loadPdf(url);
            } else {
                btnDownloadPdf.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ivError.setVisibility(View.VISIBLE);
                Snackbar.make(frameLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).setAction("Retry", view -> validate()).show();
            }
        } else {
            btnDownloadPdf.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ivError.setVisibility(View.VISIBLE);
            Snackbar.make(frameLayout, "URL Not found", Snackbar.LENGTH_LONG).show();
        }

        // A url of "0" hides the download button but keeps its space in the layout, because
        // INVISIBLE is used rather than GONE.
        if (null != url && url.equalsIgnoreCase("0")) {
            btnDownloadPdf.setVisibility(View.INVISIBLE);
        }

        // An earlier download hides the button here. loadPdf(String) checks the same field, so its
        // onLoad callback does not show the button again.
        downloadedPath = tinyDb.getDownloadedPath(url);
        if (null != downloadedPath && !downloadedPath.isEmpty()) {
            btnDownloadPdf.setVisibility(View.INVISIBLE);
        }

        btnPortraitPdf.setOnClickListener(view -> changeOrientation());

        btnDownloadPdf.setOnClickListener(view -> {
            isExportPdf = false;
            downloadPdf(url, title);
        });

        // isExportPdf is set before downloadFile. If permission has to be asked,
        // onRequestPermissionsResult then resumes the export rather than the in-app download.
        btnExportPdf.setOnClickListener(view -> {
            isExportPdf = true;
            try {
                Toast.makeText(pdfViewerActivity, "Downloading File", Toast.LENGTH_LONG).show();
                fileURL = url;
                downloadFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Unregisters the completion receiver. When validate decrypted the local file, it encrypts
     * that file again, and any exception from the encryption is swallowed so teardown still
     * completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
        if (uri != null && isDecrypted) {
            try {
                isDecrypted = false;
                boolean encryped = fileEnDecryptManager.doEncrypt(uri.getPath());
                Timber.e("encryped = " + encryped);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Toggles between forced portrait and forced landscape and sets the icon for the new mode. For
     * example, with islandscape false, a tap requests landscape, sets youtube_normal_icon and
     * flips the flag to true.
     */
    public void changeOrientation() {
        if (islandscape) {
            btnPortraitPdf.setIcon(getResources().getDrawable(R.drawable.youtube_fullscreen_icon));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            btnPortraitPdf.setIcon(getResources().getDrawable(R.drawable.youtube_normal_icon));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        islandscape = !islandscape;
    }

    /**
     * Opens the stream on a new single-thread executor because it is network I/O, and shuts the
     * executor down once the load is queued. Every view change is posted back with runOnUiThread.
     */
    private void loadPdf(String pdfUrl) {
        if (pdfUrl != null) {
            try {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    InputStream inputStream = null;
                    try {
                        // URL.openStream blocks until the connection opens, which is why it runs
                        // on the executor. A malformed url or a failed connection shows the error
                        // state and ends the task early.
                        inputStream = new URL(pdfUrl).openStream();
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnDownloadPdf.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                ivError.setVisibility(View.VISIBLE);
                                Snackbar.make(frameLayout, getResources().getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
                            }
                        });
                        Timber.e("PDF URL ERROR : " + e);
                        return;
                    }
                    pdfView.fromStream(inputStream)
                            .onLoad(nbPages -> runOnUiThread(() -> {
                                ivError.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                // Buttons change only when nothing was downloaded before.
                                // Otherwise they stay as validate left them.
                                if (downloadedPath == null || downloadedPath.isEmpty()) {
                                    // With saveFlag "1", download, orientation and export are
                                    // shown. With "0", only download and orientation are shown.
                                    // With any other value or null, only orientation is shown.
                                    if ("1".equals(saveFlag) || "0".equals(saveFlag)) {
                                        btnDownloadPdf.setVisibility(View.VISIBLE);
                                    } else {
                                        btnDownloadPdf.setVisibility(View.GONE);
                                    }
                                    btnPortraitPdf.setVisibility(View.VISIBLE);
                                    if ("1".equals(saveFlag)) {
                                        btnExportPdf.setVisibility(View.VISIBLE);
                                    } else {
                                        btnExportPdf.setVisibility(View.GONE);
                                    }
                                }
                            }))
                            .onError((Throwable error) -> runOnUiThread(() -> {
                                btnPortraitPdf.setVisibility(View.GONE);
                                btnDownloadPdf.setVisibility(View.GONE);
                                btnExportPdf.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                ivError.setVisibility(View.VISIBLE);
                                Snackbar.make(frameLayout, getResources().getString(R.string.invalid_url), Snackbar.LENGTH_LONG).show();
                                Timber.e("PDF LOAD ERROR : " + error);
                            }))
                            .load();
                });
                // shutdown lets the queued task run to the end and only stops the executor from
                // accepting new work.
                executor.shutdown();

            } catch (Exception e) {
                // Catches failures while creating or submitting the task on this thread. Errors
                // inside the task are handled by the callbacks above.
                Toast.makeText(this, R.string.error_loading_pdf, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Renders the local file directly from its URI, without an executor. onLoad does nothing and
     * errors are only logged, so the progress bar is hidden by validate rather than here.
     */
    private void loadPdf(Uri uri) {
        if (uri != null) {
            try {
                Timber.e("pdf path " + uri.getPath());

                pdfView.fromUri(uri)
                        .onLoad(nbPages -> {

                        })
                        .onError(error -> {
                            Timber.e("loadPdf: ." + error);
                        })
                        .load();

            } catch (Exception e) {
                Toast.makeText(this, R.string.error_loading_pdf, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With read permission, hands a pending-download model to the view model, then opens the
     * DownloadsActivity tab at index 1 and closes this screen. Otherwise it asks for the
     * permission, after a rationale toast when one is due, and onRequestPermissionsResult
     * continues from there.
     */
    private void downloadPdf(String url, String title) {
        // Hidden at once, whichever branch runs below.
        btnDownloadPdf.setVisibility(View.GONE);
        file = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS),
                title + ".pdf");
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED) {
            // The model carries the remote url and a local target path from
            // AppUtil.getPdfFilePath, which also depends on the tester flag. It reaches
            // DownloadsActivity through the shared view model.
            NewDownloadModel model = new NewDownloadModel(title, "", url, AppUtil.getPdfFilePath(url, loginManager.getIsTester(), this), "pdf", "0", saveFlag, "0");
            newDownloadViewModel.setLatestPdfDownloadModel(model);
            Intent intent = new Intent(this, DownloadsActivity.class);
            intent.putExtra("tab", 1);
            // finish only marks this activity for closing, so startActivity still launches the
            // downloads screen.
            finish();
            startActivity(intent);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, getResources().getString(R.string.storage_permission), Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked. For the export request that entry is
        // WRITE_EXTERNAL_STORAGE, and downloadFile checks both permissions again itself.
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isExportPdf) {
                    try {
                        downloadFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Same steps as the granted branch of downloadPdf.
                    NewDownloadModel model = new NewDownloadModel(title, "", url, AppUtil.getPdfFilePath(url, loginManager.getIsTester(), this), "pdf", "0", saveFlag, "0");
                    newDownloadViewModel.setLatestPdfDownloadModel(model);
                    Intent intent = new Intent(this, DownloadsActivity.class);
                    intent.putExtra("tab", 1);
                    finish();
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.allow_permission_to_continue), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Needs both WRITE and READ storage permission. Always returns null. The non-cancelable dialog
     * opens before the enqueue and closes once the request is queued or has failed.
     */
    public String downloadFile() throws IOException {
        Timber.e("File URL : " + fileURL + " saveDir : " + DOWNLOAD_PATH);
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED) {
            showDialog();
            try {
                downloadToExternalStorage();
            } catch (Exception e) {
                hideDialog();
                Toast.makeText(this, R.string.could_not_download, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Shows the rationale toast when either permission has one due, then asks for both
            // together under the shared request code.
            if (ActivityCompat.shouldShowRequestPermissionRationale(pdfViewerActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(pdfViewerActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, getResources().getString(R.string.storage_permission), Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(
                    pdfViewerActivity,
                    new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    STORAGE_PERMISSION_REQUEST
            );
        }
        return null;
    }

    /**
     * Queues a system DownloadManager request for fileURL into the public Downloads folder.
     * DownloadManager does the transfer in the background and posts a notification when it
     * completes.
     */
    public void downloadToExternalStorage() {
        Timber.e("downloadToExternalStorage");
        Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.downloading_file), Toast.LENGTH_SHORT).show();
        String fileURL = this.fileURL;
        Uri downloadUri = Uri.parse(fileURL);
        // Name from whole seconds: a currentTimeMillis of 5000123 gives 5000.pdf.
        String fileName = Long.valueOf((System.currentTimeMillis() / 1000)).toString() + ".pdf";
        Timber.e("Url : " + fileURL);
        Timber.e("File Name : " + fileName);
        DownloadManager mgr = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(fileName);
        request.setDescription(fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the shared public Downloads folder under the name built above.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setMimeType("*/*");
        try {
            // Creates the app-specific Downloads directory when that path is not already a
            // directory.
            File file = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (file != null && !file.isDirectory()) {
                file.mkdir();
            }
            // enqueue returns as soon as the request is queued, so the dialog closes then rather
            // than when the file arrives.
            mgr.enqueue(request);
            hideDialog();
        } catch (Exception e) {
            hideDialog();
            Toast.makeText(this, R.string.error_downloading, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Non-cancelable, so only hideDialog closes it.
     */
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.downloading_file));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The isShowing check makes a call after the dialog has already closed do nothing.
     */
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Leaving the screen, such as moving to the background, finishes the activity, which leads to
     * onDestroy encrypting the local file again. A rotation, or a permission dialog that only
     * pauses the screen, keeps it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isChangingConfigurations()) {
            finish();
        }
    }

    /**
     * Saves the flag that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("islandscape", islandscape);
    }
}
