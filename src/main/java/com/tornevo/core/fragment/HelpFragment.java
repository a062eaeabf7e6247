/*
 * Sends a new help request built from the form's fields and the selected help type, through a
 * HelpViewModel scoped to this fragment. The view model reports back through the HelpListener
 * methods. On success the fragment closes with a back press and asks the activity-scoped
 * MyHelpViewModel to reload the user's requests, with the host as listener. On failure nothing
 * changes, so the form stays open as filled.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.HelpListener;
import com.tornevo.core.listener.MyHelpListener;
import com.tornevo.core.viewmodel.HelpViewModel;
import com.tornevo.core.viewmodel.MyHelpViewModel;

/** The form of a new help request; sent, it closes back to the list, which reloads. */
public class HelpFragment extends Fragment implements HelpListener {

    public static final String TAG = "HelpFragment";

    /**
     * Kept so text can read the fields when Send is tapped, not only during creation.
     */
    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_help, container, false);
        HelpViewModel viewModel = ViewModelProviders.of(this).get(HelpViewModel.class);
        // The fields and the spinner are read at tap time, so the values sent are the ones on
        // screen at that moment.
        root.findViewById(R.id.helpSend).setOnClickListener(v -> viewModel.callHelp(this, text(R.id.helpName),
                text(R.id.helpEmail), text(R.id.helpNumber), text(R.id.helpIssue),
                text(R.id.helpDescription), ((Spinner) root.findViewById(R.id.helpType)).getSelectedItem().toString()));
        return root;
    }

    private String text(int id) {
        // Surrounding whitespace is trimmed; an empty field is sent as "".
        return ((EditText) root.findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onSuccess() {
        // The activity is held in a local before the back press, so the reload does not go back
        // through this fragment once it is being closed.
        FragmentActivity activity = requireActivity();
        activity.onBackPressed();
        // The host activity must implement MyHelpListener; otherwise this cast throws.
        ViewModelProviders.of(activity).get(MyHelpViewModel.class).getUserHelps((MyHelpListener) activity);
    }

    @Override
    public void onFailure() {
    }
}
