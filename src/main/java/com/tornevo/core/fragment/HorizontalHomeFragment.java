/*
 * Shows the test series as a horizontal row on the home screen. The view model is scoped to this
 * fragment; a tap stores the series as selected in it and starts TestSeriesActivity, passing this
 * TAG as screenName. The adapter's list is replaced on each emission, and the fetch runs after the
 * observer is registered.
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.adapter.TestSeriesAdapter;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

/** Home's row of test series; one opens its tests in TestSeriesActivity. */
public class HorizontalHomeFragment extends Fragment {

    public static final String TAG = "HorizontalHomeFragment";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so it is cast and returned as the
        // fragment's view.
        RecyclerView row = (RecyclerView) inflater.inflate(R.layout.fragment_horizontal_home, container, false);
        // Scoped to this fragment, not the activity, so the selected series lives in this
        // fragment's own view model.
        TestSeriesViewModel testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);
        TestSeriesAdapter adapter = new TestSeriesAdapter(model -> {
            testSeriesViewModel.setSelectedTestSeries(model);
            startActivity(new Intent(getContext(), TestSeriesActivity.class).putExtra("screenName", TAG));
        });
        row.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
        // Every new list replaces the adapter's rows in full.
        testSeriesViewModel.allTestSeries.observe(getViewLifecycleOwner(), adapter::setList);
        testSeriesViewModel.fetchAllTestSeries(null);
        return row;
    }
}
