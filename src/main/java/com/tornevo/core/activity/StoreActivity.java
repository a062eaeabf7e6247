/*
 * Hosts the store's fragments in one container: the book list at start, then product info and the
 * order form, each pushed on the back stack. The fragments call back through public methods that
 * keep the chosen product and the delivery order as shared state. checkDelivery stores the order
 * and asks the view model to verify the pin code; validateAndCheckout, a StoreListener callback,
 * checks the fields and offers Razorpay or Paytm. A successful gateway payment is saved in the
 * view model and posted as a purchase, and only after the server accepts it is the order posted
 * with the payment id. A gateway error or a failed purchase call records a lead with a reason and
 * shows the failure dialog.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.razorpay.PaymentResultListener;
import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.fragment.BookListFragment;
import com.tornevo.core.fragment.BookOrderFragment;
import com.tornevo.core.fragment.ProductInfoFragment;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.StoreListener;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.StoreViewModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The book store: the book lists, a book's details, the delivery form, then payment and the order.
 * Started with "isdeeplink", it opens the details of the book stored under "book" in IS_DEEP_LINK;
 * with "teacher_id", its list is that teacher's books.
 */
public class StoreActivity extends CustomAppCompatActivity implements StoreListener, PaymentResultListener, PaymentListener {

    /** The item type of a book in purchases, gateway orders and leads: a store item. */
    public static final int BOOK_ITEM_TYPE = 2;

