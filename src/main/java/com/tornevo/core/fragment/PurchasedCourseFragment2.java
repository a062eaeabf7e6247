/*
 * Shows a bought course as three buttons plus a doubts area. Classes, Concepts and Telegram each
 * start their screen with the courseid and testid arguments. Two tabs swap between the user's own
 * doubts and everyone's inside the child container. Both doubt fragments are created with this
 * fragment, kept for its whole life and exposed through getters.
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tornevo.core.R;
import com.tornevo.core.activity.CourseClassesActivity;
import com.tornevo.core.activity.CourseConceptsActivity;
import com.tornevo.core.activity.CourseTelegramActivity;

/**
 * A bought course ("courseid", "testid"): Classes, Concepts and Telegram open a list screen each;
 * below, the doubts, the user's own or everyone's.
 */
public class PurchasedCourseFragment2 extends Fragment {

    /**
     * Built once per instance, so switching tabs reuses the same fragments instead of creating new
     * ones each time.
     */
    private final DoubtFragment myDoubtsFragment = DoubtFragment.newInstance(true);
    private final DoubtFragment allDoubtsFragment = DoubtFragment.newInstance(false);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchased_course, container, false);
        open(view, R.id.classes, CourseClassesActivity.class);
        open(view, R.id.concepts, CourseConceptsActivity.class);
        open(view, R.id.telegram, CourseTelegramActivity.class);
        view.findViewById(R.id.my_doubts).setOnClickListener(v -> showDoubts(myDoubtsFragment));
        view.findViewById(R.id.all_doubts).setOnClickListener(v -> showDoubts(allDoubtsFragment));
        // The user's doubts are added only into an empty container. After recreation the child
        // manager restores whatever was shown before, and replacing it again would throw that
        // state away.
        if (getChildFragmentManager().findFragmentById(R.id.doubts) == null) showDoubts(myDoubtsFragment);
        return view;
    }

    /** The button opens that screen with the course's ids. */
    protected void open(View view, int button, Class<?> screen) {
        // The arguments are read at tap time, so this fragment must have an arguments bundle by
        // then.
        view.findViewById(button).setOnClickListener(v -> startActivity(new Intent(getContext(), screen)
                .putExtra("courseid", requireArguments().getString("courseid"))
                .putExtra("testid", requireArguments().getString("testid"))));
    }

    private void showDoubts(DoubtFragment fragment) {
        // replace removes whichever doubts fragment is showing, so at most one sits in the
        // container at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.doubts, fragment, DoubtFragment.TAG).commit();
    }

    /**
     * Exposes the own-doubts instance that the tab shows.
     */
    public DoubtFragment getMyDoubtsFragment() {
        return myDoubtsFragment;
    }

    /**
     * Exposes the all-doubts instance that the tab shows.
     */
    public DoubtFragment getAllDoubtsFragment() {
        return allDoubtsFragment;
    }
}
