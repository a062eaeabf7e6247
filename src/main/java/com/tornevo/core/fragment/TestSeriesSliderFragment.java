/*
 * Loads a single test series whose id comes from the "testid" argument and acts as the listener
 * for that fetch. An empty answer shows "no result", and a lost connection shows "no connection".
 * Otherwise a TestTitleFragment is placed in the child container. That child reads the selected
 * series from the same activity-scoped TestSeriesViewModel. The activity must implement
 * TestSeriesListener.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.NewQuizDataItem;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import java.util.List;

/** One test series, by the "testid" argument: selected, then shown with its tests in a TestTitleFragment. */
public class TestSeriesSliderFragment extends Fragment implements TestSeriesFragmentListener {

    private TextView message;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_series_slider, container, false);
        message = view.findViewById(R.id.slider_message);
        TestSeriesViewModel testSeriesViewModel = ViewModelProviders.of(requireActivity()).get(TestSeriesViewModel.class);
        testSeriesViewModel.message.observe(getViewLifecycleOwner(), message::setText);
        // Needs a "testid" argument holding an int string. A missing bundle, a null value or a
        // non-numeric value throws.
        testSeriesViewModel.fetchTestSeriesById(this, Integer.parseInt(requireArguments().getString("testid")), (TestSeriesListener) requireActivity());
        return view;
    }

    @Override
    public void setTestSeries(List<TestSeriesModel> testSeries) {
        // An empty list replaces the content with the no-result text, and no child is added.
        if (testSeries.isEmpty()) {
            message.setText(R.string.no_result_found);
        } else if (isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.slider_test_title_container, new TestTitleFragment()).commit();
        }
    }

    @Override
    public void setLayoutForNoConnection() {
        message.setText(R.string.no_connection);
    }

    /**
     * The remaining callbacks of the listener are left empty for this screen.
     */
    @Override
    public void setSelectedTestSeries(TestSeriesModel testSeries) {
    }

    @Override
    public void setSelectedTestSeries(NewQuizDataItem testSeries) {
    }

    @Override
    public void setQuizTestSeries(List<NewQuizDataItem> testSeries) {
    }

    @Override
    public void setMyTest() {
    }
}
