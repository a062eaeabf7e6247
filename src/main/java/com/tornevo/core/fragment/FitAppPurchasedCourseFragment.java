package com.tornevo.core.fragment;

import androidx.fragment.app.Fragment;

/** A bought course's screen in another layout; nothing shows it (MyCourseActivity keeps a field of this type). */
public class FitAppPurchasedCourseFragment extends Fragment {
}
