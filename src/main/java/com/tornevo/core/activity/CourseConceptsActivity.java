/*
 * Lists a bought course's concepts by title. onCreate asks AllConceptViewModel for the concepts of
 * the "courseid" extra, passing empty strings for its two other filters, and setView shows them
 * and wires taps. A tap opens PaidCourseRecordActivity with the same course id, the tapped
 * concept's subject and topic ids, and "isPurchased" set to "1".
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.listener.AllConceptListener;
import com.tornevo.core.model.ConceptModel;
import com.tornevo.core.viewmodel.AllConceptViewModel;

import java.util.ArrayList;
import java.util.List;

/** A bought course's ("courseid") concepts; a tap opens the recordings of its subject and topic. */
public class CourseConceptsActivity extends ListScreenActivity implements AllConceptListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProviders.of(this).get(AllConceptViewModel.class).fetchAllConcepts(getIntent().getStringExtra("courseid"), "", "", this);
    }

    @Override
    public void setView(List<ConceptModel> concepts) {
        List<String> titles = new ArrayList<>();
        for (ConceptModel concept : concepts) {
            titles.add(concept.getTitle());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // Titles were added in the order of concepts, so the tapped position indexes the concept
        // directly.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, PaidCourseRecordActivity.class)
                .putExtra("courseid", getIntent().getStringExtra("courseid")).putExtra("subjectid", concepts.get(position).getSubjectId())
                .putExtra("topicid", concepts.get(position).getTopicId()).putExtra("isPurchased", "1")));
    }
}
