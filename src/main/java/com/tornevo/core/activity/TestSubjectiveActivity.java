/*
 * Shows one subjective test. refresh asks the view model for the attempt with this activity as
 * listener, and the reply arrives in setView. setView fills the title, question, mark and time
 * labels and builds the pager and the vertical tabs. The tab count and the pager adapter both
 * depend on showResult, so a result with status "1" adds a third, result tab. Tab clicks move the
 * pager, and setTabPosition lets other code select a tab.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TestSubjectiveViewPagerAdapter;
import com.tornevo.core.databinding.ActivityTestSubjectiveBinding;
import com.tornevo.core.listener.TestSubjectiveListener;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.TestSubjectiveViewModel;

import io.github.kamaravichow.shelftabs.TabAdapter;
import io.github.kamaravichow.shelftabs.TabView;
import io.github.kamaravichow.shelftabs.VerticalTabLayout;

public class TestSubjectiveActivity extends CustomAppCompatActivity implements TestSubjectiveListener {

    private TestSubjectiveModel testSubjectiveModel;
    private TestSubjectiveActivity activity;
    private TestSubjectiveViewModel testSubjectiveViewModel;
    private ActivityTestSubjectiveBinding binding;
    private TestSubjectiveViewPagerAdapter testSubjectiveViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTestSubjectiveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        testSubjectiveViewModel = ViewModelProviders.of(this).get(TestSubjectiveViewModel.class);
        // The view model starts with no result before the first fetch.
        testSubjectiveViewModel.setTestSubjectiveModelResult(null);
        activity = this;
        // Issued before the toolbar is set up; the labels are filled only when setView is called
        // back.
        refresh();
        setSupportActionBar(binding.toolbar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * True only for a non-null result whose status is exactly "1"; a null result or status "0"
     * gives false and two tabs.
     */
    public boolean showResult() {
        return !AppUtil.isNull(testSubjectiveViewModel.getTestSubjectiveResult()) && "1".equals(testSubjectiveViewModel.getTestSubjectiveResult().getResultStatus());
    }

    @Override
    public void setView(TestSubjectiveModel assignment) {
        dismissPleaseWaitDialog();
        this.testSubjectiveModel = assignment;
        binding.name.setText(assignment.getTitle());
        binding.questions.setText(assignment.getQuestions() + " Questions");
        binding.marks.setText(assignment.getMarks() + " Marks");
        binding.minutes.setText(assignment.getTime() + " Minutes");
        // The adapter receives showResult once, when it is built, while getCount re-reads it on
        // each call; both agree as long as the result stays unchanged.
        testSubjectiveViewPagerAdapter = new TestSubjectiveViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), activity, showResult());
        binding.viewPager.setAdapter(testSubjectiveViewPagerAdapter);
        binding.tabLayout.setTabAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return showResult() ? 3 : 2;
            }

            @Override
            public TabView.TabBadge getBadge(int position) {
                return null;
            }

            @Override
            public TabView.TabIcon getIcon(int position) {
                return null;
            }

            @Override
            public TabView.TabTitle getTitle(int position) {
                String title = "";
                // Positions 0, 1 and 2 map to download, upload and result; any other position
                // keeps the empty title.
                if (position == 0)
                    title = activity.getResources().getString(R.string.download_assignment);
                else if (position == 1)
                    title = activity.getResources().getString(R.string.upload_assignment);
                else if (position == 2)
                    title = activity.getResources().getString(R.string.result_score);
                return new TabView.TabTitle.Builder().setContent(title).setTextSize(40).build();
            }

            @Override
            public int getBackground(int position) {
                return activity.getResources().getColor(R.color.white);
            }
        });

        // Selection only flows from tabs to pager here; no pager callback is registered, so swipes
        // do not update the tabs from this class.
        binding.tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tabView, int position) {
                binding.viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselected(TabView tabView, int i) {
                // Nothing to do
            }
        });

    }

    @Override
    public void setTabPosition(int position) {
        binding.tabLayout.setTabSelected(position);
    }

    @Override
    public void refresh() {
        testSubjectiveViewModel.getTestSubjectiveAttempt(activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Home acts as back, and the item still goes on to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
