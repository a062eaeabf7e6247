/*
 * Lists a course's classes in three groups that are fetched separately: live and upcoming through
 * one view-model call, recorded through another, and both calls are repeated on every resume. Each
 * callback replaces only its own lists and then rebuilds the whole adapter from all three. As a
 * result the rows always read live, then upcoming, then recorded, whichever answer arrives first.
 * A tap is mapped back to its group by the list sizes, and upcoming rows do nothing. The chosen
 * class opens in NavigationLiveClassActivity when its paid flag is "0", otherwise in a screen
 * picked by its type.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.SpecialClassListener;
import com.tornevo.core.model.LiveMyCourseModel;
import com.tornevo.core.model.UpcomingLiveModel;
import com.tornevo.core.viewmodel.SpecialClassViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A course's classes ("courseid", none: every course's): live ones, upcoming ones with their time
 * (not opened), then recorded ones. A class opens in the player its type names, or, not bought, in
 * NavigationLiveClassActivity.
 */
public class SpecialClassActivity extends CustomAppCompatActivity implements SpecialClassListener {

    private SpecialClassViewModel viewModel;
    private String courseId;
    private ListView list;
    private TextView message;
    /**
     * Kept as fields because the click handler maps positions by their sizes; the order of the
     * three lists matches the row order built in show().
     */
    private final List<LiveMyCourseModel> live = new ArrayList<>();
    private final List<LiveMyCourseModel> upcoming = new ArrayList<>();
    private final List<LiveMyCourseModel> recorded = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        list = findViewById(R.id.list);
        message = findViewById(R.id.message);
        // A missing extra becomes an empty string, which is passed to the view model as is.
        courseId = getIntent().getStringExtra("courseid") == null ? "" : getIntent().getStringExtra("courseid");
        viewModel = ViewModelProviders.of(this).get(SpecialClassViewModel.class);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Example with 2 live, 3 upcoming and 4 recorded rows: positions 0–1 open
            // live.get(position), 2–4 are ignored, and 5–8 open recorded.get(position − 5).
            if (position < live.size()) open(live.get(position));
            else if (position >= live.size() + upcoming.size()) open(recorded.get(position - live.size() - upcoming.size()));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fetches run on every resume, so coming back from a player refreshes all three
        // groups.
        viewModel.getSpecialClassVideos(courseId, this);
        viewModel.getHorizontalSpecialClassVideos(courseId, this);
    }

    @Override
    public void loadingData(boolean loading) {
        if (loading) showPleaseWaitDialog();
        else dismissPleaseWaitDialog();
    }

    @Override
    public void getSpecialClasses(UpcomingLiveModel upcomingLiveModel) {
        // Each data callback dismisses the wait dialog itself, whether or not the loading callback
        // follows.
        dismissPleaseWaitDialog();
        live.clear();
        upcoming.clear();
        // A null group from the server is treated as empty, not as an error.
        if (upcomingLiveModel.getLive() != null) live.addAll(upcomingLiveModel.getLive());
        if (upcomingLiveModel.getUpcoming() != null) upcoming.addAll(upcomingLiveModel.getUpcoming());
        show();
    }

    @Override
    public void getSpecialRecordedClasses(List<LiveMyCourseModel> recordedClasses) {
        dismissPleaseWaitDialog();
        recorded.clear();
        if (recordedClasses != null) recorded.addAll(recordedClasses);
        show();
    }

    private void show() {
        List<Map<String, String>> rows = new ArrayList<>();
        // The subtitle is the group label plus, for live and recorded rows, getExam(), and for
        // upcoming rows, getDateTime().
        for (LiveMyCourseModel row : live) rows.add(row(row.getTitle(), getString(R.string.live_classes) + " · " + row.getExam()));
        for (LiveMyCourseModel row : upcoming) rows.add(row(row.getTitle(), getString(R.string.upcoming_classes) + " · " + row.getDateTime()));
        for (LiveMyCourseModel row : recorded) rows.add(row(row.getTitle(), getString(R.string.recorded_classes) + " · " + row.getExam()));
        // The empty message shows only when all three groups are empty; its text is set on every
        // rebuild.
        message.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        message.setText(R.string.no_live_classes);
        // SimpleAdapter maps the "title" and "about" keys of each row map onto the two text lines
        // of the platform's two-line item.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "about"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /**
     * Builds a new map for each row, keyed with the same names the adapter in show() binds.
     */
    private static Map<String, String> row(String title, String about) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("about", about);
        return row;
    }

    private void open(LiveMyCourseModel row) {
        Intent intent;
        // The paid flag is checked before the type, so a class with "0" always goes to
        // NavigationLiveClassActivity whatever its type.
        if ("0".equals(row.getIsPaid())) {
            intent = new Intent(this, NavigationLiveClassActivity.class)
                    .putExtra("link", row.getUrl())
                    .putExtra("time", row.getTimeLeft())
                    .putExtra("classId", Integer.parseInt(row.getId()))
                    .putExtra("modelAllCourseData", row.getCourseData())
                    .putExtra("modelLiveClassesData", row);
        } else if ("1".equals(row.getType())) {
            // Type "1" opens ExoLiveActivity with chat and quiz details, the course, and
            // "specialClass" set.
            intent = new Intent(this, ExoLiveActivity.class)
                    .putExtra("url", row.getUrl())
                    .putExtra("title", row.getTitle())
                    .putExtra("isPremiere", row.getIsPremiere())
                    .putExtra("chatID", row.getChatId())
                    .putExtra("chat_status", row.getChatStatus())
                    .putExtra("live_quiz_id", row.getLiveQuizId())
                    .putExtra("specialCourseModel", row.getCourse())
                    .putExtra("specialClass", true);
        } else if ("2".equals(row.getType()) || "3".equals(row.getType())) {
            // Types "2" and "3" share one set of extras and differ only in the player class; any
            // other type falls to LivePaidActivity with just the link and title.
            intent = new Intent(this, "2".equals(row.getType()) ? LivePlayer1Activity.class : LivePlayer2Activity.class)
                    .putExtra("url", row.getUrl())
                    .putExtra("title", row.getTitle())
                    .putExtra("classid", row.getId())
                    .putExtra("chat_status", row.getChatStatus())
                    .putExtra("live_quiz_id", row.getLiveQuizId());
        } else {
            intent = new Intent(this, LivePaidActivity.class)
                    .putExtra("link", row.getUrl())
                    .putExtra("title", row.getTitle());
        }
        startActivity(intent);
    }
}
