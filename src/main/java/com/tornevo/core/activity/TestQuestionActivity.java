/*
 * Drives an attempt whose state lives in TestViewModel: this screen asks for the current, next or
 * previous question and redraws whatever setView receives. One tab per section moves between
 * sections, guarded by showSection. A CountDownTimer covers the whole test or the current section,
 * and when it runs out it submits the section or ends the test. Time on each question is added on
 * every move through recordTime, measured from restartQuestionTimer. endTest runs at most once,
 * and onPause saves the attempt unless it has ended.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.core.R;
import com.tornevo.core.listener.TestQuestionListener;
import com.tornevo.core.model.TestOptionModel;
import com.tornevo.core.model.TestQuestionModel;
import com.tornevo.core.model.TestSectionServerModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.viewmodel.TestViewModel;

import java.util.Locale;

/**
 * One question at a time with its options; mark for review, clear, next/previous (crossing
 * sections as TestViewModel rules), section tabs, the timer and submit. A paper with per-section
 * times ("a+b", "a,b") times each section; a restricted one ("+") moves on only by submitting the
 * section.
 */
public class TestQuestionActivity extends CustomAppCompatActivity implements TestQuestionListener {

    private TestViewModel testViewModel;
    private TestTitleModel test;
    private TestQuestionModel question;
    private TabLayout tabs;
    private TextView timerText;
    private CountDownTimer timer;
    /**
     * Seconds left, updated on every tick and read by the view model through getRemainingTime.
     */
    private int remainingTime;
    /**
     * elapsedRealtime when timing of the current question began; this clock keeps counting during
     * sleep and ignores wall-clock changes.
     */
    private long questionStart;
    /**
     * True only between submitSection choosing the next tab and showSection handling it; it lets a
     * restricted paper switch sections and restarts the timer.
     */
    private boolean sectionMove;
    /**
     * Set by the first endTest so a second call, such as the submit button plus the timer running
     * out, does nothing.
     */
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_question);
        testViewModel = ViewModelProviders.of(this).get(TestViewModel.class);
        test = testViewModel.getSelectedTestTitle();
        timerText = findViewById(R.id.timer);
        tabs = findViewById(R.id.section_tabs);
        for (TestSectionServerModel section : testViewModel.getSections(this)) {
            tabs.addTab(tabs.newTab().setText(section.getSectionTitle()));
        }
        // A negative stored position is clamped to the first section.
        int position = Math.max(0, testViewModel.getCurrentSectionPosition());
        tabs.selectTab(tabs.getTabAt(position));
        // The first tab is selected before the listener is added, so opening the screen does not
        // run showSection.
        testViewModel.setCurrentTestSectionId(position);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSection(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        int resumed = getIntent().getIntExtra("remaining_time", -1);
        // A resumed value wins: 754 starts the clock at 12:34, while -1 falls back to the section
        // or test time.
        startTimer(resumed >= 0 ? resumed : sectionTime(position));
        restartQuestionTimer();
        testViewModel.getCurrentQuestion(this);

        findViewById(R.id.next_question).setOnClickListener(v -> {
            recordTime();
            testViewModel.getNextQuestion(this);
        });
        findViewById(R.id.previous_question).setOnClickListener(v -> {
            recordTime();
            testViewModel.getPreviousQuestion(this);
        });
        findViewById(R.id.mark_review).setOnClickListener(v -> {
            // State 3 is the one this button toggles; the question is refetched so setView redraws
            // the button label.
            if (question.getState() == 3) {
                testViewModel.unMarkQuestionState(question.getQuestionNumber());
            } else {
                testViewModel.updateQuestionState(question.getQuestionNumber(), 3);
            }
            testViewModel.getCurrentQuestion(this);
        });
        findViewById(R.id.clear_response).setOnClickListener(v -> testViewModel.clearQuestionResponse(question.getQuestionNumber(), this));
        findViewById(R.id.submit_section).setOnClickListener(v -> submitSection());
        findViewById(R.id.submit_test).setOnClickListener(v -> endTest());
        EditText report = findViewById(R.id.report_text);
        // The report text is read at the moment of the click.
        findViewById(R.id.report_question).setOnClickListener(v -> testViewModel.reportQuestion(question.getQuestionId(), report.getText().toString()));
    }

    /** The section's time in seconds: its part of "a+b"/"a,b", or the whole test's time. */
    private int sectionTime(int position) {
        String time = test.getTime();
        if (time.contains("+")) {
            time = testViewModel.getTimerValue(position, time);
        } else if (time.contains(",")) {
            time = testViewModel.getUnrestrictedTimerValue(position, time);
        }
        // Minutes become seconds after trimming: "45" gives 2700, and a part that is not an
        // integer throws here.
        return Integer.parseInt(time.trim()) * 60;
    }

    private void startTimer(int seconds) {
        // The old timer is cancelled so two timers never tick at once.
        if (timer != null) {
            timer.cancel();
        }
        remainingTime = seconds;
        // Minutes are not capped at 59: 754 shows "12:34" and 6000 shows "100:00".
        timerText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so 59001 ms left shows "01:00" and the display reaches zero only
                // through onFinish.
                remainingTime = (int) Math.ceil(millisUntilFinished / 1000.0);
                timerText.setText(String.format(Locale.US, "%02d:%02d", remainingTime / 60, remainingTime % 60));
            }

            @Override
            public void onFinish() {
                remainingTime = 0;
                // Either section-wise flag submits just the section, and submitSection ends the
                // test after the last one.
                if (testViewModel.isSectionWisePaper() || testViewModel.isSectionWiseUnrestrictedPaper()) {
                    submitSection();
                } else {
                    endTest();
                }
            }
        }.start();
    }

    private void showSection(int position) {
        int current = testViewModel.getCurrentSectionPosition();
        // Restricted means a "+" paper without ","; an unrestricted paper allows free tab changes.
        boolean restricted = testViewModel.isSectionWisePaper() && !testViewModel.isSectionWiseUnrestrictedPaper();
        // A refused tap selects the current tab again, which re-enters here with position equal to
        // current, passes, and reloads the current question.
        if (position != current && ((restricted && !sectionMove) || testViewModel.isCurrentTabDisabled(position))) {
            Toast.makeText(this, R.string.section_alert_1, Toast.LENGTH_SHORT).show();
            tabs.selectTab(tabs.getTabAt(current));
            return;
        }
        // Time on the question being left is booked before the section changes.
        recordTime();
        testViewModel.setCurrentTestSectionId(position);
        testViewModel.setCurrentSectionPosition(position);
        // Only a move made by submitSection restarts the timer; a free tab change keeps the clock
        // that is already running.
        if (sectionMove) {
            startTimer(sectionTime(position));
        }
        sectionMove = false;
        testViewModel.getCurrentQuestion(this);
    }

    /** Closes the current section and opens the next one not yet submitted; after the last, ends the test. */
    private void submitSection() {
        // A negative stored position is clamped to the first section.
        int position = Math.max(0, testViewModel.getCurrentSectionPosition());
        testViewModel.setSectionCompletedStatus(testViewModel.getCurrentTestSectionId());
        int next = testViewModel.getNextAvailableSectionPosition(position);
        setCenterSectionSubmitVisibility(false);
        // A returned position equal to the current one is taken to mean no section is left, so the
        // test ends.
        if (next == position) {
            endTest();
        } else {
            // Set before selectTab so showSection, reached through the tab listener, lets the move
            // through and starts the next section's time.
            sectionMove = true;
            tabs.selectTab(tabs.getTabAt(next));
        }
    }

    private void endTest() {
        if (ended) {
            return;
        }
        ended = true;
        // Cancelled so onFinish cannot fire after the attempt has ended.
        timer.cancel();
        recordTime();
        testViewModel.endTestAttempt(this);
    }

    private void recordTime() {
        if (question != null) {
            // Whole seconds, truncated: 2.9 s adds 2 to the time already stored for the question.
            int spent = (int) ((SystemClock.elapsedRealtime() - questionStart) / 1000);
            testViewModel.updateQuestionTimeConsumed(question.getQuestionNumber(), question.getTimeConsumed() + spent);
        }
        // Restarted even with no question, so timing of the next question starts now.
        restartQuestionTimer();
    }

    @Override
    public void setView(TestQuestionModel testQuestionModel) {
        // Kept for the button handlers, which all act on the last question received.
        question = testQuestionModel;
        ((TextView) findViewById(R.id.question_number)).setText(getString(R.string.question_number, question.getQuestionNumber(),
                testViewModel.getSectionLastQuestionNumber(testViewModel.getCurrentTestSectionId())));
        ((TextView) findViewById(R.id.question_text)).setText(question.getQuestion());
        ((Button) findViewById(R.id.mark_review)).setText(question.getState() == 3 ? R.string.unmark_review : R.string.mark_review);
        ((TextView) findViewById(R.id.section_progress)).setText(getString(R.string.section_progress,
                testViewModel.getSectionProgress(testViewModel.getCurrentTestSectionId())));
        LinearLayout options = findViewById(R.id.options);
        options.removeAllViews();
        // Each option is a CheckBox; a click writes its checked state to the view model and
        // refetches the question, so the redraw shows the view model's state.
        for (TestOptionModel option : question.getTestOptionModelArrayList()) {
            CheckBox box = new CheckBox(this);
            box.setText(option.getOption());
            box.setChecked(option.isSelected());
            box.setOnClickListener(v -> {
                testViewModel.updateOptionState(question.getQuestionNumber(), option.getOptionNumber(), box.isChecked());
                testViewModel.getCurrentQuestion(this);
            });
            options.addView(box);
        }
    }

    @Override
    public int getRemainingTime() {
        return remainingTime;
    }

    @Override
    public void showEndDialog() {
        dismissPleaseWaitDialog();
        // The result screen replaces this one, so back does not return to the paper.
        startActivity(new Intent(this, TestResultActivity.class));
        finish();
    }

    @Override
    public void restartQuestionTimer() {
        questionStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void setCenterTestSubmitVisibility(boolean visible) {
        findViewById(R.id.submit_test).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setCenterSectionSubmitVisibility(boolean visible) {
        findViewById(R.id.submit_section).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void moveToNextSection() {
        // The move goes through the tab listener, so showSection's guard still applies; past the
        // last tab nothing happens.
        int next = tabs.getSelectedTabPosition() + 1;
        if (next < tabs.getTabCount()) {
            tabs.selectTab(tabs.getTabAt(next));
        }
    }

    @Override
    public void moveToPreviousSection() {
        int previous = tabs.getSelectedTabPosition() - 1;
        // The move goes through the tab listener as well; before the first tab nothing happens.
        if (previous >= 0) {
            tabs.selectTab(tabs.getTabAt(previous));
        }
    }

    /** Leaving keeps the paper and the time left, for a resume. */
    @Override
    protected void onPause() {
        super.onPause();
        // An ended attempt is not saved again as resumable.
        if (!ended) {
            recordTime();
            testViewModel.updateTestAttempt(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks from updating views after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
