/*
 * Lists the PDFs for sale with a bought label or a price. The list comes from the activity-scoped
 * StudyMaterialViewModel, which reports back through the StudyMaterialListener methods setSyllabus
 * and noData. setSyllabus replaces the materials used for click lookup and rebuilds the two-line
 * rows. A tap on a bought PDF opens it in PdfViewerActivity; a tap on any other PDF opens
 * HomeStoreActivity's payment sheet for item type 2.
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.HomeStoreActivity;
import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.core.listener.StudyMaterialListener;
import com.tornevo.core.model.MaterialModel;
import com.tornevo.core.viewmodel.StudyMaterialViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The PDFs for sale with their price; a bought one opens, any other offers the payment sheet. */
public class StoreFragment extends Fragment implements StudyMaterialListener {

    /** The item type of a PDF in purchases, orders, coupons and leads. */
    private static final int PDF_ITEM_TYPE = 2;

    /**
     * list and message are kept as fields because the listener callbacks arrive after onCreateView
     * has returned.
     */
    private ListView list;
    private TextView message;
    /**
     * Mirrors the rows in the current adapter so a tapped position finds its PDF. It is empty
     * until setSyllabus runs.
     */
    private List<MaterialModel> materials = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, container, false);
        list = view.findViewById(R.id.list);
        message = view.findViewById(R.id.message);
        list.setOnItemClickListener((parent, item, position, id) -> open(materials.get(position)));
        // The PDFs for sale are the study materials of type "store", with their price and paid state.
        ViewModelProviders.of(requireActivity()).get(StudyMaterialViewModel.class).getSyllabus("store", this);
        return view;
    }

    /**
     * Only isPaid "1" counts as bought. Null or any other value goes to payment.
     */
    private void open(MaterialModel pdf) {
        if ("1".equals(pdf.getIsPaid())) {
            // save_flag is passed through as the material gives it.
            startActivity(new Intent(getContext(), PdfViewerActivity.class)
                    .putExtra("url", pdf.getPdfLink())
                    .putExtra("title", pdf.getTitle())
                    .putExtra("save_flag", pdf.getSaveFlag()));
        } else {
            ((HomeStoreActivity) requireActivity()).showBottomPaymentDialog(Integer.parseInt(pdf.getId()), PDF_ITEM_TYPE, pdf.getTitle(), pdf.getPrice());
        }
    }

    @Override
    public void setSyllabus(List<MaterialModel> materials) {
        this.materials = materials;
        List<Map<String, String>> rows = new ArrayList<>();
        for (MaterialModel pdf : materials) {
            Map<String, String> row = new HashMap<>();
            row.put("title", pdf.getTitle());
            // For example, a PDF with isPaid "0" shows its price through R.string.price; with "1"
            // it shows the bought label.
            row.put("price", "1".equals(pdf.getIsPaid()) ? getString(R.string.bought) : getString(R.string.price, pdf.getPrice()));
            rows.add(row);
        }
        list.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2, new String[]{"title", "price"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // An empty list shows the no-result message; any other list hides it.
        noData(materials.isEmpty());
    }

    @Override
    public void noData(boolean noData) {
        // The text is always no_result_found; only its visibility follows the flag.
        message.setText(R.string.no_result_found);
        message.setVisibility(noData ? View.VISIBLE : View.GONE);
    }
}
