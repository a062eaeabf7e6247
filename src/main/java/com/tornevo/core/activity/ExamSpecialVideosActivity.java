/*
 * Hosts ExamSpecialVideoFragment directly in the activity's content view, with no layout of its
 * own.
 */
package com.tornevo.core.activity;

import android.os.Bundle;

import com.tornevo.core.fragment.ExamSpecialVideoFragment;

/** Home's exam special videos: a plain host of their fragment. */
public class ExamSpecialVideosActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ExamSpecialVideoFragment()).commit();
        }
    }
}
