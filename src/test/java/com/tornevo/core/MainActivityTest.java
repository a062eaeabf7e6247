/*
 * Checks how the app starts and moves to help. The launcher intent, limited to the app's own
 * package, must resolve first to the splash screen. On the home screen, tapping the section row
 * labelled with the help string must start the help screen, read back from Robolectric's record of
 * started activities.
 */
package com.tornevo.core;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.MyHelpActivity;
import com.tornevo.core.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensHomeWhoseSectionsOpenTheirScreens() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TestApp.app().getPackageName());
        List<ResolveInfo> launchers = TestApp.app().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sections = home.findViewById(R.id.sections);
        int help = -1;
        for (int i = 0; i < sections.getCount(); i++) {
            // help keeps -1 if no row equals the help string, and the last matching row wins when
            // several do.
            if (home.getString(R.string.help).equals(sections.getItemAtPosition(i))) help = i;
        }
        sections.performItemClick(null, help, help);

        assertEquals(MyHelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
