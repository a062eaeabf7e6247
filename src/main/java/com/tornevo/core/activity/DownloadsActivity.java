/*
 * Lists finished downloads under two tabs, videos and PDFs, and starts any downloads the view
 * model has waiting. onCreate checks the tab named by the "tab" extra, wires the tab and row
 * listeners, shows the current list, then downloads each model the view model hands over,
 * refreshing the list as each finishes. Opening a video decodes its file in place first unless the
 * user is a tester, and the player's result encodes that same path again; a PDF goes to
 * PdfViewerActivity with its file uri and save flag.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.CustomListener;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.utils.FileEnDecryptManager;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.NewDownloadViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads: tab 0 videos, tab 1 PDFs ("tab" extra). Downloads what the players and the PDF
 * viewer handed over, and lists the finished ones; a PDF opens in the viewer, a video in
 * StreamingActivity, decoded while it plays.
 */
public class DownloadsActivity extends CustomAppCompatActivity implements CustomListener {

    private NewDownloadViewModel newDownloadViewModel;
    private RadioGroup tabs;
    private TextView status;
    private ListView list;
    /**
     * Mirrors the rows of the current tab, so a tapped position indexes it.
     */
    private List<NewDownloadModel> downloads = new ArrayList<>();
    /** The video decoded in place for the player, encoded again when the player closes. */
    private String decodedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        newDownloadViewModel = ViewModelProviders.of(this).get(NewDownloadViewModel.class);
        tabs = findViewById(R.id.tabs);
        status = findViewById(R.id.status);
        list = findViewById(R.id.downloads);
        ((RadioButton) tabs.getChildAt(getIntent().getIntExtra("tab", 0) == 1 ? 1 : 0)).setChecked(true);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showDownloads());
        list.setOnItemClickListener((parent, view, position, id) -> open(downloads.get(position)));
        showDownloads();

        // Each download shows its title in the status line and, when its callback runs, reports it
        // done and reloads the current tab.
        for (NewDownloadModel model : newDownloadViewModel.takeLatestDownloadModels()) {
            showStatus(getString(R.string.downloading, model.getTitle()));
            newDownloadViewModel.download(this, model, () -> {
                showStatus(getString(R.string.downloaded, model.getTitle()));
                showDownloads();
            });
        }
    }

    private void showDownloads() {
        // The PDFs tab maps to type 1, any other checked id to 0.
        downloads = newDownloadViewModel.getDownloads(tabs.getCheckedRadioButtonId() == R.id.tab_pdfs ? 1 : 0);
        List<String> titles = new ArrayList<>();
        for (NewDownloadModel model : downloads) {
            titles.add(model.getTitle());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    /** A PDF opens in the viewer (which decodes it); a video in the player, decoded here unless the user is a tester. */
    private void open(NewDownloadModel model) {
        if ("pdf".equals(model.getType())) {
            startActivity(new Intent(this, PdfViewerActivity.class)
                    .putExtra("uri", Uri.fromFile(new File(model.getPath())))
                    .putExtra("title", model.getTitle())
                    .putExtra("save_flag", model.getSaveFlag()));
        } else {
            // decodedPath is set only when doDecrypt returns true, so a skipped or failed decode
            // is never encoded again later.
            if (!new LoginManager(this).getIsTester() && FileEnDecryptManager.getInstance().doDecrypt(model.getPath())) {
                decodedPath = model.getPath();
            }
            startActivityForResult(new Intent(this, StreamingActivity.class)
                    .putExtra("url", model.getPath())
                    .putExtra("title", model.getTitle())
                    .putExtra("showQualities", false), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result, including a cancelled one, so the file is encoded again whenever
        // the player returns.
        if (decodedPath != null) {
            FileEnDecryptManager.getInstance().doEncrypt(decodedPath);
            // Cleared so a later result does not encode the same file twice.
            decodedPath = null;
        }
    }

    private void showStatus(String message) {
        status.setText(message);
        // Once shown the status line stays visible; later messages only replace its text.
        status.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLayoutForNoConnection() {
        showStatus(getString(R.string.no_internet_connection));
    }

    @Override
    public void setLayoutForApiError(String message) {
        showStatus(message);
    }
}
