/*
 * Exercises the study-material screens under Robolectric against the signed-in stub backend: a PDF
 * store, previous-year papers, syllabus and mock-test PDFs, and a subjective test. Tests start a
 * screen, read or click rows of its list and tap views in the dialogs it opens. They settle the
 * backend before checking toasts, started intents and the rows the backend stored. Checkout fails
 * unless succeedNextPayment is called first. Backend data can carry over between tests, so one
 * assertion accepts an earlier purchase, and two tests that change a route or a list restore it in
 * finally.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.tornevo.core.activity.HomeStoreActivity;
import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.core.activity.PreviousYearsPaperActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.StudyMaterialActivity;
import com.tornevo.core.activity.TestSubjectiveActivity;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyMaterialTest {

    private StubBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = TestApp.signedIn();
    }

    /**
     * Starts the screen with a plain intent and settles, so its first load is already shown.
     */
    private Activity start(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen, new Intent(TestApp.app(), screen)).setup().get();
        backend.settle();
        return activity;
    }

    /** Each row of the list: its lines, space-separated. */
    private static String rows(Activity activity) {
        StringBuilder text = new StringBuilder();
        ListView list = activity.findViewById(R.id.list);
        // The adapter check turns a screen without an adapter into an empty string; rows are
        // inflated from the adapter rather than read from the ListView's children, so every row
        // counts whether laid out or not.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(android.R.id.text1)).getText());
            TextView second = row.findViewById(android.R.id.text2);
            // A row without text2 adds only its text1, so syllabus rows read just a title while
            // store rows read title and price.
            text.append(second == null ? "" : " " + second.getText()).append("\n");
        }
        return text.toString();
    }

    private void click(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // A freshly inflated row is passed as the clicked view, and the position doubles as the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        backend.settle();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private JsonObject last(String list) {
        JsonArray rows = backend.list(list);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /**
     * The viewer URL the tests expect: files/notes.pdf appended to base_url.
     */
    private static String notesUrl() {
        return TestApp.app().getString(R.string.base_url) + "files/notes.pdf";
    }

    @Test
    public void storeListsPricesAndAnUnboughtPdfOnlyOffersThePaymentSheetWhichFailsUnpaid() {
        Activity activity = start(HomeStoreActivity.class);
        // Another test may have bought the first PDF already.
        assertTrue(rows(activity).matches("Quantitative aptitude notes (₹99|Bought)\nGeneral awareness capsule ₹150\n"));

        // Row 1 is unbought, so the click starts no activity and opens a bottom sheet with the
        // coupon button hidden; tapping Razorpay then fails unpaid.
        click(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertEquals(View.GONE, sheet.findViewById(R.id.apply_coupon).getVisibility());
        tap(sheet, R.id.razorpay_layout);
        backend.settle();

        assertEquals("Transaction Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        JsonObject lead = last("leads");
        assertEquals("Payment Gateway Error", lead.get("reason").getAsString());
        assertEquals("2", lead.get("item_type").getAsString());
        // The purchase posted before paying carries payment id 0, so a row exists even though the
        // payment fails.
        assertEquals("0", last("purchases").get("payment_id").getAsString());
    }

    @Test
    public void storePaymentMadeToSucceedRecordsThePurchaseAndThenThePdfOpens() {
        Activity activity = start(HomeStoreActivity.class);
        Checkout.succeedNextPayment();
        // Buying row 0 shows the success toast and finishes the screen; a fresh start then lists
        // it as Bought, and a click opens the viewer with its URL.
        click(activity, 0);
        tap(ShadowDialog.getLatestDialog(), R.id.razorpay_layout);
        backend.settle();

        assertEquals(activity.getString(R.string.transaction_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        JsonObject purchase = last("purchases");
        assertTrue(purchase.get("payment_id").getAsString().startsWith("pay_"));
        assertEquals("2", purchase.get("item_type").getAsString());
        // Item 4 of type 2 is the first PDF in the store.
        assertEquals("4", purchase.get("item_id").getAsString());

        Activity again = start(HomeStoreActivity.class);
        assertEquals("Quantitative aptitude notes Bought\nGeneral awareness capsule ₹150\n", rows(again));
        click(again, 0);
        Intent viewer = shadowOf(again).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(notesUrl(), viewer.getStringExtra("url"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPaidPurchaseTheServerCannotBeReachedToRecordIsKeptAsALead() throws Exception {
        // Reflection reads the private routes map so the normal POST /purchase handler can be
        // delegated to and later put back.
        Field routes = StubBackend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StubBackend.Route purchase = ((Map<String, StubBackend.Route>) routes.get(backend)).get("POST /purchase");
        // The connection drops when the paid purchase is posted; the initiated one (id "0") goes through.
        backend.route("POST", "/purchase", request -> {
            if ("0".equals(request.param("payment_id"))) return purchase.handle(request);
            throw new IllegalStateException("connection lost");
        });
        // Counted beforehand, so exactly one new lead is expected.
        int leads = backend.list("leads").size();
        try {
            Activity activity = start(HomeStoreActivity.class);
            Checkout.succeedNextPayment();
            click(activity, 1);
            tap(ShadowDialog.getLatestDialog(), R.id.razorpay_layout);
            backend.settle();
            // The paid purchase cannot be posted, so it is kept as one lead with this reason and
            // the failure dialog shows.
            assertEquals(leads + 1, backend.list("leads").size());
            assertEquals("Purchase Table not Updated", last("leads").get("reason").getAsString());
            assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        } finally {
            // Puts the original handler back even when an assertion failed, so later tests post
            // purchases normally.
            backend.route("POST", "/purchase", purchase);
        }
    }

    @Test
    public void storeCouponIsCheckedAndReducesThePriceTheGatewayGets() {
        start(SplashActivity.class);
        Activity activity = start(HomeStoreActivity.class);
        click(activity, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Apply coupon reveals the coupon entry. An unknown code shows the invalid message, and
        // pdf10 is accepted with 10% off.
        tap(sheet, R.id.apply_coupon);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.coupon_layout).getVisibility());

        ((EditText) sheet.findViewById(R.id.coupon_text)).setText("NOSUCH");
        tap(sheet, R.id.submit_coupon);
        backend.settle();
        assertEquals(activity.getString(R.string.invalid_coupon), text(sheet.getWindow().getDecorView(), R.id.coupon_message));

        ((EditText) sheet.findViewById(R.id.coupon_text)).setText("pdf10");
        tap(sheet, R.id.submit_coupon);
        backend.settle();
        assertEquals(activity.getString(R.string.coupon_applied_successfully) + " 10% Off", text(sheet.getWindow().getDecorView(), R.id.coupon_message));

        tap(sheet, R.id.razorpay_layout);
        backend.settle();
        // ₹150 less 10% gives the 135.0 sent for payment, and the Razorpay order keeps the code
        // uppercased as PDF10.
        assertEquals("135.0", last("purchases").get("amount").getAsString());
        assertEquals("PDF10", last("razorpay_orders").get("coupon_code").getAsString());
    }

    @Test
    public void unboughtPaperIsBoughtStraightThroughRazorpayWhichFailsUnpaid() {
        // The papers screen uses the same list with its heading set to Previous Year Papers; row 0
        // may already be bought by another test.
        Activity activity = start(PreviousYearsPaperActivity.class);
        assertEquals("Previous Year Papers", text(activity.getWindow().getDecorView(), R.id.textStudyMaterial));
        assertTrue(rows(activity).matches("SSC CGL 2023 paper (₹49|Bought)\nIBPS PO 2022 paper ₹79\n"));

        // An unbought paper goes straight to the gateway with no sheet, so the click alone fails
        // and stores a lead for item 12.
        click(activity, 1);
        assertEquals("Transaction Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        JsonObject lead = last("leads");
        assertEquals("12", lead.get("item_id").getAsString());
        assertEquals("2", lead.get("item_type").getAsString());
    }

    @Test
    public void boughtPaperOpensItsTestsAndBackReturnsToTheListWithItsHeading() {
        Activity activity = start(PreviousYearsPaperActivity.class);
        Checkout.succeedNextPayment();
        // Buying paper 0 records item type 3, unlike the PDFs' type 2.
        click(activity, 0);
        assertTrue(activity.isFinishing());
        assertEquals("3", last("purchases").get("item_type").getAsString());

        Activity again = start(PreviousYearsPaperActivity.class);
        // A bought row opens its tests in place: the series name shows while the heading and buy
        // bar hide, and back restores the heading and the list.
        click(again, 0);
        View screen = again.getWindow().getDecorView();
        assertEquals("SSC CGL 2023 paper", text(screen, R.id.series_name));
        assertEquals(View.GONE, again.findViewById(R.id.textStudyMaterial).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.buy_layout).getVisibility());

        again.onBackPressed();
        backend.settle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.textStudyMaterial).getVisibility());
        assertEquals("SSC CGL 2023 paper Bought\nIBPS PO 2022 paper ₹79\n", rows(again));
    }

    @Test
    public void syllabusAndMockTestPdfsListTheirMaterialsWhichOpenInTheViewer() {
        Activity activity = start(StudyMaterialActivity.class);
        // Syllabus rows have no second line; a click passes the material's URL and title to the
        // viewer.
        assertEquals("SSC CGL syllabus\nBank PO syllabus\n", rows(activity));
        click(activity, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(notesUrl(), viewer.getStringExtra("url"));
        assertEquals("Bank PO syllabus", viewer.getStringExtra("title"));

        // The mock-test toggle lists the mock_test materials and hides the message view.
        activity.findViewById(R.id.mock_test_pdfs).performClick();
        backend.settle();
        assertEquals("CGL mock test 1 (PDF)\n", rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void noMockTestPdfsShowsTheNoDataState() {
        // Works on the backend's own array so the screen sees the removals; the deep copy keeps
        // the originals for the restore.
        JsonArray materials = backend.list("study_materials");
        JsonArray saved = materials.deepCopy();
        try {
            // Walking down from the end keeps the indices of rows not yet visited unchanged when a
            // row is removed.
            for (int i = materials.size() - 1; i >= 0; i--) {
                if ("mock_test".equals(materials.get(i).getAsJsonObject().get("type").getAsString())) {
                    materials.remove(i);
                }
            }
            Activity activity = start(StudyMaterialActivity.class);
            activity.findViewById(R.id.mock_test_pdfs).performClick();
            backend.settle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.message).getVisibility());
            assertEquals(activity.getString(R.string.no_result_found), text(activity.getWindow().getDecorView(), R.id.message));
            assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        } finally {
            // Empties and refills the same array instead of replacing it, since the backend keeps
            // serving that object.
            while (materials.size() > 0) {
                materials.remove(0);
            }
            materials.addAll(saved);
        }
    }

    /** The view of the subjective test's page n (the pager's fragment tags are "f" + n). */
    private static View page(Activity activity, int n) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("f" + n).requireView();
    }

    /**
     * Clicks the nth tab view and settles, which moves the pager to that page.
     */
    private void selectTab(Activity activity, int n) {
        ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(n).performClick();
        backend.settle();
    }

    @Test
    public void subjectiveTestShowsItsDetailsAndTheAssignmentTabGivesThePdf() {
        // The details read 3 questions, 30 marks and 45 minutes, with two tabs; page 0's action
        // opens the assignment PDF in the viewer.
        Activity activity = start(TestSubjectiveActivity.class);
        View screen = activity.getWindow().getDecorView();
        assertEquals("Precis and letter writing", text(screen, R.id.name));
        assertEquals("3 Questions 30 Marks 45 Minutes", text(screen, R.id.questions) + " " + text(screen, R.id.marks) + " " + text(screen, R.id.minutes));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildCount());

        page(activity, 0).findViewById(R.id.page_action).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(notesUrl(), viewer.getStringExtra("url"));
    }

    @Test
    public void uploadedAnswerIsStoredAndOnceTheServerMarksItTheResultTabShows() throws Exception {
        // Signs in as user 2 instead, so the answer is stored under that user.
        backend = TestApp.signedIn("2");
        Activity activity = start(TestSubjectiveActivity.class);
        selectTab(activity, 1);
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
        ((EditText) page(activity, 1).findViewById(R.id.answer_link)).setText("https://drive.example/answer.pdf");
        page(activity, 1).findViewById(R.id.page_action).performClick();
        backend.settle();

        assertEquals(activity.getString(R.string.answer_uploaded), ShadowToast.getTextOfLatestToast());
        JsonObject answer = last("test_subjective_answers");
        assertEquals("2", answer.get("userid").getAsString());
        assertEquals("2", answer.get("test_id").getAsString());
        assertEquals("https://drive.example/answer.pdf", answer.get("response_pdf_link").getAsString());
        // Uploading alone keeps two tabs; the result tab appears only once the answer is marked.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildCount());

        // Marks the stored answer in place, so the next start sees result_status 1 and score 24;
        // the third tab then reports 24 of the test's 30 marks.
        answer.addProperty("result_status", "1");
        answer.addProperty("score", "24");
        Activity marked = start(TestSubjectiveActivity.class);
        assertEquals(3, ((ViewGroup) marked.findViewById(R.id.tabLayout)).getChildCount());
        selectTab(marked, 2);
        assertEquals("Score: 24 of 30", text(page(marked, 2), R.id.page_text));
    }
}
