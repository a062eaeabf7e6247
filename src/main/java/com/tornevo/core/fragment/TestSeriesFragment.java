/*
 * Shows one of three test-series lists at a time, all, mine or live, taken from the
 * activity-scoped TestSeriesViewModel. The three buttons switch lists, and the all list shows
 * first. Choosing a series stores it as the selected one in that shared view model, then asks the
 * activity to open the test-title screen. The activity must implement TestSeriesListener. A
 * message view shows the view model's text and stays visible while the current list is empty.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TestSeriesAdapter;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import java.util.List;

/** All, my and live test series, one list at a time; a series opens its tests. */
public class TestSeriesFragment extends Fragment {

    private TestSeriesViewModel testSeriesViewModel;
    private TestSeriesAdapter adapter;
    private TextView message;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_series, container, false);
        // Scoped to the activity, so the selected series stays readable by the fragment the
        // activity opens next.
        testSeriesViewModel = ViewModelProviders.of(requireActivity()).get(TestSeriesViewModel.class);
        message = view.findViewById(R.id.test_series_message);
        // The selection is stored before navigating, because the next screen reads it on creation.
        adapter = new TestSeriesAdapter(model -> {
            testSeriesViewModel.setSelectedTestSeries(model);
            ((TestSeriesListener) requireActivity()).moveToTestTitleFragment();
        });
        RecyclerView list = view.findViewById(R.id.test_series_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.all_series).setOnClickListener(v -> show(testSeriesViewModel.allTestSeries));
        view.findViewById(R.id.my_series).setOnClickListener(v -> show(testSeriesViewModel.myTestSeries));
        view.findViewById(R.id.live_series).setOnClickListener(v -> show(testSeriesViewModel.liveTestSeries));
        testSeriesViewModel.message.observe(getViewLifecycleOwner(), text -> message.setText(text));
        // The all list is the default until a button is pressed.
        show(testSeriesViewModel.allTestSeries);
        return view;
    }

    /**
     * Observers are cleared from all three lists first, so only the chosen list writes to the
     * adapter. Without this, pressing My and then All would leave both lists updating it.
     */
    private void show(LiveData<List<TestSeriesModel>> testSeries) {
        testSeriesViewModel.allTestSeries.removeObservers(getViewLifecycleOwner());
        testSeriesViewModel.myTestSeries.removeObservers(getViewLifecycleOwner());
        testSeriesViewModel.liveTestSeries.removeObservers(getViewLifecycleOwner());
        testSeries.observe(getViewLifecycleOwner(), list -> {
            adapter.setList(list);
            // A null list would throw here, since only emptiness is checked.
            message.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
