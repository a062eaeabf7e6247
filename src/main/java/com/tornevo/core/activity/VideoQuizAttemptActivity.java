/*
 * Builds a numbered label and a RadioGroup of options for each question of the QuizTitleModel
 * passed in the intent, keeping the groups in question order. Submit joins the choice from each
 * group into a comma-separated string and sends it with the quiz id through VideoQuizViewModel.
 * When the result arrives, the score is shown and Submit is disabled.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.viewmodel.VideoQuizViewModel;

import java.util.ArrayList;
import java.util.List;

/** A video's quiz ("quizTitleModel"): its questions with their options; Submit shows the server's score. */
public class VideoQuizAttemptActivity extends CustomAppCompatActivity {

    /**
     * One group per question, held in question order; Submit reads them in this order, so the
     * string it sends lines up with the questions.
     */
    private final List<RadioGroup> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_quiz_attempt);
        QuizTitleModel quiz = (QuizTitleModel) getIntent().getSerializableExtra("quizTitleModel");
        setTitle(quiz.getTitle());
        LinearLayout questions = findViewById(R.id.quizQuestions);
        int number = 1;
        for (QuizTitleModel.Question question : quiz.getQuestions()) {
            TextView text = new TextView(this);
            text.setText(getString(R.string.quiz_question, number++, question.getQuestion()));
            questions.addView(text);
            RadioGroup options = new RadioGroup(this);
            for (String option : question.getOptions()) {
                RadioButton button = new RadioButton(this);
                // Option ids start at 1 within each group, so the first option gets 1 and the
                // second gets 2. The submitted value is therefore the option's position counted
                // from 1, and the same ids repeat in every group.
                button.setId(options.getChildCount() + 1);
                button.setText(option);
                options.addView(button);
            }
            questions.addView(options);
            answers.add(options);
        }
        VideoQuizViewModel videoQuizViewModel = ViewModelProviders.of(this).get(VideoQuizViewModel.class);
        TextView score = findViewById(R.id.quizScore);
        Button submit = findViewById(R.id.quizSubmit);
        submit.setOnClickListener(v -> {
            StringBuilder chosen = new StringBuilder();
            for (RadioGroup options : answers) {
                // An unanswered group reports -1, which max turns into 0; for example, three
                // questions with the second one unanswered send "2,0,1".
                chosen.append(chosen.length() > 0 ? "," : "").append(Math.max(options.getCheckedRadioButtonId(), 0));
            }
            videoQuizViewModel.submitQuiz(quiz.getId(), chosen.toString()).observe(this, result -> {
                score.setText(getString(R.string.quiz_score, result));
                submit.setEnabled(false);
            });
        });
    }
}
