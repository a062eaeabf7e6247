package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's UploadTask: on the next main-thread turn it reads the Uri through the
 * app's ContentResolver in 1 KB steps (a progress report each), stores the bytes, then reports
 * success, or failure if the Uri can't be read.
 */
public class UploadTask {

    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(FirebaseStorage storage, String path, Uri uri) {
        // Only this posted run calls the listeners, so a listener added after it has run never
        // hears the outcome, while the SDK also calls listeners added after completion.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                byte[] bytes;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    bytes = out.toByteArray();
                }
                // Progress here is counted in 1 KB steps after the whole Uri has been read, not
                // during a transfer, and an empty file reports 0 of 0 once.
                for (long sent = Math.min(1024, bytes.length); ; sent = Math.min(sent + 1024, bytes.length)) {
                    for (OnProgressListener<? super TaskSnapshot> l : progressListeners) l.onProgress(new TaskSnapshot(sent, bytes.length));
                    if (sent >= bytes.length) break;
                }
                storage.files.put(path, bytes);
                for (OnSuccessListener<? super TaskSnapshot> l : successListeners) l.onSuccess(new TaskSnapshot(bytes.length, bytes.length));
            } catch (Exception e) {
                for (OnFailureListener l : failureListeners) l.onFailure(e);
            }
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public static class TaskSnapshot {
        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }
}
