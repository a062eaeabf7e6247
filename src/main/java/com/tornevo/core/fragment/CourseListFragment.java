/*
 * Base class for course list screens. A subclass's onCreateView calls inflateList first; it sets
 * courseViewModel and the message view, shows the combos list with only a Buy action, and starts
 * fetching combos with this as ComboListener. The subclass then calls show and observe for its own
 * lists and implements buyCombo. observe depends on message, so calling it before inflateList
 * would fail.
 */
package com.tornevo.core.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.CourseAdapter;
import com.tornevo.core.listener.ComboListener;
import com.tornevo.core.model.ComboModel;
import com.tornevo.core.viewmodel.ComboViewModel;
import com.tornevo.core.viewmodel.CourseViewModel;

import java.util.List;

/** A course list screen: its lists, why they are empty, and the combos, each with Buy. */
public abstract class CourseListFragment extends Fragment implements ComboListener {

    /**
     * Activity-scoped, so the selected course set here is what CourseDetailFragment reads.
     */
    protected CourseViewModel courseViewModel;
    private TextView message;
    private CourseAdapter<ComboModel> comboAdapter;

    protected View inflateList(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        courseViewModel = ViewModelProviders.of(requireActivity()).get(CourseViewModel.class);
        message = view.findViewById(R.id.course_message);
        courseViewModel.message.observe(getViewLifecycleOwner(), text -> message.setText(text));
        // Combo rows get no click action (null) and use buyCombo as their buy action.
        comboAdapter = new CourseAdapter<>(c -> new String[]{c.getName(), c.getPrice(), c.getIsPaid()}, null, this::buyCombo);
        show(view, R.id.combo_list, comboAdapter);
        ViewModelProviders.of(requireActivity()).get(ComboViewModel.class).fetchCombos(this);
        return view;
    }

    protected void show(View view, int listId, CourseAdapter<?> adapter) {
        RecyclerView list = view.findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    /** Shows the list's items; the message shows while it is empty. */
    protected <T> void observe(LiveData<List<T>> items, CourseAdapter<T> adapter) {
        // Bound to the view's lifecycle, so updates stop when the view is destroyed.
        items.observe(getViewLifecycleOwner(), list -> {
            adapter.setList(list);
            // Only the list observed here controls the message; setCombos never changes its
            // visibility.
            message.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /** Opens the host's payment sheet for the combo. */
    protected abstract void buyCombo(ComboModel combo);

    @Override
    public void setCombos(List<ComboModel> combos) {
        comboAdapter.setList(combos);
    }

    @Override
    public void setLayoutForNoConnection() {
        // Only the text changes; whether the message shows still depends on the observed list
        // being empty.
        message.setText(R.string.no_connection);
    }
}
