/*
 * Shows the tests of the series selected in the activity-scoped TestSeriesViewModel. A test opens
 * its result when completed, otherwise its instructions. While the series is not bought, the
 * screen shows its price, a coupon field and two Buy buttons. Coupons go to PaymentViewModel,
 * which answers through showCouponMessage and then refreshes the price. Both Buy buttons pay the
 * discounted price through the activity's TestSeriesListener. Share builds a dynamic link for the
 * series.
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.activity.TestInstructionsActivity;
import com.tornevo.core.activity.TestResultActivity;
import com.tornevo.core.activity.CustomAppCompatActivity;
import com.tornevo.core.adapter.TestTitleAdapter;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

/** The selected series' tests; unless it is bought, its price, a coupon and the Buy actions; Share sends its link. */
public class TestTitleFragment extends Fragment implements PaymentDiscountListener {

    /** The item type of a test series in purchases, orders, coupons and leads. */
    private static final int TEST_SERIES_ITEM_TYPE = 3;

    private PaymentViewModel paymentViewModel;
    private TestSeriesModel testSeries;
    private TextView price;
    private TextView couponMessage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_title, container, false);
        TestSeriesViewModel testSeriesViewModel = ViewModelProviders.of(requireActivity()).get(TestSeriesViewModel.class);
        paymentViewModel = ViewModelProviders.of(requireActivity()).get(PaymentViewModel.class);
        // Clears any discount left in the shared view model, so a coupon applied to an earlier
        // series does not lower this price.
        paymentViewModel.resetDiscountModel();
        // The series must already be selected, or the name lookup below fails.
        testSeries = testSeriesViewModel.getSelectedTestSeries();
        ((TextView) view.findViewById(R.id.series_name)).setText(testSeries.getName());
        price = view.findViewById(R.id.series_price);
        couponMessage = view.findViewById(R.id.coupon_message);
        View buyLayout = view.findViewById(R.id.buy_layout);
        TextView message = view.findViewById(R.id.title_message);
        TestTitleAdapter adapter = new TestTitleAdapter(this::openTest);
        RecyclerView list = view.findViewById(R.id.test_titles);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        EditText couponText = view.findViewById(R.id.coupon_text);
        // The request carries the trimmed code, an empty second field, item type "3" and the
        // series id. The reply arrives in showCouponMessage.
        view.findViewById(R.id.apply_coupon).setOnClickListener(v -> paymentViewModel.discount(this,
                new DiscountRequestModel(couponText.getText().toString().trim(), "", String.valueOf(TEST_SERIES_ITEM_TYPE), testSeries.getId())));
        view.findViewById(R.id.buy_razorpay).setOnClickListener(v -> buy(0));
        view.findViewById(R.id.buy_paytm).setOnClickListener(v -> buy(1));
        // This view model is scoped to the fragment, not the activity.
        view.findViewById(R.id.share).setOnClickListener(v -> ViewModelProviders.of(this).get(DynamicLinksViewModel.class)
                .generateDynamicLink(testSeries.getId(), testSeries.getName(), "test-series"));
        // Shows the undiscounted price first, because the discount was just reset.
        showPrice();

        testSeriesViewModel.message.observe(getViewLifecycleOwner(), message::setText);
        // isPaid "1" hides the buy controls and tells the adapter the series is owned.
        testSeriesViewModel.testTitles.observe(getViewLifecycleOwner(), titles -> {
            boolean paid = "1".equals(titles.getIsPaid());
            buyLayout.setVisibility(paid ? View.GONE : View.VISIBLE);
            adapter.setList(titles.getData(), paid);
        });
        // Runs after the observers are attached, so the titles and message reach the views.
        testSeriesViewModel.fetchTestTitles();
        return view;
    }

    /**
     * mode 0 pays with Razorpay and 1 with Paytm. getTransactionPrice applies any accepted coupon.
     * The series id must parse as an int.
     */
    private void buy(int mode) {
        ((TestSeriesListener) requireActivity()).startTransaction(Integer.parseInt(testSeries.getId()), TEST_SERIES_ITEM_TYPE,
                testSeries.getName(), paymentViewModel.getTransactionPrice(testSeries.getPrice()), mode);
    }

    /** Keeps the test as SELECTED_TEST_TITLE, which TestViewModel reads, and opens it or its result. */
    private void openTest(TestTitleModel testTitleModel) {
        // Uses commit rather than apply, so the test is written before the next activity starts
        // reading it.
        AppUtil.getAppPreferences(requireContext()).edit().putString("SELECTED_TEST_TITLE", new Gson().toJson(testTitleModel)).commit();
        // A completed test opens its result, and any other test opens its instructions.
        startActivity(new Intent(getContext(), testTitleModel.isCompleted() ? TestResultActivity.class : TestInstructionsActivity.class));
    }

    private void showPrice() {
        price.setText(getString(R.string.price, paymentViewModel.getTransactionPrice(testSeries.getPrice())));
    }

    /**
     * Hides the wait dialog first. A null model means an invalid coupon. Otherwise, for example,
     * 20 percent off shows "... 20% Off", and showPrice recomputes from the new discount.
     */
    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        dismissDialog();
        couponMessage.setText(discountModel == null ? getString(R.string.invalid_coupon)
                : getString(R.string.coupon_applied_successfully) + " " + discountModel.getPercentOff() + "% Off");
        showPrice();
    }

    /**
     * Both dialog callbacks need the host to be a CustomAppCompatActivity.
     */
    @Override
    public void showDialog() {
        ((CustomAppCompatActivity) requireActivity()).showPleaseWaitDialog();
    }

    @Override
    public void dismissDialog() {
        ((CustomAppCompatActivity) requireActivity()).dismissPleaseWaitDialog();
    }
}
