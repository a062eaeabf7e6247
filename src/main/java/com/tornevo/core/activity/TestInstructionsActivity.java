/*
 * Shows the selected test held by TestViewModel and offers to start it or, when a saved paper is
 * not yet completed, to resume it. Start first records from the time string whether the paper is
 * timed by section, then fetches the sections; resume fetches the saved paper instead. Both paths
 * end in onSuccess, which opens TestQuestionActivity with remainingTime. During a resume setTimer
 * fills that value, and otherwise it stays -1.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.TestTermsListener;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.viewmodel.TestViewModel;

/** The selected test's details; starts it, or resumes the paper left unfinished. */
public class TestInstructionsActivity extends CustomAppCompatActivity implements TestTermsListener {

    private TestViewModel testViewModel;
    private TextView message;
    /** Seconds left of a resumed paper; -1 starts with the test's time. */
    private int remainingTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_instructions);
        testViewModel = ViewModelProviders.of(this).get(TestViewModel.class);
        TestTitleModel test = testViewModel.getSelectedTestTitle();
        ((TextView) findViewById(R.id.test_title)).setText(test.getTitle());
        ((TextView) findViewById(R.id.test_details)).setText(getString(R.string.test_details, test.getQuestions(), test.getMarks(), test.getTime()));
        message = findViewById(R.id.test_message);
        findViewById(R.id.start_test).setOnClickListener(v -> {
            showPleaseWaitDialog();
            // Example: "20+30" sets the section-wise flag and not the unrestricted one, "20,30"
            // the reverse, and "60" neither; TestQuestionActivity reads these flags to time and
            // guard sections.
            testViewModel.setSectionWiseTimer(test.getTime().contains("+"));
            testViewModel.setSectionWiseUnrestrictedTimer(test.getTime().contains(","));
            testViewModel.fetchTestSection(this);
        });
        TestPaperModel saved = testViewModel.getCurrentTestPaper();
        View resume = findViewById(R.id.resume_test);
        // Shown only for a saved paper whose completed flag is false.
        resume.setVisibility(saved != null && !saved.isCompleted() ? View.VISIBLE : View.GONE);
        resume.setOnClickListener(v -> {
            showPleaseWaitDialog();
            testViewModel.fetchTestSectionResume(this);
        });
    }

    @Override
    public void setLayoutForNoConnection() {
        // The wait dialog is dismissed so the user can press start or resume again.
        dismissPleaseWaitDialog();
        message.setText(R.string.no_connection);
    }

    /** The plain question screen shows the paper's first language only. */
    @Override
    public void setTranslateVisibility(boolean visible) {
    }

    @Override
    public void onSuccess() {
        // A resume reports its remaining time right after this; the test starts once it has.
        new Handler().post(() -> {
            dismissPleaseWaitDialog();
            startActivity(new Intent(this, TestQuestionActivity.class).putExtra("remaining_time", remainingTime));
            finish();
        });
    }

    @Override
    public void setTimer(String time) {
        // The value must be whole seconds as a decimal string, since it is parsed to an int and
        // passed to the question screen as its starting time.
        remainingTime = Integer.parseInt(time);
    }
}
