package com.tornevo.core.di;

import com.tornevo.core.viewmodel.TestViewModel;

import dagger.Component;

/** Gives the test view model its repository. */
@Component
public interface TestComponent {

    void Inject(TestViewModel testViewModel);
}
