/*
 * Lists the previous years' papers held by the TestSeriesViewModel scoped to the activity, which
 * is shared with the host PreviousYearsPaperActivity. Two observers drive the screen: one writes
 * any view-model message into the message view, and one rebuilds the two-line rows and the papers
 * lookup on each new list. A tap on a bought paper stores it as the selected series and asks the
 * host for the test title screen; a tap on any other paper opens the host's payment sheet. The
 * fetch is started last, after both observers are registered, so its result reaches them.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.PreviousYearsPaperActivity;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The previous years' papers with their price; a bought paper opens its tests, any other is bought. */
public class FreeTestSeriesFragment extends Fragment {

    /** A paper is a test series: its item type in purchases and orders. */
    private static final int TEST_SERIES_ITEM_TYPE = 3;

    /**
     * Mirrors the rows in the current adapter so a clicked position indexes the right paper. It is
     * empty until the first list arrives.
     */
    private List<TestSeriesModel> papers = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, container, false);
        ListView list = view.findViewById(R.id.list);
        TextView message = view.findViewById(R.id.message);
        // Scoped to the activity, so the selection made here is seen by the host and by the next
        // fragment it shows.
        TestSeriesViewModel testSeriesViewModel = ViewModelProviders.of(requireActivity()).get(TestSeriesViewModel.class);
        // The host must be PreviousYearsPaperActivity, otherwise this cast throws a
        // ClassCastException when the view is created.
        PreviousYearsPaperActivity activity = (PreviousYearsPaperActivity) requireActivity();
        list.setOnItemClickListener((parent, item, position, id) -> {
            TestSeriesModel paper = papers.get(position);
            // Only the exact string "1" counts as bought. Null or any other value goes to payment,
            // and "1".equals(...) does not throw on null.
            if ("1".equals(paper.getIsPaid())) {
                testSeriesViewModel.setSelectedTestSeries(paper);
                activity.moveToTestTitleFragment();
            } else {
                // The paper id must be a decimal integer string, or Integer.parseInt throws on the
                // tap.
                activity.showBottomPaymentDialog(Integer.parseInt(paper.getId()), TEST_SERIES_ITEM_TYPE, paper.getName(), paper.getPrice());
            }
        });
        // This default text is what shows when the list comes back empty. A message from the view
        // model replaces it.
        message.setText(R.string.no_result_found);
        testSeriesViewModel.message.observe(getViewLifecycleOwner(), text -> {
            message.setText(text);
            message.setVisibility(View.VISIBLE);
        });
        // this.papers is replaced before the new adapter is set, so clicks always index the rows
        // being shown.
        testSeriesViewModel.previousYearsPapers.observe(getViewLifecycleOwner(), papers -> {
            this.papers = papers;
            List<Map<String, String>> rows = new ArrayList<>();
            for (TestSeriesModel paper : papers) {
                Map<String, String> row = new HashMap<>();
                row.put("name", paper.getName());
                // For example, a paper with isPaid "1" shows the bought label; one with isPaid "0"
                // shows its price formatted through R.string.price.
                row.put("price", "1".equals(paper.getIsPaid()) ? getString(R.string.bought) : getString(R.string.price, paper.getPrice()));
                rows.add(row);
            }
            list.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2, new String[]{"name", "price"}, new int[]{android.R.id.text1, android.R.id.text2}));
            // The message shows only for an empty list and is hidden otherwise, including any
            // earlier server message.
            message.setVisibility(papers.isEmpty() ? View.VISIBLE : View.GONE);
        });
        testSeriesViewModel.fetchPreviousYearsPapers();
        return view;
    }
}
