/*
 * Home screen: a fragment row at the top, a list of sections below it, and server pop-ups shown
 * one at a time. onCreate fills an insertion-ordered map from title resource to screen class, then
 * builds titles and classes as two lists from its keys and values, so positions match between
 * them. A tap starts that section's screen with a "ScreenName" extra holding this activity's
 * simple class name. PopUpViewModel fetches the pop-ups and hands them to setPopUps.
 */
package com.tornevo.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.PopUpListener;
import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.viewmodel.PopUpViewModel;
import com.tornevo.core.fragment.HorizontalHomeFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Home: the app's sections that no other screen opens, one row each, and the pop-ups not shown yet. */
public class MainActivity extends CustomAppCompatActivity implements PopUpListener {

    /**
     * LinkedHashMap keeps the order of the put calls, which becomes the row order; a repeated
     * title resource would replace the earlier entry's class while keeping its position.
     */
    private final Map<Integer, Class<?>> sections = new LinkedHashMap<>();
    private PopUpViewModel popUpViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sections.put(R.string.help, MyHelpActivity.class);
        sections.put(R.string.feed, FeedActivity.class);
        sections.put(R.string.current_affairs, CurrentAffairsActivity.class);
        sections.put(R.string.audio_classes, AudioClassesActivity.class);
        sections.put(R.string.request_form, RequestFormActivity.class);
        sections.put(R.string.test_series, TestSeriesActivity.class);
        sections.put(R.string.downloads, DownloadsActivity.class);
        sections.put(R.string.books, StoreActivity.class);
        sections.put(R.string.pdf_store, HomeStoreActivity.class);
        sections.put(R.string.previous_years_papers, PreviousYearsPaperActivity.class);
        sections.put(R.string.study_material, StudyMaterialActivity.class);
        sections.put(R.string.subjective_test, TestSubjectiveActivity.class);
        sections.put(R.string.search, SearchActivity.class);
        sections.put(R.string.my_categories, PreferenceCategoryActivity.class);
        sections.put(R.string.courses, CategorizedCourseActivity.class);
        sections.put(R.string.drive_courses, GoogleDriveCourseActivity.class);
        sections.put(R.string.eligibility, EligibilityActivity.class);
        sections.put(R.string.youtube_channel, YoutubeChannelActivity.class);
        sections.put(R.string.youtube_classes, YoutubeClassActivity2.class);
        sections.put(R.string.exam_special_videos, ExamSpecialVideosActivity.class);
        sections.put(R.string.live_classes, SpecialClassActivity.class);
        // Tagged with HorizontalHomeFragment.TAG so the fragment can be found by that tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_row, new HorizontalHomeFragment(), HorizontalHomeFragment.TAG).commit();

        ArrayList<String> titles = new ArrayList<>();
        for (int title : sections.keySet()) {
            titles.add(getString(title));
        }
        // Copied to a list because the click listener needs index access; keySet and values
        // iterate in the same order, so index 0 is the help row and MyHelpActivity.
        ArrayList<Class<?>> screens = new ArrayList<>(sections.values());
        ListView list = findViewById(R.id.sections);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // getClass() gives the runtime class, so the extra is "MainActivity" for this activity.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, screens.get(position)).putExtra("ScreenName", getClass().getSimpleName())));

        popUpViewModel = ViewModelProviders.of(this).get(PopUpViewModel.class);
        popUpViewModel.fetchPopUps(this);
    }

    /** Shows the pop-ups one after another; each is marked shown when it is dismissed. */
    @Override
    public void setPopUps(List<PopUpModel> popUps) {
        // An empty list ends the chain; a finishing activity cannot show a dialog, so the rest are
        // dropped.
        if (popUps.isEmpty() || isFinishing()) return;
        PopUpModel popUp = popUps.get(0);
        new AlertDialog.Builder(this)
                .setTitle(popUp.getTitle())
                .setMessage(popUp.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    // The pop-up is marked only on dismiss, so one that is never dismissed is not
                    // marked.
                    popUpViewModel.updatePopUpList(popUp.getId());
                    // Each step shows the head and recurses on a subList view of the rest: three
                    // pop-ups give three dialogs, one after another.
                    setPopUps(popUps.subList(1, popUps.size()));
                })
                .show();
    }
}
