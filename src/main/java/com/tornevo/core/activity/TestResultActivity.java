/*
 * Shows the result of the test selected in TestViewModel. The title is set at once, and the score
 * line is set each time the view model's result emits. Each score is used to ask for a rank, and
 * the top scorers are fetched by the test's id. The activity receives both answers itself: setRank
 * fills the rank view, and setList or setEmptyList fill the top-scorers view.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.TestOverviewListener;
import com.tornevo.core.listener.TopScorerListener;
import com.tornevo.core.model.TopScorersResponseModel;
import com.tornevo.core.viewmodel.TestViewModel;

import java.util.List;

/** The selected test's result as the server scored it: score, the rank for it, and the top scorers. */
public class TestResultActivity extends CustomAppCompatActivity implements TestOverviewListener, TopScorerListener {

    private TextView topScorers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        TestViewModel testViewModel = ViewModelProviders.of(this).get(TestViewModel.class);
        ((TextView) findViewById(R.id.result_title)).setText(testViewModel.getSelectedTestTitle().getTitle());
        // Looked up before fetchTopScorers is called, so it is set by the time setList or
        // setEmptyList can write to it.
        topScorers = findViewById(R.id.top_scorers);
        // Each emitted result rewrites the score and asks again for a rank, so the rank always
        // follows the latest score.
        testViewModel.getResult().observe(this, result -> {
            ((TextView) findViewById(R.id.score)).setText(getString(R.string.score, result.getScore(), result.getTotalMarks(), result.getCorrect(), result.getWrong()));
            testViewModel.getTestRank(this, result.getScore());
        });
        testViewModel.fetchTopScorers(testViewModel.getSelectedTestTitle().getId(), this);
    }

    @Override
    public void setRank(int rank) {
        ((TextView) findViewById(R.id.rank)).setText(getString(R.string.rank, rank));
    }

    @Override
    public void setList(List<TopScorersResponseModel.TopScorer> list) {
        StringBuilder text = new StringBuilder();
        // Entries are numbered from 1 in list order, each on its own line; for example, two
        // entries give "1. A 90" and "2. B 80", and trim drops the newline after the last one.
        for (int i = 0; i < list.size(); i++) {
            text.append(i + 1).append(". ").append(list.get(i).getName()).append(" ").append(list.get(i).getScore()).append('\n');
        }
        topScorers.setText(text.toString().trim());
    }

    @Override
    public void setEmptyList() {
        topScorers.setText(R.string.no_result_found);
    }
}
