/*
 * Hosts FragmentLiveClassYoutubeUnpaid in a data-binding layout, giving it this activity's intent
 * extras as its arguments. Razorpay Checkout reports to the activity as its PaymentResultListener,
 * and both callbacks forward to the fragment instance created here.
 */
package com.tornevo.core.activity;

import android.os.Bundle;

import com.razorpay.PaymentResultListener;
import com.tornevo.core.R;
import com.tornevo.core.databinding.ActivityNavigationLiveClassBinding;
import com.tornevo.core.fragment.FragmentLiveClassYoutubeUnpaid;

/** Hosts an unbought live class's fragment (its extras as arguments) and hands it Checkout's answer. */
public class NavigationLiveClassActivity extends CustomAppCompatActivity implements PaymentResultListener {

    /**
     * Created in each onCreate and kept only to forward the payment callbacks.
     */
    private FragmentLiveClassYoutubeUnpaid fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNavigationLiveClassBinding binding = ActivityNavigationLiveClassBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fragment = new FragmentLiveClassYoutubeUnpaid();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        fragment.onPaymentSuccess(paymentId);
    }

    @Override
    public void onPaymentError(int code, String response) {
        fragment.onPaymentError(code, response);
    }
}
