/*
 * Shows the book that StoreActivity currently holds: its title, formatted price and description.
 * Buy asks the store to show its order screen, and Share generates a dynamic link for the
 * product's id and title with the "books" type.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;

/** A book's details; Buy opens the delivery form, Share sends its link. */
public class ProductInfoFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_info, container, false);
        // The host must be StoreActivity and must already hold a product. A null product throws
        // here while the view is being created.
        StoreActivity store = (StoreActivity) requireActivity();
        ProductDataItem product = store.getProduct();
        ((TextView) view.findViewById(R.id.product_title)).setText(product.getTitle());
        ((TextView) view.findViewById(R.id.product_price)).setText(getString(R.string.price, product.getPrice()));
        ((TextView) view.findViewById(R.id.product_description)).setText(product.getDescription());
        view.findViewById(R.id.buy_book).setOnClickListener(v -> store.moveToOrderFragment());
        // The DynamicLinksViewModel is scoped to this fragment and fetched only when Share is
        // tapped.
        view.findViewById(R.id.share).setOnClickListener(v -> ViewModelProviders.of(this).get(DynamicLinksViewModel.class)
                .generateDynamicLink(product.getId(), product.getTitle(), "books"));
        return view;
    }
}