    private StoreViewModel storeViewModel;
    private PaymentViewModel paymentViewModel;
    private LoginManager loginManager;
    private BookListFragment bookListFragment;
    /**
     * Set by moveToProductInfoFragment, read back through getProduct and by checkout and payment;
     * null until a book has been chosen.
     */
    private ProductDataItem product;
    /**
     * Set by checkDelivery; validateAndCheckout and callPurchaseApi both read it, so it must be
     * set before either runs.
     */
    private StoreOrderModel order;
    /**
     * The gateway callbacks receive only a payment id, so the item being bought is recorded here
     * when a payment starts.
     */
    private int itemId;
    private int itemType;
    /**
     * The price times 100, the smallest currency unit Razorpay takes; it is also the amount posted
     * with the purchase.
     */
    private double purchaseAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        storeViewModel = ViewModelProviders.of(this).get(StoreViewModel.class);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        loginManager = new LoginManager(this);
        bookListFragment = new BookListFragment();
        // The list fragment is added without the back stack, so back from the list leaves the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.store_container, bookListFragment).commit();
        if (getIntent().getBooleanExtra("isdeeplink", false)) {
            // The book id for a deep link is read from the "IS_DEEP_LINK" preferences under
            // "book", with an empty string when absent; the result comes back through this
            // activity's listener methods.
            String bookId = getSharedPreferences("IS_DEEP_LINK", MODE_PRIVATE).getString("book", "");
            storeViewModel.fetchNotificationProduct(this, bookId, "deeplink", this);
        }
    }

    private void show(Fragment fragment) {
        // addToBackStack lets back return to the store screen shown before.
        getSupportFragmentManager().beginTransaction().replace(R.id.store_container, fragment).addToBackStack(null).commit();
    }

    public void moveToProductInfoFragment(ProductDataItem product) {
        this.product = product;
        show(new ProductInfoFragment());
    }

    public void moveToOrderFragment() {
        show(new BookOrderFragment());
    }

    public ProductDataItem getProduct() {
        return product;
    }

    /** The delivery form is sent: the pin code is checked first. */
    public void checkDelivery(StoreOrderModel order) {
        this.order = order;
        storeViewModel.verifyPincode(order.getPinCode(), this);
    }

    @Override
    public void validateAndCheckout() {
        // Only these five fields are checked here; the pin code has already gone through
        // verifyPincode.
        if (order.getCareOf().isEmpty() || order.getPhone().isEmpty() || order.getAddress().isEmpty()
                || order.getCity().isEmpty() || order.getState().isEmpty()) {
            Toast.makeText(this, R.string.fill_delivery_details, Toast.LENGTH_SHORT).show();
            return;
        }
        storeViewModel.setSelectedBookUserModel(order);
        // The dialog's two buttons choose the mode passed on: 0 for the Razorpay button, 1 for the
        // Paytm button.
        new AlertDialog.Builder(this)
                .setTitle(product.getTitle())
                .setMessage(getString(R.string.price, product.getPrice()))
                .setPositiveButton(R.string.buy_razorpay, (dialog, which) -> pay(0))
                .setNegativeButton(R.string.buy_paytm, (dialog, which) -> pay(1))
                .show();
    }

    private void pay(int mode) {
        // The product id must hold a decimal integer, since it is parsed here.
        storeViewModel.callPaymentApi(this, Integer.parseInt(product.getId()), BOOK_ITEM_TYPE, product.getTitle(), product.getPrice(), this, mode);
    }

    @Override
    public void startPayment(int itemId, int itemType, String desc, String amount, Activity activity) {
        this.itemId = itemId;
        this.itemType = itemType;
        // Example: an amount of "249.5" becomes 24950.0, and this value is both charged and later
        // posted with the purchase.
        purchaseAmount = Double.parseDouble(amount) * 100;
        // The description is prefixed before it is handed to the overload that takes the activity
        // first and the amount in the smallest unit.
        startPayment(activity, itemId, itemType, "Buying a Book : " + desc, purchaseAmount);
    }

    @Override
    public void startPayTMTransaction(int itemId, String amount, int mode) {
        this.itemId = itemId;
        itemType = BOOK_ITEM_TYPE;
        // For Paytm the amount stays the string given, and the checksum request goes through
        // PaymentViewModel with this activity as both context and listener.
        paymentViewModel.generateChecksum(this, this, amount, itemId, BOOK_ITEM_TYPE, mode);
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // The purchase is kept in the view model before the network call and is cleared with
        // resetPurchaseModel only once the server accepts it.
        storeViewModel.savePurchaseModel(new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, paymentId, itemType, String.valueOf(purchaseAmount)));
        callPurchaseApi(paymentId);
    }

    /** Records the payment; once the server has it, the order is placed with that payment's id. */
    private void callPurchaseApi(String paymentId) {
        showDialog();
        storeViewModel.getApi().postPurchase(storeViewModel.getHeaders(), Integer.parseInt(loginManager.getuserid()), itemId, paymentId, itemType, String.valueOf(purchaseAmount))
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        hideDialog();
                        // isSuccessful means an HTTP 2xx status; the body is not inspected.
                        if (response.isSuccessful()) {
                            storeViewModel.resetPurchaseModel();
                            Toast.makeText(StoreActivity.this, R.string.transaction_successful, Toast.LENGTH_LONG).show();
                            // The order is stamped with the gateway's payment id before it is
                            // posted, tying the delivery to the payment.
                            order.setPurchaseId(paymentId);
                            storeViewModel.postOrder(StoreActivity.this, order);
                        } else {
                            // A non-2xx answer and a network failure record the same lead reason.
                            insertLead("Purchase Table not Updated");
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Timber.e("onFailure : onPaymentSuccess");
                        hideDialog();
                        insertLead("Purchase Table not Updated");
                    }
                });
    }

    @Override
    public void onPaymentError(int code, String message) {
        Timber.e("onPaymentError :%s", message);
        Toast.makeText(this, R.string.transaction_failed, Toast.LENGTH_LONG).show();
        // The gateway's error code is not used; only the message is logged.
        insertLead("Payment Gateway Error");
    }

    /**
     * Shows the failure dialog first, then sends the lead; a successful lead call does nothing
     * further, and a failed one shows the throwable's message.
     */
    private void insertLead(String reason) {
        showTransactionFailedDialog();
        storeViewModel.getApi().insertLeads(storeViewModel.getHeaders(), loginManager.getuserid(), itemId, itemType, reason)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Toast.makeText(StoreActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void showTransactionFailedDialog() {
        PaymentFailedDialog failedDialog = new PaymentFailedDialog(this, this);
        // Not cancelable, so it can be left only through its own controls.
        failedDialog.setCancelable(false);
        failedDialog.show();
    }

    @Override
    public void showDialog() {
        showPleaseWaitDialog();
    }

    @Override
    public void hideDialog() {
        dismissPleaseWaitDialog();
    }

    @Override
    public void setPurchaseId(int purchaseId) {
    }

    @Override
    public void setProducts(List<ProductDataItem> products) {
        // The product list is drawn by the list fragment, not by this activity.
        bookListFragment.showBooks(products);
    }

    @Override
    public void loadingData(boolean loading) {
        if (loading) showPleaseWaitDialog();
        else dismissPleaseWaitDialog();
    }

    @Override
    public void kill() {
        finish();
    }

    @Override
    public void setLayoutForNoConnection() {
        // No-connection and API-error states are drawn by the list fragment even while another
        // store fragment is on screen.
        bookListFragment.setLayoutForNoConnection();
    }

    @Override
    public void setLayoutForApiError(String message) {
        bookListFragment.setLayoutForApiError(message);
    }
}
