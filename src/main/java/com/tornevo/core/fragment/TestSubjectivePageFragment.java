/*
 * Builds one page of a subjective test, chosen by the page number set in newInstance, from the
 * test held in the activity-scoped TestSubjectiveViewModel. Page 0 shows the title and opens the
 * assignment PDF in PdfViewerActivity. Page 1 shows a link field and uploads the trimmed link
 * through the view model. Any other number shows the score against the test's marks. On resume
 * each page tells the listener its number, so the tabs follow the visible page.
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.core.listener.TestSubjectiveListener;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.viewmodel.TestSubjectiveViewModel;

/** One page of a subjective test: 0 the assignment PDF, 1 the answer upload, 2 the result. */
public class TestSubjectivePageFragment extends Fragment {

    /**
     * Set only through newInstance, not through fragment arguments.
     */
    private int page;
    private TestSubjectiveListener listener;

    public static TestSubjectivePageFragment newInstance(int page, TestSubjectiveListener listener) {
        TestSubjectivePageFragment fragment = new TestSubjectivePageFragment();
        fragment.page = page;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_subjective_page, container, false);
        TestSubjectiveViewModel viewModel = ViewModelProviders.of(requireActivity()).get(TestSubjectiveViewModel.class);
        // The view model must already hold the test when the page is built, since every branch
        // reads it.
        TestSubjectiveModel test = viewModel.getTestSubjectiveModel();
        TextView text = view.findViewById(R.id.page_text);
        EditText answerLink = view.findViewById(R.id.answer_link);
        Button action = view.findViewById(R.id.page_action);
        if (page == 0) {
            text.setText(test.getTitle());
            action.setText(R.string.download_assignment);
            // The PDF screen receives three extras: url, title and save_flag.
            action.setOnClickListener(v -> startActivity(new Intent(getContext(), PdfViewerActivity.class)
                    .putExtra("url", test.getPdfUrl())
                    .putExtra("title", test.getTitle())
                    .putExtra("save_flag", test.getSaveFlag())));
        } else if (page == 1) {
            answerLink.setVisibility(View.VISIBLE);
            action.setText(R.string.upload_assignment);
            // The listener is passed on, presumably so the screen can react once the upload is
            // done.
            action.setOnClickListener(v -> viewModel.uploadAnswer(answerLink.getText().toString().trim(), listener));
        } else {
            // Needs a result in the view model. For example, a score of 7 and marks of 10 fill the
            // two placeholders of subjective_score.
            text.setText(getString(R.string.subjective_score, viewModel.getTestSubjectiveResult().getScore(), test.getMarks()));
            action.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the listener's tab position always matches the page shown last.
        listener.setTabPosition(page);
    }
}
