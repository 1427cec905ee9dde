/*
 * Robolectric tests of MainActivity's wiring: the service button toggles MultiWinService and its
 * own label, the spinner choices reach the service's animations and background when it is next
 * created, and the help button opens Help. JUnit makes a new test instance for each method, so
 * each test gets its own freshly built activity.
 */
package com.elmerio.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void serviceButtonStartsThenStopsTheSideBar() {
        Button serviceBt = activity.findViewById(R.id.service_bt);
        serviceBt.performClick();
        assertEquals(MultiWinService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Stop side bar", serviceBt.getText().toString());

        // Android creates the service that was asked for.
        ServiceController<MultiWinService> service = Robolectric.buildService(MultiWinService.class).create();
        serviceBt.performClick();
        assertEquals(MultiWinService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Start side bar", serviceBt.getText().toString());
        // stopService is only recorded, so the service is destroyed by hand, and the flag is then
        // expected to fall back to false.
        service.destroy();
        assertFalse(MultiWinService.isServiceRunning);
    }

    @Test
    public void chosenSpeedAndThemeReachTheSideBarWhenItNextStarts() {
        ((Spinner) activity.findViewById(R.id.bar_speed)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.window_theme)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        ServiceController<MultiWinService> service = Robolectric.buildService(MultiWinService.class).create();
        // Speed position 2 gives 2*250+250 = 750 ms, for both the show and the hide animation.
        assertEquals(750, MultiWinService.animShowWindow.getDuration());
        assertEquals(750, MultiWinService.animHideWindow.getDuration());
        assertEquals(R.drawable.theme3, shadowOf(MultiWinService.llMultiWindow.getBackground()).getCreatedFromResId());
        service.destroy();
    }

    @Test
    public void helpButtonOpensHelp() {
        activity.findViewById(R.id.help_bt).performClick();
        assertEquals(Help.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
