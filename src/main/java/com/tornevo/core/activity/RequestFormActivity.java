/*
 * Collects the three form fields into a RequestFormPostModel when submit is pressed and hands it
 * to RequestFormViewModel, with this activity as the listener. The view model's outcome comes back
 * through one of three listener callbacks, and each of them only rewrites the single status line.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.RequestFormListener;
import com.tornevo.core.model.RequestFormPostModel;
import com.tornevo.core.viewmodel.RequestFormViewModel;

/** The request form: sends name, phone and message and shows what the server answers. */
public class RequestFormActivity extends CustomAppCompatActivity implements RequestFormListener {

    /**
     * The only view the callbacks write to, so a later outcome overwrites the text of an earlier
     * one.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_form);
        EditText name = findViewById(R.id.name);
        EditText phone = findViewById(R.id.phone);
        EditText message = findViewById(R.id.message);
        status = findViewById(R.id.status);
        RequestFormViewModel viewModel = ViewModelProviders.of(this).get(RequestFormViewModel.class);
        // The fields are read when the button is pressed, not when the screen is built, so the
        // latest edits are sent; nothing is checked here, and empty fields go out as empty
        // strings.
        findViewById(R.id.submit).setOnClickListener(v -> viewModel.postRequest(this,
                new RequestFormPostModel(name.getText().toString(), phone.getText().toString(), message.getText().toString())));
    }

    @Override
    public void postedSuccessfully(String message) {
        status.setText(message);
    }

    @Override
    public void setLayoutForNoConnection() {
        // With no connection the text comes from a fixed string resource, not from a server
        // message.
        status.setText(R.string.no_connection);
    }

    @Override
    public void setLayoutForApiError(String message) {
        status.setText(message);
    }
}
