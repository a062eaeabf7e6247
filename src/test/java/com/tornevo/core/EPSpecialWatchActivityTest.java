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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.tornevo.core.PdfViewerActivityTest.fileUrl;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EPSpecialWatchActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static EPSpecialWatchActivity watch(StubBackend backend) {
        ExamSpecialModel special = new Gson().fromJson("{\"id\":\"7\",\"title\":\"Polity special\",\"link\":\"" + fileUrl("lecture.mp4") + "\"}", ExamSpecialModel.class);
        EPSpecialWatchActivity activity = Robolectric.buildActivity(EPSpecialWatchActivity.class,
                new Intent(TestApp.app(), EPSpecialWatchActivity.class).putExtra("data", special)).setup().get();
        backend.settle();
        return activity;
    }

    /** The .epv file holds the model's video, encrypted. */
    private static void assertEncryptedVideo(File file) throws Exception {
        byte[] sample = Files.readAllBytes(new File("stubs/files/lecture.mp4").toPath());
        assertFalse(Arrays.equals(sample, Files.readAllBytes(file.toPath())));
        FileEnDecryptManager.getInstance().doDecrypt(file.getPath());
        assertArrayEquals(sample, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void titleShowsAndDownloadSavesTheEncryptedVideo() throws Exception {
        StubBackend backend = TestApp.signedIn();
        shadowOf(TestApp.app()).grantPermissions(STORAGE);
        EPSpecialWatchActivity activity = watch(backend);
        assertEquals("Polity special", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.btn_download).performClick();
        backend.settle();

        assertEncryptedVideo(new File(activity.getFilesDir(), "test3.epv"));
    }

    @Test
    public void missingPermissionIsAskedForAndTheDownloadWaitsForTheGrant() throws Exception {
        StubBackend backend = TestApp.signedIn();
        EPSpecialWatchActivity activity = watch(backend);
        activity.findViewById(R.id.btn_download).performClick();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        backend.settle();
        assertEquals(activity.getString(R.string.allow_permission_to_continue), ShadowToast.getTextOfLatestToast());
        File file = new File(activity.getFilesDir(), "test3.epv");
        assertFalse(file.exists());

        shadowOf(TestApp.app()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        backend.settle();
        assertTrue(file.exists());
        assertEncryptedVideo(file);
    }
}
