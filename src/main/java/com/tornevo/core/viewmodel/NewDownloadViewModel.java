package com.tornevo.core.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.listener.CustomListener;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.CipherUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.CipherOutputStream;

import timber.log.Timber;

/** Downloads the files that the players and the PDF viewer hand over, and lists the finished ones. */
public class NewDownloadViewModel extends CustomViewModel {

    /** Static: the screen that hands a download over finishes, and DownloadsActivity has its own view model. */
    private static NewDownloadModel latestVideoDownloadModel, latestPdfDownloadModel;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public NewDownloadViewModel(@NonNull Application application) {
        super(application);
    }

    public void setLatestVideoDownloadModel(NewDownloadModel model) {
        latestVideoDownloadModel = model;
    }

    public void setLatestPdfDownloadModel(NewDownloadModel model) {
        latestPdfDownloadModel = model;
    }

    /** The downloads handed over and not yet started; each is given out once. */
    public List<NewDownloadModel> takeLatestDownloadModels() {
        List<NewDownloadModel> models = new ArrayList<>();
        for (NewDownloadModel model : new NewDownloadModel[]{latestVideoDownloadModel, latestPdfDownloadModel}) {
            if (model != null) {
                models.add(model);
            }
        }
        latestVideoDownloadModel = latestPdfDownloadModel = null;
        return models;
    }

    /** The finished downloads of a tab: 0 videos, 1 PDFs. */
    public List<NewDownloadModel> getDownloads(int tab) {
        return new TinyDb(getApplication()).getDownloads(tab == 1 ? "pdf" : "Video");
    }

    /**
     * Fetches the file to the model's path, encrypted unless the user is a tester, and keeps it.
     * Runs done on the main thread once it is kept, or hands the error code to the listener.
     */
    public void download(CustomListener listener, NewDownloadModel model, Runnable done) {
        if (!AppUtil.isNetworkAvailable(getApplication())) {
            handleError(listener, 1001);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            int code = fetch(model);
            main.post(() -> {
                if (code == HttpURLConnection.HTTP_OK) {
                    done.run();
                } else {
                    handleError(listener, code);
                }
            });
        });
    }

    private int fetch(NewDownloadModel model) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(model.getUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return connection.getResponseCode();
            }
            OutputStream file = new FileOutputStream(model.getPath());
            if (!getLoginManager().getIsTester()) {
                file = new CipherOutputStream(file, CipherUtils.getCipher(getApplication()));
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = file) {
                byte[] buffer = new byte[64 * 1024];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            new TinyDb(getApplication()).addDownload(model);
            return HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Timber.e(e, "Download of %s failed", model.getUrl());
            return 500;
        }
    }
}
