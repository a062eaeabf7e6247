/*
 * Counts page objects with a regex instead of rendering pages through Pdfium, and load reads the
 * whole document and calls onLoad or onError on the calling thread before it returns, where the
 * library decodes in the background; a failure with no onError set is swallowed.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, served by no
 * registry here): reads the given document, counts its page objects, shows the count and reports
 * it to onLoad, or the failure to onError. It draws no pages.
 */
public class PDFView extends TextView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public interface OnLoad {
        void loadComplete(int nbPages);
    }

    public interface OnError {
        void onError(Throwable error);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(() -> getContext().getContentResolver().openInputStream(uri));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(() -> stream);
    }

    public class Configurator {
        private final Callable<InputStream> source;
        private OnLoad onLoad;
        private OnError onError;

        Configurator(Callable<InputStream> source) {
            this.source = source;
        }

        public Configurator onLoad(OnLoad listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnError listener) {
            onError = listener;
            return this;
        }

        public void load() {
            try (InputStream in = source.call()) {
                if (in == null) {
                    throw new IOException("No document");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                String document = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
                if (!document.startsWith("%PDF-")) {
                    throw new IOException("Not a PDF document");
                }
                int pages = 0;
                for (Matcher page = PAGE.matcher(document); page.find(); ) {
                    pages++;
                }
                int count = pages;
                post(() -> setText(count + " pages"));
                if (onLoad != null) {
                    onLoad.loadComplete(pages);
                }
            } catch (Exception e) {
                if (onError != null) {
                    onError.onError(e);
                }
            }
        }
    }
}
