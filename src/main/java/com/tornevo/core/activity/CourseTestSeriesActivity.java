/*
 * Shows only the test series whose id equals the "testid" extra. It observes the view model's
 * message and allTestSeries LiveData before calling fetchAllTestSeries(null), then filters the
 * full list by id and lists the matching names. A tap passes the series to setSelectedTestSeries
 * and opens TestSeriesActivity with screenName "SEARCH".
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import java.util.ArrayList;
import java.util.List;

/** The test series a bought course comes with ("testid"); a series opens its tests as search opens them. */
public class CourseTestSeriesActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String testId = getIntent().getStringExtra("testid");
        TestSeriesViewModel testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);
        testSeriesViewModel.message.observe(this, this::setLayoutForApiError);
        testSeriesViewModel.allTestSeries.observe(this, all -> {
            List<TestSeriesModel> series = new ArrayList<>();
            // Kept parallel to series so a tapped position finds its model.
            List<String> names = new ArrayList<>();
            for (TestSeriesModel model : all) {
                // With no extra, equals(null) is false for every series and the no-result message
                // shows.
                if (model.getId().equals(testId)) {
                    series.add(model);
                    names.add(model.getName());
                }
            }
            // The adapter is still set on the empty list; the message view is what the user sees.
            if (names.isEmpty()) setLayoutForApiError(getString(R.string.no_result_found));
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener((parent, view, position, id) -> {
                testSeriesViewModel.setSelectedTestSeries(series.get(position));
                startActivity(new Intent(this, TestSeriesActivity.class).putExtra("screenName", "SEARCH"));
            });
        });
        testSeriesViewModel.fetchAllTestSeries(null);
    }
}
