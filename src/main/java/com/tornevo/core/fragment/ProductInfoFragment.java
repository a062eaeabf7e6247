package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tornevo.core.R;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.model.ProductDataItem;

/** A book's details; Buy opens the delivery form. */
public class ProductInfoFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_info, container, false);
        StoreActivity store = (StoreActivity) requireActivity();
        ProductDataItem product = store.getProduct();
        ((TextView) view.findViewById(R.id.product_title)).setText(product.getTitle());
        ((TextView) view.findViewById(R.id.product_price)).setText(getString(R.string.price, product.getPrice()));
        ((TextView) view.findViewById(R.id.product_description)).setText(product.getDescription());
        view.findViewById(R.id.buy_book).setOnClickListener(v -> store.moveToOrderFragment());
        return view;
    }
}
