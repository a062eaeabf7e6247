/*
 * Robolectric tests of EPSpecialWatchActivity, which takes an ExamSpecialModel in the "data" extra
 * and downloads its link into an encrypted "test3.epv" file under the app's files directory. One
 * test runs with storage already granted. One test goes through a denial, a rationale prompt and a
 * later grant. One test reads the download from a local socket that breaks off midway. The backend
 * is settled after each action, so background work ends before files are checked.
 */
package com.tornevo.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tornevo.core.activity.EPSpecialWatchActivity;
import com.tornevo.core.model.ExamSpecialModel;
import com.tornevo.core.utils.FileEnDecryptManager;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import static com.tornevo.core.PdfViewerActivityTest.fileUrl;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EPSpecialWatchActivityTest {

    /**
     * The order matters, because the request check compares this array element by element with
     * what the activity asked for.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Gson fills only id, title and link; the link is spliced into the JSON text unescaped, so it
     * must not contain a double quote.
     */
    private static EPSpecialWatchActivity watch(StubBackend backend, String link) {
        ExamSpecialModel special = new Gson().fromJson("{\"id\":\"7\",\"title\":\"Polity special\",\"link\":\"" + link + "\"}", ExamSpecialModel.class);
        EPSpecialWatchActivity activity = Robolectric.buildActivity(EPSpecialWatchActivity.class,
                new Intent(TestApp.app(), EPSpecialWatchActivity.class).putExtra("data", special)).setup().get();
        backend.settle();
        return activity;
    }

    /** The .epv file holds the model's video, encrypted. */
    private static void assertEncryptedVideo(File file) throws Exception {
        // The check works by difference and round trip: the bytes must not match the sample, yet
        // decrypting them in place must give it back exactly.
        byte[] sample = Files.readAllBytes(new File("stubs/files/lecture.mp4").toPath());
        assertFalse(Arrays.equals(sample, Files.readAllBytes(file.toPath())));
        // doDecrypt rewrites the file, so after this call it can no longer be checked as
        // encrypted.
        FileEnDecryptManager.getInstance().doDecrypt(file.getPath());
        assertArrayEquals(sample, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void titleShowsAndDownloadSavesTheEncryptedVideo() throws Exception {
        StubBackend backend = TestApp.signedIn();
        shadowOf(TestApp.app()).grantPermissions(STORAGE);
        EPSpecialWatchActivity activity = watch(backend, fileUrl("lecture.mp4"));
        assertEquals("Polity special", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // With both permissions granted the click starts the download at once; settling lets it
        // finish before the file is read.
        activity.findViewById(R.id.btn_download).performClick();
        backend.settle();

        assertEncryptedVideo(new File(activity.getFilesDir(), "test3.epv"));
    }

    @Test
    public void missingPermissionIsAskedForAndTheDownloadWaitsForTheGrant() throws Exception {
        StubBackend backend = TestApp.signedIn();
        EPSpecialWatchActivity activity = watch(backend, fileUrl("lecture.mp4"));
        activity.findViewById(R.id.btn_download).performClick();
        // Without the grant the click asks for both permissions instead of downloading.
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The request code is reused for both simulated answers, so the activity treats them as
        // replies to its own request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        backend.settle();
        assertEquals(activity.getString(R.string.allow_permission_to_continue), ShadowToast.getTextOfLatestToast());
        // Kept so the check below can show that a second, new request is made.
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        // With a rationale due, the next click shows the storage_permission toast and asks again;
        // nothing is written while the grant is missing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.btn_download).performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.storage_permission)));
        assertNotSame(denied, shadowOf(activity).getLastRequestedPermission());
        File file = new File(activity.getFilesDir(), "test3.epv");
        assertFalse(file.exists());

        // Granting in the shadow and then reporting the grant under the first request code runs
        // the download the click was waiting on.
        shadowOf(TestApp.app()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        backend.settle();
        assertTrue(file.exists());
        assertEncryptedVideo(file);
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFile() throws Exception {
        StubBackend backend = TestApp.signedIn();
        shadowOf(TestApp.app()).grantPermissions(STORAGE);
        // Port 0 lets the system choose a free port, a backlog of one is enough for the single
        // expected connection, and the loopback address keeps the server local.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread cutOff = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // Reads up to 8192 bytes of the request and ignores them before replying.
                    socket.getInputStream().read(new byte[8192]);
                    // Per HTTP chunked encoding the chunk size is hex, so 1000 announces 4096
                    // bytes, but only 100 NUL characters follow; closing the socket at the end of
                    // the try block cuts the body short.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n" + new String(new char[100])).getBytes());
                } catch (IOException e) {
                    // Runnable cannot throw checked exceptions, so the IOException is wrapped;
                    // this only ends the server thread.
                    throw new UncheckedIOException(e);
                }
            });
            cutOff.start();
            EPSpecialWatchActivity activity = watch(backend, "http://127.0.0.1:" + server.getLocalPort() + "/lecture.mp4");
            activity.findViewById(R.id.btn_download).performClick();
            // Waits at most ten seconds for the server thread; join returns after the timeout even
            // if the thread is still running.
            cutOff.join(10_000);
            backend.settle();
            // A broken transfer leaves no partial output file behind.
            assertFalse(new File(activity.getFilesDir(), "test3.epv").exists());
        }
    }
}
