/*
 * Exercises the test series screen against the stub backend. It browses the list with its live and
 * mine filters and checks the offline message. It opens a series from the home screen or from a
 * deep link. It applies coupons and buys through the two payment gateways. Every action is
 * followed by a settle so backend replies land before assertions. Purchases are checked both on
 * screen and in the backend's stored purchases, leads and orders lists.
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmPGService;
import com.razorpay.Checkout;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall 1000dp screen keeps every list row laid out, because rows() reads only the attached
 * children of each RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class TestSeriesActivityTest {

    private StubBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = TestApp.signedIn();
    }

    /**
     * Builds TestSeriesActivity directly from any intent, then settles so its first fetch has
     * filled the screen.
     */
    private Activity start(Intent intent) {
        Activity activity = Robolectric.buildActivity(TestSeriesActivity.class, intent).setup().get();
        backend.settle();
        return activity;
    }

    private Activity startList() {
        return start(new Intent(TestApp.app(), TestSeriesActivity.class));
    }

    /** Opens series `position` of the list, as the user taps it. */
    private Activity openSeries(int position) {
        // Settling after the tap lets the chosen series' tests and buy panel load.
        Activity activity = startList();
        RecyclerView list = activity.findViewById(R.id.test_series_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        backend.settle();
        return activity;
    }

    /**
     * For each attached row, joins the texts of `ids` with spaces and ends the row with a newline
     * after the last id. For example, name and status give "CGL Mock 2 Start\n".
     */
    private static String rows(Activity activity, int list, int... ids) {
        StringBuilder text = new StringBuilder();
        RecyclerView recycler = activity.findViewById(list);
        // Counts only attached children, not the adapter's items. This is why the tall screen
        // qualifier matters.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            for (int id : ids) {
                text.append(((TextView) recycler.getChildAt(i).findViewById(id)).getText()).append(id == ids[ids.length - 1] ? "\n" : " ");
            }
        }
        return text.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the newest row of a backend list. It throws when the list is empty.
     */
    private JsonObject last(String list) {
        JsonArray rows = backend.list(list);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void browseShowsAllMineAndLiveSeries() {
        // With no filter applied, all three series appear in the backend's order.
        Activity activity = startList();
        assertEquals("SSC CGL Mock Series\nBank PO Prelims Series\nCTET Paper 1 Practice\n", rows(activity, R.id.test_series_list, R.id.test_series_name));

        // The live filter narrows the list to the one live series.
        activity.findViewById(R.id.live_series).performClick();
        backend.settle();
        assertEquals("Bank PO Prelims Series\n", rows(activity, R.id.test_series_list, R.id.test_series_name));
    }

    @Test
    public void browseOfflineShowsNoConnection() {
        // Going offline before the start makes the first fetch meet no network.
        TestApp.offline();
        Activity activity = startList();
        assertEquals(activity.getString(R.string.no_connection), text(activity, R.id.test_series_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.test_series_message).getVisibility());
    }

    @Test
    public void homeRowOpensTheSeriesTestsLockedUnlessFreeUntilBought() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.settle();
        RecyclerView row = home.findViewById(R.id.home_test_series);
        // The home row's first item records an intent, which start then replays into
        // TestSeriesActivity.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();

        Activity activity = start(next);
        assertEquals("SSC CGL Mock Series", text(activity, R.id.series_name));
        // Only the tail is compared: the later tests show Start or Locked. Because the series
        // isn't bought, the buy panel stays visible.
        assertTrue(rows(activity, R.id.test_titles, R.id.test_name, R.id.test_status).endsWith("\nCGL Mock 2 Start\nCGL Mock 3 Locked\n"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_layout).getVisibility());
    }

    @Test
    public void razorpayFailsUnpaidAndStoresTheLead() {
        // Without succeedNextPayment, the gateway's checkout fails. The app toasts, shows the
        // failure dialog, stores a lead, and stores a purchase whose payment id is "0".
        Activity activity = openSeries(2);
        activity.findViewById(R.id.buy_razorpay).performClick();
        backend.settle();

        assertEquals(activity.getString(R.string.transaction_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        assertEquals("Payment Gateway Error", last("leads").get("reason").getAsString());
        assertEquals("0", last("purchases").get("payment_id").getAsString());
    }

    @Test
    public void razorpayPaymentMadeToSucceedRecordsThePurchaseAndOpensTheTests() {
        Activity activity = openSeries(1);
        // Makes only the next checkout succeed. After that the activity finishes and the purchase
        // carries a pay_ payment id.
        Checkout.succeedNextPayment();
        activity.findViewById(R.id.buy_razorpay).performClick();
        backend.settle();

        assertEquals(activity.getString(R.string.transaction_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        JsonObject purchase = last("purchases");
        assertTrue(purchase.get("payment_id").getAsString().startsWith("pay_"));
        assertEquals("29900.0", purchase.get("amount").getAsString());

        // A new list screen under the mine filter shows the bought series, with its price column
        // reading Bought.
        Activity list = startList();
        list.findViewById(R.id.my_series).performClick();
        backend.settle();
        assertEquals("Bank PO Prelims Series Bought\n", rows(list, R.id.test_series_list, R.id.test_series_name, R.id.test_series_price));
        // Reopening the bought series lists its test as Start and hides the buy panel.
        Activity again = openSeries(1);
        assertEquals("PO Prelims 1 Start\n", rows(again, R.id.test_titles, R.id.test_name, R.id.test_status));
        assertEquals(View.GONE, again.findViewById(R.id.buy_layout).getVisibility());
    }

    @Test
    public void paytmFailedTransactionStoresItsLead() {
        Activity activity = openSeries(2);
        // The Paytm path reports an unsuccessful response, so a lead is stored against item id 3
        // and the failure dialog opens.
        activity.findViewById(R.id.buy_paytm).performClick();
        backend.settle();

        JsonObject lead = last("leads");
        assertEquals("PayTM Transaction - Response Unsuccessful", lead.get("reason").getAsString());
        assertEquals("3", lead.get("item_id").getAsString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
    }

    @Test
    public void couponReducesThePriceTheGatewayGetsAndAnUnknownOneIsInvalid() {
        // An unknown code leaves the invalid message. The lower-case "save20" is accepted and
        // stored as SAVE20 in the order, so the code reaches the backend in upper case.
        Activity activity = openSeries(0);
        ((EditText) activity.findViewById(R.id.coupon_text)).setText("NOSUCH");
        activity.findViewById(R.id.apply_coupon).performClick();
        backend.settle();
        assertEquals(activity.getString(R.string.invalid_coupon), text(activity, R.id.coupon_message));

        ((EditText) activity.findViewById(R.id.coupon_text)).setText("save20");
        activity.findViewById(R.id.apply_coupon).performClick();
        backend.settle();
        assertEquals(activity.getString(R.string.coupon_applied_successfully) + " 20% Off", text(activity, R.id.coupon_message));

        activity.findViewById(R.id.buy_razorpay).performClick();
        backend.settle();
        // 400.0 is what remains after 20% off, so the undiscounted amount was 500.0.
        assertEquals("400.0", last("purchases").get("amount").getAsString());
        assertEquals("SAVE20", last("razorpay_orders").get("coupon_code").getAsString());
    }

    @Test
    public void deepLinkOpensTheSeriesInThePreferences() {
        // commit writes the deep-link preference before onCreate reads it. With isdeeplink set,
        // the screen opens series "3" instead of the list.
        TestApp.app().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE).edit().putString("test", "3").commit();
        Activity activity = start(new Intent(TestApp.app(), TestSeriesActivity.class).putExtra("isdeeplink", true));

        assertEquals("CTET Paper 1 Practice", text(activity, R.id.series_name));
        assertEquals("CTET Practice 1 Start\n", rows(activity, R.id.test_titles, R.id.test_name, R.id.test_status));
    }
}
