/*
 * Shows one doubt received as a Serializable argument, a live list of its answers, and a form to
 * add an answer with an optional image. Image picking goes through the activity. Tapping attach
 * writes this fragment's TAG under CURRENT_FRAGMENT before SelectImage, and onUriUpdate later
 * uploads the picked image and keeps its path. The fragment is both DoubtAnswerSubmitListener and
 * CommentListener. The deleting flag tells onSuccess whether the success came from a delete.
 */
package com.tornevo.core.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.DoubtsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One doubt ("doubt"): its answers, a new answer (an image picked through the activity), Delete for its asker. */
public class DoubtExpandedFragment extends Fragment implements DoubtAnswerSubmitListener, CommentListener {

    /**
     * Written to preferences as CURRENT_FRAGMENT and used as the back-stack tag by DoubtFragment.
     */
    public static final String TAG = "DoubtExpandedFragment";

    private DoubtsViewModel doubtsViewModel;
    private DoubtsModel doubt;
    /**
     * Null until an upload returns a path; onCommentSaved clears it so the next answer starts
     * without an image.
     */
    private String imagePath;
    /**
     * Set only by Delete; onSuccess then leaves the screen.
     */
    private boolean deleting;
    private TextView count, attached;
    private EditText answer;

    public static DoubtExpandedFragment newInstance(DoubtsModel doubt) {
        Bundle args = new Bundle();
        args.putSerializable("doubt", doubt);
        DoubtExpandedFragment fragment = new DoubtExpandedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doubt_expanded, container, false);
        doubt = (DoubtsModel) requireArguments().getSerializable("doubt");
        doubtsViewModel = ViewModelProviders.of(this).get(DoubtsViewModel.class);
        doubtsViewModel.Init(false, requireContext());
        ((TextView) view.findViewById(R.id.doubt_question)).setText(doubt.getQuestion());
        ((TextView) view.findViewById(R.id.doubt_image)).setText(doubt.getImagePath());
        count = view.findViewById(R.id.answer_count);
        attached = view.findViewById(R.id.attached_image);
        answer = view.findViewById(R.id.answer);
        // The count comes from the argument's totalComments, not from the size of the live answer
        // list.
        showCount();
        ListView answers = view.findViewById(R.id.answer_list);
        // Each update rebuilds the adapter; text1 shows the answer and text2 shows who wrote it.
        doubtsViewModel.getAllComments(doubt.getDoubtId()).observe(getViewLifecycleOwner(), comments -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (DoubtCommentModel comment : comments) {
                Map<String, String> row = new HashMap<>();
                row.put("comment", comment.getComment());
                row.put("by", comment.getUserName());
                rows.add(row);
            }
            answers.setAdapter(new SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2, new String[]{"comment", "by"}, new int[]{android.R.id.text1, android.R.id.text2}));
        });
        view.findViewById(R.id.attach_image).setOnClickListener(v -> {
            // The preference is written before the pick starts, because the picked image only
            // comes back later through onUriUpdate.
            AppUtil.getAppPreferences(requireContext()).edit().putString("CURRENT_FRAGMENT", TAG).apply();
            doubtsViewModel.SelectImage(requireActivity());
        });
        view.findViewById(R.id.submit_answer).setOnClickListener(v -> {
            String text = answer.getText().toString().trim();
            // Blank or whitespace-only answers are rejected here, before any view model call.
            if (text.isEmpty()) {
                Toast.makeText(getContext(), R.string.answer_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            doubtsViewModel.SubmitAnswer(new DoubtCommentModel(text, imagePath), doubt, this, this);
            // Reads the same argument model's totalComments again.
            showCount();
        });
        View delete = view.findViewById(R.id.delete_doubt);
        // Delete shows only when the current user asked this doubt.
        delete.setVisibility(LoginManager.getInstance().getuserid().equals(doubt.getUserId()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            deleting = true;
            doubtsViewModel.deleteDoubt(requireContext(), doubt.getDoubtId(), this, this);
        });
        return view;
    }

    private void showCount() {
        count.setText(getString(R.string.answers, doubt.getTotalComments()));
    }

    /** The image the activity got for this doubt's answer: uploaded, and its path kept for the next answer. */
    public void onUriUpdate(Uri uri, Context context) {
        // Each call adds an observer bound to the fragment's lifecycle; the last path it emits is
        // the one used.
        doubtsViewModel.isImageUploaded(context, uri).observe(this, path -> {
            imagePath = path;
            attached.setText(path);
        });
    }

    @Override
    public void onCommentSaved() {
        Toast.makeText(getContext(), R.string.answer_submitted, Toast.LENGTH_SHORT).show();
        // Clears the form and the attached image, so the next answer starts empty.
        answer.setText("");
        imagePath = null;
        attached.setText("");
    }

    @Override
    public void onSuccess() {
        // A success that does not follow a delete changes nothing.
        if (deleting) requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFailure() {
        Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
    }
}
