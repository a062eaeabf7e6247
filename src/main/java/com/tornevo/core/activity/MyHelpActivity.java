/*
 * Lists the user's help requests and lets them open a form to raise a new one. MyHelpViewModel
 * loads the requests and answers through MyHelpListener with either setView or
 * setLayoutForNoResult. The floating button hides the list views and shows HelpFragment in a
 * separate container. Back press reverses those visibility changes whenever the fragment manager
 * has a back stack entry.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.R;
import com.tornevo.core.adapter.MyHelpAdapter;
import com.tornevo.core.databinding.ActivityMyHelpBinding;
import com.tornevo.core.fragment.HelpFragment;
import com.tornevo.core.listener.MyHelpListener;
import com.tornevo.core.model.UserHelpDataModel;
import com.tornevo.core.utils.FragmentHelper;
import com.tornevo.core.viewmodel.MyHelpViewModel;

import java.util.List;

public class MyHelpActivity extends CustomAppCompatActivity implements MyHelpListener {

    private ActivityMyHelpBinding binding;
    private MyHelpViewModel viewModel;
    private MyHelpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMyHelpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // FLAG_SECURE keeps the help list out of screenshots and recent-apps previews.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setSupportActionBar(binding.toolBar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            // Without an action bar the screen still works, but has no up arrow.
            Log.e("TOOLBAR", "NULL");
        }


        viewModel = ViewModelProviders.of(this).get(MyHelpViewModel.class);
        // Passes this activity as the listener, so the result arrives in setView or
        // setLayoutForNoResult.
        viewModel.getUserHelps(this);

        binding.myHelpFAB.setOnClickListener(v -> openHelpFragment());
    }


    /**
     * This method is used to open HelpFragment.
     */
    private void openHelpFragment() {
        // Hides every list-related view so that the fragment container takes over the screen;
        // onBackPressed makes them visible again.
        binding.myHelpFAB.setVisibility(View.GONE);
        binding.myHelpHeader.setVisibility(View.GONE);
        binding.myHelpRecycler.setVisibility(View.GONE);
        binding.fragmentContainer.setVisibility(View.VISIBLE);
        FragmentHelper.AddFragment(this, R.id.fragmentContainer, new HelpFragment(), HelpFragment.TAG);
    }


    /**
     * This method is used to set data to recyclerView.
     * @param data help data.
     */
    @Override
    public void setView(List<UserHelpDataModel> data) {
        // Each call builds a new layout manager and adapter, replacing the previous list wholesale
        // instead of updating it.
        binding.myHelpRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyHelpAdapter(data);
        binding.myHelpRecycler.setAdapter(adapter);
        // Hides an empty state left by an earlier call; the recycler's own visibility is not
        // changed here.
        binding.myHelpNoItemLayout.setVisibility(View.GONE);
    }

    /**
     * This method is used when no result found.
     * @param message message.
     */
    @Override
    public void setLayoutForNoResult(String message) {
        // The FAB is left as it is, so a new request can be opened from the empty state.
        binding.myHelpHeader.setVisibility(View.GONE);
        binding.myHelpRecycler.setVisibility(View.GONE);
        binding.myHelpNoItemLayout.setVisibility(View.VISIBLE);
        // The message is shown exactly as the view model supplies it.
        binding.myHelpNoItemText.setText(message);
    }


    @Override
    public void onBackPressed() {
        // A back stack entry means the help form is showing, so popping it also restores the
        // button, list and header and hides the container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            binding.myHelpFAB.setVisibility(View.VISIBLE);
            binding.myHelpRecycler.setVisibility(View.VISIBLE);
            binding.myHelpHeader.setVisibility(View.VISIBLE);
            binding.fragmentContainer.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }
}
