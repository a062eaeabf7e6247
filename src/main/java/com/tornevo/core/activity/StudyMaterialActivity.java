/*
 * Shows one list of PDF materials at a time: the syllabus loads at start, and two buttons switch
 * between the syllabus and the mock-test PDFs. Both answers come back through setSyllabus, which
 * replaces what is shown. A tap opens PdfViewerActivity with the material's link, title and save
 * flag.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.StudyMaterialListener;
import com.tornevo.core.model.MaterialModel;
import com.tornevo.core.viewmodel.StudyMaterialViewModel;

import java.util.ArrayList;
import java.util.List;

/** The syllabus or the mock-test PDFs, one list at a time; a material opens in the PDF viewer. */
public class StudyMaterialActivity extends CustomAppCompatActivity implements StudyMaterialListener {

    private ListView list;
    private TextView message;
    /**
     * Replaced by each answer; the click handler indexes into it, so its positions match the
     * adapter built from the same list, which starts out empty.
     */
    private List<MaterialModel> materials = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material);
        list = findViewById(R.id.list);
        message = findViewById(R.id.message);
        list.setOnItemClickListener((parent, view, position, id) -> {
            MaterialModel material = materials.get(position);
            startActivity(new Intent(this, PdfViewerActivity.class)
                    .putExtra("url", material.getPdfLink())
                    .putExtra("title", material.getTitle())
                    .putExtra("save_flag", material.getSaveFlag()));
        });
        StudyMaterialViewModel studyMaterialViewModel = ViewModelProviders.of(this).get(StudyMaterialViewModel.class);
        findViewById(R.id.syllabus).setOnClickListener(v -> studyMaterialViewModel.getSyllabus("syllabus", this));
        findViewById(R.id.mock_test_pdfs).setOnClickListener(v -> studyMaterialViewModel.getMockTestPdf("mock_test", this));
        // The syllabus is requested once at start, so the screen opens on it before any button is
        // pressed.
        studyMaterialViewModel.getSyllabus("syllabus", this);
    }

    @Override
    public void setSyllabus(List<MaterialModel> materials) {
        // The received list is kept as given, and the titles are built from it in the same order
        // so taps line up.
        this.materials = materials;
        List<String> titles = new ArrayList<>();
        for (MaterialModel material : materials) {
            titles.add(material.getTitle());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // An empty answer hides the list and shows the no-result message.
        noData(materials.isEmpty());
    }

    @Override
    public void noData(boolean noData) {
        // The text is set on every call, so the message never shows any other string.
        message.setText(R.string.no_result_found);
        message.setVisibility(noData ? View.VISIBLE : View.GONE);
        list.setVisibility(noData ? View.GONE : View.VISIBLE);
    }
}
