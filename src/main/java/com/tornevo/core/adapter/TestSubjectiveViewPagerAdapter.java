/*
 * Supplies ViewPager2 pages for a subjective test, creating each page as a
 * TestSubjectivePageFragment given its index and the shared listener. There are 2 pages, or 3 when
 * showResult is true, so index 2 exists only in that case.
 */
package com.tornevo.core.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.tornevo.core.fragment.TestSubjectivePageFragment;
import com.tornevo.core.listener.TestSubjectiveListener;

/** The subjective test's pages: the assignment, the answer upload, and the result once it is out. */
public class TestSubjectiveViewPagerAdapter extends FragmentStateAdapter {

    private final TestSubjectiveListener listener;
    private final boolean showResult;

    public TestSubjectiveViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, TestSubjectiveListener listener, boolean showResult) {
        super(fragmentManager, lifecycle);
        this.listener = listener;
        this.showResult = showResult;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return TestSubjectivePageFragment.newInstance(position, listener);
    }

    @Override
    public int getItemCount() {
        // showResult is fixed at construction, so changing the page count means building a new
        // adapter.
        return showResult ? 3 : 2;
    }
}
