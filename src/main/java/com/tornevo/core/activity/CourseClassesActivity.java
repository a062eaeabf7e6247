/*
 * Shows a bought course's recorded classes followed by its upcoming ones in one list. onCreate
 * passes the "courseid" extra to RecordedUpcomingViewModel, which answers through loadingData,
 * setData and noData. loadingData shows or dismisses the please-wait dialog, and setData builds
 * one row per class, recorded first, falling back to the no-data message when both groups are
 * empty.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.SimpleAdapter;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.RecordedUpcomingListener;
import com.tornevo.core.model.RecordedUpcomingDataModel;
import com.tornevo.core.viewmodel.RecordedUpcomingViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A bought course's ("courseid") recorded classes, then its upcoming ones. */
public class CourseClassesActivity extends ListScreenActivity implements RecordedUpcomingListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProviders.of(this).get(RecordedUpcomingViewModel.class).getRecordedUpcomingClasses(this, getIntent().getStringExtra("courseid"));
    }

    @Override
    public void loadingData(boolean loading) {
        if (loading) showPleaseWaitDialog();
        else dismissPleaseWaitDialog();
    }

    @Override
    public void setData(RecordedUpcomingDataModel data) {
        List<Map<String, String>> rows = new ArrayList<>();
        addRows(rows, data.getRecorded(), R.string.recorded_class);
        addRows(rows, data.getUpcoming(), R.string.upcoming_class);
        // Both groups empty: the message takes the list's place instead of an empty adapter being
        // shown.
        if (rows.isEmpty()) {
            noData(true);
            return;
        }
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "when"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private void addRows(List<Map<String, String>> rows, List<RecordedUpcomingDataModel.ClassModel> classes, int when) {
        for (RecordedUpcomingDataModel.ClassModel item : classes) {
            Map<String, String> row = new HashMap<>();
            row.put("title", item.getTitle());
            // getString fills the class's date and time into the chosen resource's format, so
            // recorded and upcoming rows differ only in that template.
            row.put("when", getString(when, item.getDateTime()));
            rows.add(row);
        }
    }

    @Override
    public void noData(boolean noData) {
        // Only true switches to the message; false leaves the screen as it is.
        if (noData) setLayoutForApiError(getString(R.string.no_data));
    }
}
