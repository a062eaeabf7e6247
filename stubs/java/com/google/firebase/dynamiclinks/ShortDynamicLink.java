package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase Dynamic Links' ShortDynamicLink: here the link is the locally built long form. */
public interface ShortDynamicLink {

    Uri getShortLink();
}
