/*
 * Supplies UserApiInterface to Dagger.
 */
package com.tornevo.core.di;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.network.UserApiInterface;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

/** The user's server: a Retrofit service at the base_url setting. */
@Module
public class UserModule {

    @Provides
    static UserApiInterface provideUserApiInterface() {
        // Unscoped, so every injection builds a new Retrofit service; base_url is read from the
        // application context each time, and Retrofit rejects it unless its path ends with a
        // slash.
        return new Retrofit.Builder()
                .baseUrl(Appx.getContext().getString(R.string.base_url))
                .build()
                .create(UserApiInterface.class);
    }
}
