/*
 * Lists a bought course's Telegram channels. onCreate asks TelegramViewModel with the "courseid"
 * extra, and the view model calls back either setTelegramList with the channels or
 * setNoDataLayout, which puts the no-data message in place of the list.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.TelegramListener;
import com.tornevo.core.model.TelegramModel;
import com.tornevo.core.viewmodel.TelegramViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A bought course's ("courseid") Telegram channels, each with its link. */
public class CourseTelegramActivity extends ListScreenActivity implements TelegramListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProviders.of(this).get(TelegramViewModel.class).fetch(this, getIntent().getStringExtra("courseid"));
    }

    @Override
    public void setNoDataLayout() {
        setLayoutForApiError(getString(R.string.no_data));
    }

    @Override
    public void setTelegramList(List<TelegramModel> telegramList) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (TelegramModel telegram : telegramList) {
            Map<String, String> row = new HashMap<>();
            row.put("title", telegram.getTitle());
            row.put("link", telegram.getLink());
            rows.add(row);
        }
        // Each row fills the title and link views of item_telegram; rows get no click handler
        // here.
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.item_telegram, new String[]{"title", "link"}, new int[]{R.id.title, R.id.link}));
    }
}
