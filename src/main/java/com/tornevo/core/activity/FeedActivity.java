/*
 * Shows the feed: onCreate asks FeedViewModel for it with the activity as listener, and setView
 * turns each item into a row of its title and added-on date, bound to the title and date views of
 * item_feed.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.FeedListener;
import com.tornevo.core.model.FeedDataModel;
import com.tornevo.core.viewmodel.FeedViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The feed: title and date of each item beside a picture placeholder. */
public class FeedActivity extends ListScreenActivity implements FeedListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProviders.of(this).get(FeedViewModel.class).getFeed(this);
    }

    @Override
    public void setView(List<FeedDataModel> feed) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (FeedDataModel item : feed) {
            Map<String, String> row = new HashMap<>();
            row.put("title", item.getTitle());
            row.put("date", item.getAddedOn());
            rows.add(row);
        }
        // A new adapter is built on each setView call, so earlier rows are replaced rather than
        // added to.
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.item_feed, new String[]{"title", "date"}, new int[]{R.id.title, R.id.date}));
    }
}
