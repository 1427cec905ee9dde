/*
 * Robolectric tests of Help. The first test closes Help once with its OK button and once with the
 * back key, and checks that each way starts MainActivity and finishes Help. The second checks that
 * Help puts exactly one banner view into the myAdd container.
 */
package com.elmerio.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void okAndBackOpenMainActivityAndFinishHelp() {
        Help byOk = Robolectric.buildActivity(Help.class).setup().get();
        byOk.findViewById(R.id.my_dialog_ok_bt).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(byOk.isFinishing());

        Help byBack = Robolectric.buildActivity(Help.class).setup().get();
        byBack.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(byBack.isFinishing());
    }

    @Test
    public void bannerIsPutInMyAdd() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        LinearLayout myAdd = help.findViewById(R.id.myAdd);
        // Only the banner view's presence and its place in myAdd are checked; whether an ad loads
        // is not tested.
        assertEquals(1, myAdd.getChildCount());
        assertTrue(myAdd.getChildAt(0) instanceof AdView);
    }
}
