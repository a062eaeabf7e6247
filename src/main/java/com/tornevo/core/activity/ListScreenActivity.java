/*
 * Base for the one-list screens: onCreate inflates activity_list and finds the list and message
 * views, so subclasses must call super.onCreate before touching list. Both error callbacks hide
 * the list and show a message in its place; a lost connection goes through the API-error path with
 * the no-connection text.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevo.core.R;
import com.tornevo.core.listener.CustomListener;

/** A screen of one list, with a message in its place when the list can't be had. */
public abstract class ListScreenActivity extends CustomAppCompatActivity implements CustomListener {

    /**
     * Protected so subclasses set its adapter and listeners themselves.
     */
    protected ListView list;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        list = findViewById(R.id.list);
        message = findViewById(R.id.message);
    }

    @Override
    public void setLayoutForNoConnection() {
        setLayoutForApiError(getString(R.string.no_connection));
    }

    @Override
    public void setLayoutForApiError(String text) {
        list.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        message.setText(text);
    }
}
