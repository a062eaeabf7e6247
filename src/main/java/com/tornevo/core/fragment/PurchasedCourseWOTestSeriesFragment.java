package com.tornevo.core.fragment;

/** A bought course without a test series ("testid" "0"). */
public class PurchasedCourseWOTestSeriesFragment extends PurchasedCourseFragment2 {
}
