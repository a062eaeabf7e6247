/*
 * Dagger builds this component from UserModule; each Inject call fills the given activity's
 * injected members with UserModule's providers.
 */
package com.tornevo.core.di;

import com.tornevo.core.activity.DynamicLinksActivity;
import com.tornevo.core.activity.SplashActivity;

import dagger.Component;

/** Gives the start-up screens the user's server. */
@Component(modules = UserModule.class)
public interface UserComponent {

    void Inject(SplashActivity splashActivity);

    void Inject(DynamicLinksActivity dynamicLinksActivity);
}
