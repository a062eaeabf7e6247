package com.tornevo.core.retrofit;

/** The app's server, as the view models call it; paths are relative to the base_url setting. */
public interface Api {
}
