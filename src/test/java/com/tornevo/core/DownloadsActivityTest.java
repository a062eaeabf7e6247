/*
 * Robolectric tests of the downloads screen. A PDF downloaded from the viewer, and PDF or video
 * entries handed over through NewDownloadViewModel, are fetched from the stub backend, stored on
 * disk and listed. Each test builds DownloadsActivity with an intent whose "tab" extra picks the
 * list, then settles the backend before checking views and files. File checks compare stored bytes
 * with the samples under stubs/files. A normal stored PDF reads as the sample only while a viewer
 * opened from the list is alive. The tester flag keeps files plain, and failed downloads leave a
 * status message and no recorded path.
 */
package com.tornevo.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevo.core.activity.DownloadsActivity;
import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FileEnDecryptManager;
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

import static com.tornevo.core.PdfViewerActivityTest.fileUrl;
import static com.tornevo.core.PdfViewerActivityTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    /**
     * Runs the full setup lifecycle and then settles the backend, so the returned screen already
     * shows whatever the stub delivered.
     */
    private static DownloadsActivity downloads(StubBackend backend, Intent intent) {
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();
        backend.settle();
        return activity;
    }

    private static ListView list(DownloadsActivity activity) {
        return activity.findViewById(R.id.downloads);
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(Paths.get(path));
    }

    @Test
    public void downloadedPdfIsKeptEncryptedListedAndOpensDecryptedUntilTheViewerCloses() throws Exception {
        StubBackend backend = TestApp.signedIn();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = fileUrl("notes.pdf");
        // The viewer is opened on the same URL that later keys the stored path in TinyDb.
        PdfViewerActivity viewer = view(backend, url, "1");
        viewer.findViewById(R.id.btn_download_pdf).performClick();
        // The download click does not finish in the viewer; it starts DownloadsActivity with tab
        // 1, the tab value the tester test also uses for PDF entries.
        Intent handOff = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), handOff.getComponent().getClassName());
        assertEquals(1, handOff.getIntExtra("tab", 0));

        // The captured intent itself starts the screen, so its extras reach it unchanged.
        DownloadsActivity activity = downloads(backend, handOff);
        assertEquals("Notes", list(activity).getAdapter().getItem(0));
        byte[] sample = read("stubs/files/notes.pdf");
        // TinyDb maps a download URL to its stored path and returns the empty string when nothing
        // was kept, as the last test shows.
        String path = new TinyDb(activity).getDownloadedPath(url);
        // The stored file keeps the sample's exact length, so a size check alone cannot tell it
        // from the plain PDF; the missing "%PDF" header below shows it is not plain.
        assertEquals(sample.length, read(path).length);
        assertFalse(new String(read(path), "ISO-8859-1").startsWith("%PDF"));
        // A fresh viewer on the same URL no longer shows its download button once the file is
        // recorded.
        assertNotEquals(View.VISIBLE, view(backend, url, "1").findViewById(R.id.btn_download_pdf).getVisibility());

        // Clicking the first row starts a PdfViewerActivity; building it from the started intent
        // under a controller lets the test drive its lifecycle step by step.
        shadowOf(list(activity)).performItemClick(0);
        ActivityController<PdfViewerActivity> local = Robolectric.buildActivity(PdfViewerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        backend.settle();
        // While the viewer is open, the file at the same path equals the sample byte for byte.
        assertArrayEquals(sample, read(path));
        assertEquals("2 pages", ((TextView) local.get().findViewById(R.id.pdf_view)).getText().toString());
        // Pausing, stopping and destroying the viewer turns the file back into its stored form, so
        // the header check fails again.
        local.pause().stop().destroy();
        assertFalse(new String(read(path), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void handedOverVideoIsDownloadedEncryptedAndListed() throws Exception {
        StubBackend backend = TestApp.signedIn();
        String url = fileUrl("lecture.mp4");
        // The path is computed before the hand-over and read back afterwards, so the screen must
        // write to exactly this location.
        String path = AppUtil.getFilePath(url, false, TestApp.app());
        // Video entries arrive through the view model rather than the intent, and tab 0 is the tab
        // used for them.
        new NewDownloadViewModel(TestApp.app()).setLatestVideoDownloadModel(new NewDownloadModel("Lecture 1", "", url, path, "Video", "0", "0", "0"));

        DownloadsActivity activity = downloads(backend, new Intent(TestApp.app(), DownloadsActivity.class).putExtra("tab", 0));

        assertEquals("Lecture 1", list(activity).getAdapter().getItem(0));
        byte[] sample = read("stubs/files/lecture.mp4");
        // The stored bytes differ from the sample, but decrypting in place through the
        // FileEnDecryptManager singleton restores them exactly.
        assertFalse(java.util.Arrays.equals(sample, read(path)));
        FileEnDecryptManager.getInstance().doDecrypt(path);
        assertArrayEquals(sample, read(path));
    }

    @Test
    public void testersDownloadsStayPlainAndFailedOnesSayWhyAndKeepNothing() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // commit() writes synchronously, so the tester flag is set before the screen below starts.
        TestApp.app().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit().putBoolean("IS_TESTER", true).commit();
        NewDownloadViewModel handOver = new NewDownloadViewModel(TestApp.app());
        String url = fileUrl("notes.pdf");
        String path = AppUtil.getPdfFilePath(url, true, TestApp.app());
        handOver.setLatestPdfDownloadModel(new NewDownloadModel("Notes", "", url, path, "pdf", "0", "1", "0"));
        DownloadsActivity tester = downloads(backend, new Intent(TestApp.app(), DownloadsActivity.class).putExtra("tab", 1));
        assertEquals(1, list(tester).getCount());
        assertArrayEquals(read("stubs/files/notes.pdf"), read(path));
        shadowOf(list(tester)).performItemClick(0);
        Robolectric.buildActivity(PdfViewerActivity.class, shadowOf(tester).getNextStartedActivity()).setup().pause().stop().destroy();
        assertArrayEquals(read("stubs/files/notes.pdf"), read(path));

        // The stub has no sample for this name, and the screen reports the outcome as
        // no_result_found.
        String missing = fileUrl("missing.pdf");
        handOver.setLatestPdfDownloadModel(new NewDownloadModel("Gone", "", missing, AppUtil.getPdfFilePath(missing, true, TestApp.app()), "pdf", "0", "1", "0"));
        DownloadsActivity notFound = downloads(backend, new Intent(TestApp.app(), DownloadsActivity.class).putExtra("tab", 1));
        assertEquals(notFound.getString(R.string.no_result_found), ((TextView) notFound.findViewById(R.id.status)).getText().toString());
        // A failed download records nothing: the path lookup gives the empty string.
        assertEquals("", new TinyDb(notFound).getDownloadedPath(missing));

        // The same hand-over made offline reports no_internet_connection instead, and the list
        // still counts one row.
        TestApp.offline();
        handOver.setLatestPdfDownloadModel(new NewDownloadModel("Gone", "", missing, AppUtil.getPdfFilePath(missing, true, TestApp.app()), "pdf", "0", "1", "0"));
        DownloadsActivity offline = downloads(backend, new Intent(TestApp.app(), DownloadsActivity.class).putExtra("tab", 1));
        assertEquals(offline.getString(R.string.no_internet_connection), ((TextView) offline.findViewById(R.id.status)).getText().toString());
        assertEquals(1, list(offline).getCount());
    }
}
