package com.tornevo.core.fragment;

/** The test series screen of the CTET variant of the app. */
public class CtetFragment extends TestSeriesFragment {
}
