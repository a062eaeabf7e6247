/*
 * Drives the book store screen under Robolectric against a signed-in stub backend. Each test
 * starts the activity with an intent, acts on views by id or by list position, and lets the
 * backend settle before reading the list, toasts, dialogs or the rows the backend recorded.
 * Listing, paging, category drill-down, teacher filtering and deep links are checked from the list
 * text. Ordering runs from a filled delivery form through the pin-code check to the payment sheet,
 * whose buttons decide whether a lead or a purchase and an order get stored.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * The stub server the signed-in app works against, fetched fresh by signIn before each test;
     * tests read its stored lists (leads, purchases, orders) to check what the screen sent.
     */
    private StubBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = TestApp.signedIn();
    }

    /**
     * Builds and fully sets up the activity, then settles the backend so the first load has
     * arrived before a test reads the screen.
     */
    private Activity start(Intent intent) {
        Activity activity = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        backend.settle();
        return activity;
    }

    private Activity startStore() {
        return start(new Intent(TestApp.app(), StoreActivity.class));
    }

    /**
     * Settling after the click makes the result of any request the click started visible to the
     * next assertion.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        backend.settle();
    }

    private void clickRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.book_list);
        // A null view is passed and the position doubles as the row id; settling then lets the
        // chosen row's data load.
        list.performItemClick(null, position, position);
        backend.settle();
    }

    /**
     * Returns the list's items one per line through their toString, or the message view's text
     * when the list is hidden, so an empty result compares equal to the no_result_found string.
     */
    private static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.book_list);
        if (list.getVisibility() != View.VISIBLE) {
            return ((TextView) activity.findViewById(R.id.book_message)).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            text.append(list.getItemAtPosition(i)).append('\n');
        }
        return text.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens book `position` of the list, then its delivery form, filled in with this pin code. */
    private Activity orderForm(int position, String pinCode) {
        Activity activity = startStore();
        clickRow(activity, position);
        click(activity, R.id.buy_book);
        // Fields are resolved by resource name so one table fills all six EditTexts; the pin code
        // is the only value the tests vary.
        String[][] fields = {{"care_of", "Asha Verma"}, {"phone", "9000000001"}, {"address", "12 Park Street"},
                {"city", "New Delhi"}, {"state", "Delhi"}, {"pin_code", pinCode}};
        for (String[] field : fields) {
            ((EditText) activity.findViewById(activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()))).setText(field[1]);
        }
        return activity;
    }

    /** The payment sheet the delivery check opens, or null when none is showing. */
    private AlertDialog paymentSheet(Activity activity) {
        // The isShowing check keeps an older dialog, which getLatestAlertDialog can still return,
        // from being taken for the sheet.
        click(activity, R.id.check_delivery);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Most recent row of a backend list; on an empty list get(-1) throws and fails the test.
     */
    private JsonObject last(String list) {
        JsonArray rows = backend.list(list);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void browseAllBooksThenTheNewOnesPageByPageUntilNoneAreLeft() {
        Activity activity = startStore();
        // The default listing shows all five books with their prices.
        assertEquals("Quantitative Aptitude Workbook ₹350\nGeneral Awareness 2024 ₹199\nReasoning Made Easy ₹275\n"
                + "Banking Awareness ₹225\nChild Development and Pedagogy ₹180\n", rows(activity));

        // New books come three to a page: three rows, then the remaining two, then the empty
        // message once the pages run out.
        click(activity, R.id.new_books);
        assertEquals("Banking Awareness ₹225\nGeneral Awareness 2024 ₹199\nReasoning Made Easy ₹275\n", rows(activity));
        click(activity, R.id.next_page);
        assertEquals("Quantitative Aptitude Workbook ₹350\nChild Development and Pedagogy ₹180\n", rows(activity));
        click(activity, R.id.next_page);
        assertEquals(activity.getString(R.string.no_result_found), rows(activity));
    }

    @Test
    public void browseACategorysSubCategoriesAndTheirBooksAndAnEmptyCategory() {
        Activity activity = startStore();
        // Categories lead to sub-categories and then to books; row 3 has no books, so the message
        // shows instead.
        click(activity, R.id.book_categories);
        assertEquals("SSC\nBanking\nTeaching\nRailways\n", rows(activity));
        clickRow(activity, 0);
        assertEquals("SSC CGL\nSSC CHSL\n", rows(activity));
        clickRow(activity, 0);
        assertEquals("Quantitative Aptitude Workbook ₹350\nReasoning Made Easy ₹275\n", rows(activity));

        click(activity, R.id.book_categories);
        clickRow(activity, 3);
        assertEquals(activity.getString(R.string.no_result_found), rows(activity));
    }

    @Test
    public void aTeachersStoreListsOnlyThatTeachersBooks() {
        // The teacher_id extra narrows the list to two of the five books.
        Activity activity = start(new Intent(TestApp.app(), StoreActivity.class).putExtra("teacher_id", "2"));
        assertEquals("General Awareness 2024 ₹199\nBanking Awareness ₹225\n", rows(activity));
    }

    @Test
    public void detailsOpenFromTheListAndFromADeepLinkAndAnUnknownBookClosesTheStore() {
        Activity activity = startStore();
        clickRow(activity, 1);
        assertEquals("General Awareness 2024", text(activity, R.id.product_title));
        assertEquals("₹199", text(activity, R.id.product_price));

        // Deep links read the book id from the IS_DEEP_LINK preferences: id 4 opens Banking
        // Awareness, while id 99 matches no book and the activity finishes itself.
        TestApp.app().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE).edit().putString("book", "4").commit();
        Activity linked = start(new Intent(TestApp.app(), StoreActivity.class).putExtra("isdeeplink", true));
        assertEquals("Banking Awareness", text(linked, R.id.product_title));

        TestApp.app().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE).edit().putString("book", "99").commit();
        assertTrue(start(new Intent(TestApp.app(), StoreActivity.class).putExtra("isdeeplink", true)).isFinishing());
    }

    @Test
    public void aServedPinCodeGoesOnToPaymentAnUnservedOneOrAMissingAddressDoesNot() {
        // Pin 400002 is refused with a toast and no sheet. Pin 400001 with a blank address is
        // refused for missing details. Restoring the address opens the sheet, whose positive
        // button is the Razorpay option.
        Activity activity = orderForm(1, "400002");
        assertNull(paymentSheet(activity));
        assertEquals("1" + activity.getString(R.string.address_not_serviceable), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.pin_code)).setText("400001");
        ((EditText) activity.findViewById(R.id.address)).setText("");
        assertNull(paymentSheet(activity));
        assertEquals(activity.getString(R.string.fill_delivery_details), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.address)).setText("12 Park Street");
        AlertDialog sheet = paymentSheet(activity);
        assertEquals(activity.getString(R.string.buy_razorpay), sheet.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void anUnpaidPaymentFailsStoresTheLeadAndPlacesNoOrder() {
        // Counted first so the test can show that no order is added, although two payments are
        // attempted.
        int orders = backend.list("orders").size();
        Activity activity = orderForm(0, "110001");
        // Without succeedNextPayment the gateway fails, so a toast, the PaymentFailedDialog and a
        // lead for item 1 of type 2 follow.
        paymentSheet(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        backend.settle();

        assertEquals(activity.getString(R.string.transaction_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        JsonObject lead = last("leads");
        assertEquals("Payment Gateway Error", lead.get("reason").getAsString());
        assertEquals("1", lead.get("item_id").getAsString());
        assertEquals("2", lead.get("item_type").getAsString());

        // The negative button takes the other payment route, which also fails and stores a lead
        // with its own reason; the store stays open.
        paymentSheet(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        backend.settle();
        assertEquals("PayTM Transaction - Response Unsuccessful", last("leads").get("reason").getAsString());
        assertEquals(orders, backend.list("orders").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPaymentMadeToSucceedIsRecordedThenTheOrderIsStoredWithTheAddressAndTheStoreCloses() {
        Activity activity = orderForm(1, "560001");
        // Arms the next checkout to succeed, so this payment goes through.
        Checkout.succeedNextPayment();
        paymentSheet(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        backend.settle();

        JsonObject purchase = last("purchases");
        assertEquals("2", purchase.get("item_id").getAsString());
        assertEquals("2", purchase.get("item_type").getAsString());
        // Book 2 is listed at ₹199 and the purchase records 100 times that: 199 × 100 = 19900.0.
        assertEquals("19900.0", purchase.get("amount").getAsString());
        JsonObject order = last("orders");
        // The order points to its purchase by payment id and carries user 1 plus the address and
        // pin from the form.
        assertEquals(purchase.get("payment_id").getAsString(), order.get("purchase_id").getAsString());
        assertEquals("1", order.get("user_id").getAsString());
        assertEquals("2", order.get("product_id").getAsString());
        assertEquals("12 Park Street", order.get("address").getAsString());
        assertEquals("560001", order.get("pin_code").getAsString());
        assertEquals(activity.getString(R.string.transaction_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
