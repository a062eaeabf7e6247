/*
 * Lists a YouTube channel's videos, starting from a copy cached in shared preferences and read
 * through YoutubeChannelViewModel. When no cached copy exists, the list is hidden and an
 * empty-state layout shows instead. Scrolling until the last row is fully visible asks the view
 * model for the next page, passing this activity as the YoutubeChannelListener. Each page arrives
 * in setData, which appends it to itemModels, the same list the adapter displays.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.YoutubeChannelAdapter;
import com.tornevo.core.listener.YoutubeChannelListener;
import com.tornevo.core.model.YoutubeChannelVideoItemModel;
import com.tornevo.core.model.YoutubeDataApiModel;
import com.tornevo.core.viewmodel.YoutubeChannelViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YoutubeChannelActivity extends CustomAppCompatActivity implements YoutubeChannelListener{

    private static final String TAG = "YoutubeChannelActivity";
    RecyclerView recyclerView;
    LinearLayout noDataLayout;
    YoutubeChannelAdapter channelAdapter;
    List<YoutubeChannelVideoItemModel> itemModels;
    YoutubeChannelViewModel youtubeChannelViewModel;
    ProgressBar loadData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_channel);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        } else {

            Log.e("TOOLBAR", "NULL");

        }

        recyclerView = findViewById(R.id.youtube_video_display);
        noDataLayout = findViewById(R.id.no_data_layout);
        loadData = findViewById(R.id.load_data);

        // Replaced by the cached list when one exists. The adapter then holds that very list,
        // which is why setData only needs to add items and notify.
        itemModels = new ArrayList<>();
        youtubeChannelViewModel = ViewModelProviders.of(this).get(YoutubeChannelViewModel.class);
        if (youtubeChannelViewModel.getFromSharedPreferences() != null){
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            itemModels = youtubeChannelViewModel.getFromSharedPreferences().getYoutubeChannelVideoItemModels();
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            channelAdapter = new YoutubeChannelAdapter(getApplicationContext(), itemModels);
            recyclerView.setAdapter(channelAdapter);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page once the last item is fully visible
                if (isLastItem(recyclerView)){
                    // The reply arrives through setData on this listener.
                    youtubeChannelViewModel.getNextYoutubeVideos(YoutubeChannelActivity.this);
                }
            }
        });
    }
    /**
     * True only when the adapter has items, some item is completely visible, and that item is the
     * last index. For example, with 20 items, a last completely visible position of 19 gives true,
     * 18 gives false, and an empty adapter gives false at the first test. The layout manager must
     * be a LinearLayoutManager, or the cast throws.
     */
    private boolean isLastItem(RecyclerView view) {
        return view.getAdapter().getItemCount() != 0 && ((LinearLayoutManager) Objects.requireNonNull(view.getLayoutManager())).findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION
                && (((LinearLayoutManager)view.getLayoutManager()).findLastCompletelyVisibleItemPosition() == view.getAdapter().getItemCount() - 1);
    }

    @Override
    public void setData(YoutubeDataApiModel youtubeDataApiModel) {
        // A null page is ignored. Otherwise the new videos are added after the existing ones and
        // the whole list is rebound.
        if (youtubeDataApiModel != null) {
            loadData.setVisibility(View.VISIBLE);
            itemModels.addAll(youtubeDataApiModel.getYoutubeChannelVideoItemModels());
            channelAdapter.notifyDataSetChanged();
            loadData.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes the screen, then the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
