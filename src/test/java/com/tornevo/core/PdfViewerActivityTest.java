/*
 * Checks the PDF viewer screen, which takes its link, title and save flag from intent extras. It
 * covers the page count and which buttons each save flag shows, and the error view and snackbars
 * for a missing file or no connection. It also covers export queued through DownloadManager, the
 * permission prompts, and how the screen behaves across pause, recreation and stop. Helpers build
 * file links from the base_url string, start the screen through full setup before settling the
 * backend, and search the window's views for a snackbar text.
 */
package com.tornevo.core;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {

    static String fileUrl(String name) {
        // No slash is added between base_url and "files/", so base_url must end with one for the
        // link to point below it.
        return TestApp.app().getString(R.string.base_url) + "files/" + name;
    }

    static PdfViewerActivity view(StubBackend backend, String url, String saveFlag) {
        Intent intent = new Intent(TestApp.app(), PdfViewerActivity.class)
                .putExtra("url", url).putExtra("title", "Notes").putExtra("save_flag", saveFlag);
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
        backend.settle();
        return viewer;
    }

    private static int visibility(PdfViewerActivity viewer, int id) {
        return viewer.findViewById(id).getVisibility();
    }

    /** Whether a snackbar on the screen says that text. */
    private static boolean snackbarSays(View view, String text) {
        // Depth-first walk from the given view: a view with the snackbar text id is compared and
        // not descended into, and each ViewGroup's children are searched in order until the first
        // match.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (snackbarSays(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void remotePdfShowsItsPagesAndTheButtonsItsSaveFlagAllows() throws Exception {
        StubBackend backend = TestApp.signedIn();
        PdfViewerActivity saveAndExport = view(backend, fileUrl("notes.pdf"), "1");
        assertEquals("2 pages", ((TextView) saveAndExport.findViewById(R.id.pdf_view)).getText().toString());
        // With save flag "1" both the download and export buttons show; with "0" only download
        // does. The progress bar is gone once loading has settled.
        assertEquals(View.VISIBLE, visibility(saveAndExport, R.id.btn_download_pdf));
        assertEquals(View.VISIBLE, visibility(saveAndExport, R.id.btn_export_pdf));
        assertEquals(View.GONE, visibility(saveAndExport, R.id.progressBar));

        PdfViewerActivity saveOnly = view(backend, fileUrl("notes.pdf"), "0");
        assertEquals(View.VISIBLE, visibility(saveOnly, R.id.btn_download_pdf));
        assertEquals(View.GONE, visibility(saveOnly, R.id.btn_export_pdf));
    }

    @Test
    public void badUrlShowsTheErrorViewAndOfflineSaysSo() throws Exception {
        StubBackend backend = TestApp.signedIn();
        PdfViewerActivity bad = view(backend, fileUrl("missing.pdf"), "1");
        assertEquals(View.VISIBLE, visibility(bad, R.id.iv_error));
        assertEquals(View.GONE, visibility(bad, R.id.btn_download_pdf));
        // Both snackbar checks are needed: the missing file must give the generic error, not the
        // invalid-URL one, even though the link itself is well formed.
        assertTrue(snackbarSays(bad.getWindow().getDecorView(), bad.getString(R.string.something_went_wrong)));
        assertFalse(snackbarSays(bad.getWindow().getDecorView(), bad.getString(R.string.invalid_url)));

        // The second screen uses the link that loaded in the first test, so the error view and
        // snackbar come from the lost connection.
        TestApp.offline();
        PdfViewerActivity offline = view(backend, fileUrl("notes.pdf"), "1");
        assertEquals(View.VISIBLE, visibility(offline, R.id.iv_error));
        assertTrue(snackbarSays(offline.getWindow().getDecorView(), offline.getString(R.string.no_internet_connection)));
    }

    @Test
    public void exportQueuesTheFileForThePublicDownloadsFolderNamedBySeconds() throws Exception {
        StubBackend backend = TestApp.signedIn();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PdfViewerActivity viewer = view(backend, fileUrl("notes.pdf"), "1");
        // Times are whole seconds taken before the click and after settling, since the file name
        // is a count of seconds; e.g. before 1000 and after 1001 accept 1000.pdf or 1001.pdf.
        long before = System.currentTimeMillis() / 1000;
        viewer.findViewById(R.id.btn_export_pdf).performClick();
        backend.settle();
        long after = System.currentTimeMillis() / 1000;

        ShadowDownloadManager manager = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(fileUrl("notes.pdf"), request.getUri().toString());
        File destination = new File(request.getDestination().getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), destination.getParentFile());
        // Strips ".pdf" and parses the rest as a long, so a name of any other shape fails here
        // with a NumberFormatException.
        long seconds = Long.parseLong(destination.getName().replace(".pdf", ""));
        assertTrue(seconds >= before && seconds <= after);
        assertEquals(destination.getName(), request.getTitle().toString());
    }

    @Test
    public void exportThatCannotBeQueuedClosesItsDialog() throws Exception {
        StubBackend backend = TestApp.signedIn();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The viewer opens a link of any scheme case; DownloadManager takes only "http" or "https".
        PdfViewerActivity viewer = view(backend, fileUrl("notes.pdf").replace("http:", "HTTP:"), "1");
        viewer.findViewById(R.id.btn_export_pdf).performClick();
        backend.settle();
        assertEquals(viewer.getString(R.string.could_not_download), ShadowToast.getTextOfLatestToast());
        // The latest dialog, opened by the export, must be closed after the failed queueing as
        // well as the toast shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTapAfterARefusalExplainsAndAsksAgain() throws Exception {
        StubBackend backend = TestApp.signedIn();
        PdfViewerActivity viewer = view(backend, fileUrl("notes.pdf"), "1");
        // The rationale flag is set for READ_EXTERNAL_STORAGE only, with nothing granted. The
        // export tap then shows the storage_permission toast and requests two permissions, while
        // the download tap requests one.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        viewer.findViewById(R.id.btn_export_pdf).performClick();
        assertEquals(viewer.getString(R.string.storage_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestedPermissions.length);
        viewer.findViewById(R.id.btn_download_pdf).performClick();
        assertEquals(1, shadowOf(viewer).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void aPermissionDialogOrARotationKeepsTheScreenAndLeavingClosesIt() throws Exception {
        StubBackend backend = TestApp.signedIn();
        ActivityController<PdfViewerActivity> controller = Robolectric.buildActivity(PdfViewerActivity.class,
                new Intent(TestApp.app(), PdfViewerActivity.class).putExtra("url", fileUrl("notes.pdf")).putExtra("save_flag", "1")).setup();
        backend.settle();
        PdfViewerActivity viewer = controller.pause().resume().get();
        // Pause then resume plays the part of a permission dialog, and recreate that of a
        // rotation. recreate replaces the controller's activity, so the old instance and the new
        // one are each checked not to be finishing, while a later pause and stop must finish it.
        controller.recreate();
        assertFalse(viewer.isFinishing());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }
}
