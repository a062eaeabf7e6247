/*
 * Shows current-affairs bytes as an endless list. One adapter stays bound to rows for the screen's
 * life; loadNextPage asks the view model for bytes starting at rows.size(), setBytes appends the
 * returned page and notifies the adapter, and onScroll asks for the next page when the last row
 * comes into view. The loading flag blocks a second request while one is outstanding, and an empty
 * page sets lastPage so scrolling stops asking.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleAdapter;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.CurrentAffairBytesListener;
import com.tornevo.core.model.CurrentAffairBytesModel;
import com.tornevo.core.viewmodel.CurrentAffairsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Current-affairs bytes, a page at a time: reaching the end of the list asks for the next one. */
public class CurrentAffairsActivity extends ListScreenActivity implements CurrentAffairBytesListener, AbsListView.OnScrollListener {

    /**
     * Backs the adapter directly, so it is only appended to, never replaced.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private CurrentAffairsViewModel viewModel;
    private SimpleAdapter adapter;
    private boolean loading, lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
        viewModel = ViewModelProviders.of(this).get(CurrentAffairsViewModel.class);
        loadNextPage();
    }

    private void loadNextPage() {
        loading = true;
        // The offset is the count already shown: with 20 rows, the next request starts at 20.
        viewModel.currentAffairBytes(this, rows.size());
    }

    @Override
    public void setBytes(ArrayList<CurrentAffairBytesModel> bytes) {
        // Cleared before the empty check so a final empty page also ends the loading state.
        loading = false;
        if (bytes.isEmpty()) {
            lastPage = true;
            // None at all: the cached list (this empty page) takes the view model's no-bytes path.
            if (rows.isEmpty()) viewModel.getByteList(this);
            return;
        }
        for (CurrentAffairBytesModel currentAffairBytesModel : bytes) {
            Map<String, String> row = new HashMap<>();
            row.put("title", currentAffairBytesModel.getTitle());
            row.put("description", currentAffairBytesModel.getDescription());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount > 0 skips calls made before any row exists; with 20 rows, first visible
        // 15 and 5 visible, 15 + 5 >= 20 asks for the next page.
        if (!loading && !lastPage && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
