/*
 * Checks that SettingViewModel reports "en" before anything is saved. It then checks that a
 * language set through one instance is read back by a fresh instance on the same application, so
 * the choice outlives the instance that saved it.
 */
package com.tornevo.core;

import com.tornevo.core.viewmodel.SettingViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingViewModelTest {

    @Test
    public void languageIsEnglishUntilOneIsSavedAndThenKept() {
        assertEquals("en", new SettingViewModel(RuntimeEnvironment.getApplication()).getLanguage());

        new SettingViewModel(RuntimeEnvironment.getApplication()).setLanguage("hi");

        assertEquals("hi", new SettingViewModel(RuntimeEnvironment.getApplication()).getLanguage());
    }
}
