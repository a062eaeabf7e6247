/*
 * Lists doubts from DoubtsViewModel, which is set up with isMyDoubts. A spinner of the known
 * exams, headed by an "all exams" entry, swaps which LiveData is observed. The ask form builds a
 * DoubtsModel with a random UUID, the current user, exam, question, optional image path and device
 * time. It saves the model as JSON under DOUBT_MODEL, then posts it with this as listener. Images
 * are picked as in DoubtExpandedFragment: preferences first, then SelectImage, with the upload
 * done in onUriUpdate. Tapping a doubt replaces R.id.content with DoubtExpandedFragment and adds
 * the change to the back stack.
 */
package com.tornevo.core.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.DoubtsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Doubts, the user's own or everyone's ("isMyDoubts"), all or of one exam; asks a new one, with an
 * image picked through the activity; a doubt opens in DoubtExpandedFragment.
 */
public class DoubtFragment extends Fragment implements DoubtAnswerSubmitListener {

    public static final String TAG = "DoubtFragment";

    private DoubtsViewModel doubtsViewModel;
    private boolean isMyDoubts;
    private String imagePath;
    /**
     * The LiveData being observed now, kept so a new filter can detach it.
     */
    private LiveData<List<DoubtsModel>> shown;
    private ListView list;
    private TextView message, attached;
    private EditText exam, question;

    public static DoubtFragment newInstance(boolean isMyDoubts) {
        Bundle args = new Bundle();
        args.putBoolean("isMyDoubts", isMyDoubts);
        DoubtFragment fragment = new DoubtFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doubt, container, false);
        isMyDoubts = requireArguments().getBoolean("isMyDoubts");
        doubtsViewModel = ViewModelProviders.of(this).get(DoubtsViewModel.class);
        doubtsViewModel.Init(isMyDoubts, requireContext());
        list = view.findViewById(R.id.doubt_list);
        message = view.findViewById(R.id.doubt_message);
        attached = view.findViewById(R.id.attached_image);
        exam = view.findViewById(R.id.doubt_exam);
        question = view.findViewById(R.id.doubt_question);
        Spinner filter = view.findViewById(R.id.exam_filter);
        doubtsViewModel.getAllExams().observe(getViewLifecycleOwner(), exams -> {
            List<String> items = new ArrayList<>();
            // The "all exams" entry takes position 0, so every exam sits one position later than
            // in the list from the view model.
            items.add(getString(R.string.all_exams));
            items.addAll(exams);
            filter.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, items));
        });
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                // Position 0 means no filter. With items [All, JEE, NEET], position 2 filters on
                // "NEET".
                showDoubts(position == 0 ? null : (String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows every doubt right away, before the exam list has filled the spinner.
        showDoubts(null);
        view.findViewById(R.id.attach_image).setOnClickListener(v -> {
            // IS_MY_DOUBT is stored next to the TAG, so the list mode is recorded together with
            // the pick.
            AppUtil.getAppPreferences(requireContext()).edit().putString("CURRENT_FRAGMENT", TAG).putBoolean("IS_MY_DOUBT", isMyDoubts).apply();
            doubtsViewModel.SelectImage(requireActivity());
        });
        view.findViewById(R.id.ask_doubt).setOnClickListener(v -> ask());
        return view;
    }

    /** exam null: every exam. */
    private void showDoubts(String exam) {
        // Drops the old filter's observers; otherwise its updates would keep replacing the list
        // shown for the new filter.
        if (shown != null) shown.removeObservers(getViewLifecycleOwner());
        // The second argument is null for every filter, so only the exam narrows the list.
        shown = doubtsViewModel.getAllDoubts(exam, null);
        shown.observe(getViewLifecycleOwner(), doubts -> {
            message.setVisibility(doubts.isEmpty() ? View.VISIBLE : View.GONE);
            List<Map<String, String>> rows = new ArrayList<>();
            for (DoubtsModel doubt : doubts) {
                Map<String, String> row = new HashMap<>();
                row.put("question", doubt.getQuestion());
                row.put("about", getString(R.string.doubt_about, doubt.getExam(), doubt.getTotalComments()));
                rows.add(row);
            }
            list.setAdapter(new SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2, new String[]{"question", "about"}, new int[]{android.R.id.text1, android.R.id.text2}));
            // The click listener uses the same doubts list as the adapter, so a position opens the
            // doubt on that row.
            list.setOnItemClickListener((parent, row, position, id) -> requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, DoubtExpandedFragment.newInstance(doubts.get(position)), DoubtExpandedFragment.TAG)
                    .addToBackStack(null)
                    .commit());
        });
    }

    private void ask() {
        String examName = exam.getText().toString().trim();
        String text = question.getText().toString().trim();
        // Both exam and question are required; blank or whitespace-only input is rejected before
        // anything is saved or posted.
        if (examName.isEmpty() || text.isEmpty()) {
            Toast.makeText(getContext(), R.string.doubt_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        LoginManager loginManager = LoginManager.getInstance();
        // The id comes from a random UUID and the time from the device clock.
        DoubtsModel model = new DoubtsModel(UUID.randomUUID().toString(), loginManager.getuserid(), loginManager.getname(),
                examName, text, imagePath, System.currentTimeMillis());
        // The JSON copy is written before postDoubt is called.
        AppUtil.getAppPreferences(requireContext()).edit().putString("DOUBT_MODEL", new Gson().toJson(model)).apply();
        doubtsViewModel.postDoubt(model, this);
    }

    /** The image the activity got for this fragment: uploaded, and its path kept for the next doubt. */
    public void onUriUpdate(Uri uri, Context context) {
        doubtsViewModel.isImageUploaded(context, uri).observe(this, path -> {
            imagePath = path;
            attached.setText(path);
        });
    }

    @Override
    public void onSuccess() {
        Toast.makeText(getContext(), R.string.doubt_posted, Toast.LENGTH_SHORT).show();
        // Only the question is cleared; the exam stays filled so the next doubt can reuse it.
        question.setText("");
        imagePath = null;
        attached.setText("");
    }

    @Override
    public void onFailure() {
        Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
    }
}
