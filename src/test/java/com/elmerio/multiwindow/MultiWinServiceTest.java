/*
 * Drives MultiWinService under Robolectric through the views of its overlay. Each test installs
 * launcher apps into the shadow package manager, creates the service, then taps, drags,
 * long-presses or touches outside the overlay. It then checks view visibility, the static
 * favrtAppList and the list serialized at APP_DATA_PATH. Every helper reaches the service through
 * the controller field, so start() must run before view(), drag() or tapInGrid().
 */
package com.elmerio.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiWinServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start(); it stays null in any test that never starts the service.
     */
    ServiceController<MultiWinService> controller;

    @After
    public void stopService() {
        // Guarded by the flag, so a test that never started the service does not hit the null
        // controller, and a test that destroyed it itself is not destroyed twice.
        if (MultiWinService.isServiceRunning) {
            controller.destroy();
        }
    }

    /** Installs an app with a launcher activity, as a user would. */
    void install(String pkg, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // ApplicationInfo.loadLabel returns nonLocalizedLabel when it is set. Taking a
        // CharSequence lets a test install an app with a styled, non-String label.
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    void start() {
        controller = Robolectric.buildService(MultiWinService.class).create();
        // Runs the messages already queued, so the overlay is laid out before a test measures or
        // touches it.
        idle(0);
    }

    void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then;
        // tests pass 1000 to let the hide animation and its follow-up finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    View view(int id) {
        return controller.get().myView.findViewById(id);
    }

    void touch(View v, int action, float x) {
        // Down time and event time are the same, y is fixed at 100, and the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    /** A drag on the ll_bt strip from x 10 to 10 + dx. */
    void drag(float dx) {
        touch(view(R.id.ll_bt), MotionEvent.ACTION_DOWN, 10);
        // No move events come between down and up, so only the gap between the two x values can
        // decide the drag. dragOfMoreThan35Px... shows that 35 px does not open the window and 36
        // px does.
        touch(view(R.id.ll_bt), MotionEvent.ACTION_UP, 10 + dx);
    }

    /** Taps the cell of the app grid that shows pkg. */
    void tapInGrid(String pkg) {
        ListAdapter grid = ((android.widget.GridView) view(R.id.app_grid)).getAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            // The grid's items are expected to be ApplicationInfo; any other item type would make
            // this cast throw.
            if (((ApplicationInfo) grid.getItem(i)).packageName.equals(pkg)) {
                // A cell built with a null convert view is not attached to the grid. performClick
                // on it reaches only a listener set on the cell itself, not one set on the grid.
                grid.getView(i, null, null).performClick();
                return;
            }
        }
        throw new AssertionError(pkg + " is not in the grid");
    }

    View favouriteRow(int position) {
        // Favourite rows are built fresh from the adapter in the same way, so their close_sign
        // visibility reflects the adapter's state at that moment.
        return MultiWinService.favrtAppContainer.getAdapter().getView(position, null, null);
    }

    List<String> packages(List<InformationModel> list) {
        List<String> pkgs = new ArrayList<>();
        for (InformationModel m : list) {
            pkgs.add(m.pkgName);
        }
        return pkgs;
    }

    List<String> favourites() {
        return packages(MultiWinService.favrtAppList);
    }

    List<String> saved() throws Exception {
        // The file holds one serialized List of InformationModel; the unchecked cast is exact only
        // if the service wrote that type.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(MultiWinService.APP_DATA_PATH))) {
            return packages((List<InformationModel>) in.readObject());
        }
    }

    /** Starts the bar with Mail installed, opens its window, and adds Mail while editing. */
    void startAndAddMail() {
        install("com.example.mail", "Mail");
        start();
        // The handle opens the window, and apps_bt then switches on editing, which shows the app
        // grid.
        view(R.id.show_hide_bt).performClick();
        view(R.id.apps_bt).performClick();
        tapInGrid("com.example.mail");
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startWithNoFileShowsTheHandleAtTheLeftEdgeAndAnEmptyList() {
        start();
        assertTrue(MultiWinService.isServiceRunning);
        assertTrue(MultiWinService.favrtAppList.isEmpty());
        View overlay = controller.get().myView;
        assertTrue(overlay.isAttachedToWindow());
        assertEquals(android.view.Gravity.LEFT, ((WindowManager.LayoutParams) overlay.getLayoutParams()).gravity);
        assertTrue(shown(R.id.show_hide_bt));
        assertFalse(shown(R.id.ll_multi_window_container));
        // With no stored settings, theme 0 gives theme0, and speed 1 gives 1*250+250 = 500 ms.
        assertEquals(R.drawable.theme0, shadowOf(MultiWinService.llMultiWindow.getBackground()).getCreatedFromResId());
        assertEquals(500, MultiWinService.animShowWindow.getDuration());
    }

    @Test
    public void handleTapOpensTheWindow() {
        start();
        view(R.id.show_hide_bt).performClick();
        assertTrue(shown(R.id.ll_multi_window_container));
        assertFalse(shown(R.id.show_hide_bt));
    }

    @Test
    public void dragOfMoreThan35PxOpensTheWindowAndNoShorterOne() {
        start();
        drag(35);
        assertFalse(shown(R.id.ll_multi_window_container));
        drag(36);
        assertTrue(shown(R.id.ll_multi_window_container));
        assertFalse(shown(R.id.show_hide_bt));
    }

    @Test
    public void longPressHidesTheHandleAndTheStripStillOpensTheWindow() {
        start();
        view(R.id.show_hide_bt).performLongClick();
        // Lets the layout pass run after the long press, so the strip's width is measured. A strip
        // wider than 0 is still there to be dragged.
        idle(0);
        assertFalse(shown(R.id.show_hide_bt));
        assertTrue(view(R.id.ll_bt).getWidth() > 0);
        drag(100);
        assertTrue(shown(R.id.ll_multi_window_container));
    }

    @Test
    public void appsButtonEditsTheFavouritesAndOkSavesThem() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.maps", new android.text.SpannableString("Maps")); // a styled label
        start();
        view(R.id.show_hide_bt).performClick();
        view(R.id.apps_bt).performClick();
        assertTrue(shown(R.id.app_container));

        tapInGrid("com.example.mail");
        tapInGrid("com.example.maps");
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), favourites());
        assertEquals("Mail", MultiWinService.favrtAppList.get(0).appLabel);
        assertEquals(View.VISIBLE, favouriteRow(0).findViewById(R.id.close_sign).getVisibility());

        favouriteRow(0).performClick();
        assertEquals(Arrays.asList("com.example.maps"), favourites());

        // OK ends editing: it hides the grid and the close signs and writes the list, now just
        // Maps, to the file.
        view(R.id.ok_bt).performClick();
        assertFalse(shown(R.id.app_container));
        assertEquals(View.GONE, favouriteRow(0).findViewById(R.id.close_sign).getVisibility());
        assertEquals(Arrays.asList("com.example.maps"), saved());
    }

    @Test
    public void appAlreadyInTheFavouritesIsNotAddedTwice() {
        startAndAddMail();
        tapInGrid("com.example.mail");
        assertEquals(Arrays.asList("com.example.mail"), favourites());
        // A second tap on an app already listed leaves the list as it is and shows this toast.
        assertEquals("App Already in your Favourite List", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnAFavouriteLaunchesItAndHidesTheWindow() {
        startAndAddMail();
        view(R.id.ok_bt).performClick();

        favouriteRow(0).performClick();
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The window is expected to hide on its own after the launch, once the animation time has
        // passed.
        idle(1000);
        assertFalse(shown(R.id.ll_multi_window_container));
        assertTrue(shown(R.id.show_hide_bt));
    }

    @Test
    public void tapOnAFavouriteWhoseAppWasUninstalledStartsNothing() {
        startAndAddMail();
        view(R.id.ok_bt).performClick();
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.mail", "com.example.mail.Main"));
        // Both the activity and the package are removed, so no launch intent can be built and
        // nothing is started. The window still closes afterwards.
        shadowOf(app.getPackageManager()).removePackage("com.example.mail");

        favouriteRow(0).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        idle(1000);
        assertFalse(shown(R.id.ll_multi_window_container));
    }

    @Test
    public void settingsButtonSavesTheEditHidesTheWindowAndOpensMainActivity() throws Exception {
        startAndAddMail();
        view(R.id.setting_bt).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shown(R.id.app_container));
        assertEquals(Arrays.asList("com.example.mail"), saved());
        idle(1000);
        assertFalse(shown(R.id.ll_multi_window_container));
    }

    @Test
    public void touchOutsideHidesTheWindowAndSavesTheEdit() throws Exception {
        startAndAddMail();
        // ACTION_OUTSIDE is sent straight to the overlay's root view, as a window watching outside
        // touches would receive it; it is expected to end editing and save, just as OK does.
        touch(controller.get().myView, MotionEvent.ACTION_OUTSIDE, 0);
        assertFalse(shown(R.id.app_container));
        assertEquals(Arrays.asList("com.example.mail"), saved());
        idle(1000);
        assertFalse(shown(R.id.ll_multi_window_container));
        assertTrue(shown(R.id.show_hide_bt));
    }

    @Test
    public void favouritesComeBackWithTheirLabelsWhenTheServiceStartsAgain() {
        startAndAddMail();
        // Destroying the service clears the flag; the next start() has to reload the list from the
        // file.
        controller.destroy();
        assertFalse(MultiWinService.isServiceRunning);

        start();
        assertEquals(Arrays.asList("com.example.mail"), favourites());
        assertEquals("Mail", ((android.widget.TextView) favouriteRow(0).findViewById(R.id.favrt_app_name)).getText().toString());
    }

    @Test
    public void unreadableFileGivesAnEmptyListThatTheWindowShows() throws Exception {
        // The test relies on this being the file the service loads at start.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "appInfo.dat"))) {
            out.write("not a list".getBytes());
        }
        MultiWinService.favrtAppList = null; // as in a new process
        start();
        assertEquals("Failed to load data", ShadowToast.getTextOfLatestToast());
        view(R.id.show_hide_bt).performClick();
        // The list is checked only after the window opens, where the test expects an empty list in
        // place of null.
        assertTrue(MultiWinService.favrtAppList.isEmpty());
    }

    @Test
    public void favouritesWhoseAppIsGoneAreDroppedWhenTheWindowOpens() throws Exception {
        install("com.example.mail", "Mail");
        File data = new File(app.getFilesDir(), "appInfo.dat");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(data))) {
            out.writeObject(new ArrayList<>(Arrays.asList(new InformationModel("com.example.gone", "Gone"),
                    new InformationModel("com.example.gone.too", "Gone too"),
                    new InformationModel("com.example.mail", "Mail"))));
        }
        start();
        // All three saved entries load at start; entries whose apps are no longer installed are
        // expected to drop out only when the window opens.
        assertEquals(3, MultiWinService.favrtAppList.size());
        view(R.id.show_hide_bt).performClick();
        assertEquals(Arrays.asList("com.example.mail"), favourites());
    }
}
