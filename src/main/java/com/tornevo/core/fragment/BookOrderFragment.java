/*
 * Gathers the delivery form into a StoreOrderModel, together with the current user's id and
 * StoreActivity's selected product, and passes it to checkDelivery when the check button is
 * tapped.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tornevo.core.R;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.utils.LoginManager;

/** The delivery form of a book order; sending it checks the pin code. */
public class BookOrderFragment extends Fragment {

    /**
     * Kept so that text() can find the fields when the click happens after onCreateView.
     */
    private View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_book_order, container, false);
        StoreActivity store = (StoreActivity) requireActivity();
        view.findViewById(R.id.check_delivery).setOnClickListener(v -> {
            StoreOrderModel order = new StoreOrderModel();
            order.setUserId(new LoginManager(store).getuserid());
            // StoreActivity must already have a product selected when this runs.
            order.setProductId(store.getProduct().getId());
            order.setCareOf(text(R.id.care_of));
            order.setPhone(text(R.id.phone));
            order.setPhone2(text(R.id.phone2));
            order.setEmail(text(R.id.email));
            order.setAddress(text(R.id.address));
            order.setLandmark(text(R.id.landmark));
            order.setPost(text(R.id.post));
            order.setCity(text(R.id.city));
            order.setState(text(R.id.state));
            order.setPinCode(text(R.id.pin_code));
            store.checkDelivery(order);
        });
        return view;
    }

    private String text(int id) {
        // Every field is trimmed, so blank input arrives as an empty string, never as null.
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }
}
