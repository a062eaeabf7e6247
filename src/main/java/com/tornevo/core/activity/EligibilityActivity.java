/*
 * Checks which courses and test series a user qualifies for. The button rejects a blank age, then
 * passes the trimmed age and the selected qualification to EligibilityCalculatorViewModel, which
 * answers through setEligibilityListView or setNoResultLayout; these swap which of the result list
 * and the message is visible. Results form one list, courses first then test series, with a
 * parallel list of intents holding each row's target screen at the same index.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.NewEligibilityListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.EligibilityCalculatorModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.viewmodel.EligibilityCalculatorViewModel;

import java.util.ArrayList;
import java.util.List;

/** The eligibility calculator: age and qualification in; the courses and test series they meet, each opening its screen. */
public class EligibilityActivity extends CustomAppCompatActivity implements NewEligibilityListener {

    private ListView results;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eligibility);
        results = findViewById(R.id.results);
        message = findViewById(R.id.message);
        EditText age = findViewById(R.id.age);
        Spinner qualification = findViewById(R.id.qualification);
        EligibilityCalculatorViewModel eligibilityCalculatorViewModel = ViewModelProviders.of(this).get(EligibilityCalculatorViewModel.class);
        findViewById(R.id.check_eligibility).setOnClickListener(v -> {
            // Only blank input is rejected; any other text goes to the view model as typed.
            if (age.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, R.string.enter_age, Toast.LENGTH_SHORT).show();
                return;
            }
            // The spinner's selected item is cast to String, so its adapter must hold strings.
            eligibilityCalculatorViewModel.fetch(this, new EligibilityCalculatorModel(age.getText().toString().trim(), (String) qualification.getSelectedItem()));
        });
    }

    /**
     * Hides the list and shows the given text, the reverse of setEligibilityListView.
     */
    @Override
    public void setNoResultLayout(String text) {
        results.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        message.setText(text);
    }

    @Override
    public void setEligibilityListView(List<CourseModel> courses, List<TestSeriesModel> testSeries) {
        message.setVisibility(View.GONE);
        results.setVisibility(View.VISIBLE);
        List<String> names = new ArrayList<>();
        List<Intent> screens = new ArrayList<>();
        // Either list may be missing when only the other came back.
        for (CourseModel course : courses != null ? courses : new ArrayList<CourseModel>()) {
            names.add(getString(R.string.course_row, course.getCourseName()));
            // Courses open FitAppSliderCourseActivity and test series open
            // SliderTestSeriesActivity, each by the item's id.
            screens.add(new Intent(this, FitAppSliderCourseActivity.class).putExtra("id", course.getId()));
        }
        for (TestSeriesModel series : testSeries != null ? testSeries : new ArrayList<TestSeriesModel>()) {
            names.add(getString(R.string.test_series_row, series.getName()));
            screens.add(new Intent(this, SliderTestSeriesActivity.class).putExtra("id", series.getId()));
        }
        results.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The "previous" extra is put on the stored intent itself, so a second tap on the same row
        // reuses that intent.
        results.setOnItemClickListener((parent, view, position, id) -> startActivity(screens.get(position).putExtra("previous", "Eligibility")));
    }
}
