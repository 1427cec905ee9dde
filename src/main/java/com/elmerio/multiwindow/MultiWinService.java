/*
 * Runs a floating side panel drawn over other apps through WindowManager. The panel has a toggle
 * button, a swipe strip, a grid of launchable apps (CustomAdapter) and a favourites list
 * (FavoriteAppCustomAdapter). Both adapters share this class's static fields: the favourites list,
 * its ListView and adapter, the panel, the animations and executionMode. executionMode is true in
 * launch mode and false in edit mode, which is active while the app grid is open. Leaving edit
 * mode, like onDestroy, writes the list to a file with Java serialization, and onCreate reads that
 * file back before creating the favourites adapter.
 */
package com.elmerio.multiwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiWinService extends Service
{
    static Animation animHideWindow;
    static Animation animShowWindow;
    /**
     * True means favourite taps launch apps; false means the app grid is open and taps remove
     * favourites.
     */
    static boolean executionMode;
    static ListView favrtAppContainer;
    /**
     * Loaded from the file in loadAppData and changed in place by both adapters and by the pruning
     * loops below.
     */
    static ArrayList<InformationModel> favrtAppList;
    static FavoriteAppCustomAdapter favrtAppAdapter;
    static LinearLayout llMultiWindow;
    /**
     * Set true in onCreate and false in onDestroy.
     */
    static boolean isServiceRunning = false;

    static String APP_DATA_PATH;
    WindowManager.LayoutParams layoutParams;
    View myView;
    WindowManager windowManager;
    MyPref myPrefs;
    Animation bounceDown;
    /**
     * Raw touch position at ACTION_DOWN on the swipe strip, and the offset measured at ACTION_UP.
     */
    float oldX, oldY, diffX, diffY;


    public static void scrollMyListViewToBottom()
    {
        // Posting defers setSelection until the queued layout has run, so the count includes an
        // item just appended. For example, with 5 items it selects index 4.
        favrtAppContainer.post(new Runnable() {
            @Override
            public void run() {
                favrtAppContainer.setSelection(favrtAppAdapter.getCount() - 1);
            }
        });
    }

    protected int id;
    /**
     * Indexed by myPrefs.getWindowTheme(), so that value must be between 0 and 3.
     */
    int[] theme = {R.drawable.theme0, R.drawable.theme1, R.drawable.theme2, R.drawable.theme3};

    /**
     * Returning null means clients cannot bind, so the service is only started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        final LinearLayout llbt;
        PackageManager pm;
        CustomAdapter appListAdapter;

        final LinearLayout appContainer;
        final GridView gV;
        Button showhide;
        Button appsBt;
        Button settingBt;
        Button okBt;
        ArrayList<ApplicationInfo> aList;
        List<PackageInfo> packagesInfo;

        final LinearLayout layoutBg;

        // Initialization Of Variables

        myPrefs=new MyPref(getApplicationContext());
        // The panel always starts in launch mode.
        executionMode=true;
        // The file lives in the app's private files directory.
        MultiWinService.APP_DATA_PATH = this.getFilesDir() + "/appInfo.dat";
        System.out.println("robin i don't know " + APP_DATA_PATH);
        // Must run before the favourites adapter is created below, since the adapter wraps
        // whatever list object this assigns.
        loadAppData();
        isServiceRunning = true;
        // Wrap-content width, full height, and a TYPE_PHONE overlay. It is not focusable and not
        // touch-modal, so touches beyond its bounds reach the apps underneath, and with
        // watch-outside-touch myView still receives ACTION_OUTSIDE for them.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH ,
                PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.LEFT;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        animShowWindow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_anim);

        // Duration is speed × 250 + 250 ms, so a speed of 0 gives 250 ms and a speed of 2 gives
        // 750 ms.
        animShowWindow.setDuration(myPrefs.getBarSpeed()*250+250);
        animHideWindow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_anim);
        animHideWindow.setDuration(myPrefs.getBarSpeed()*250+250);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myView = inflater.inflate(R.layout.overlay_layout, null);
        showhide = (Button) myView.findViewById(R.id.show_hide_bt);
        llMultiWindow = (LinearLayout) myView.findViewById(R.id.ll_multi_window_container);

        llMultiWindow.setBackgroundResource(theme[myPrefs.getWindowTheme()]);
        llbt = (LinearLayout) myView.findViewById(R.id.ll_bt);//ll swipe

        bounceDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);

        layoutBg = (LinearLayout) myView.findViewById(R.id.ll_bg);
        pm = getPackageManager();
        gV = (GridView) myView.findViewById(R.id.app_grid);
        appContainer = (LinearLayout) myView.findViewById(R.id.app_container);
        favrtAppContainer = (ListView) myView.findViewById(R.id.favrt_app_container);
        appsBt = (Button) myView.findViewById(R.id.apps_bt);
        settingBt = (Button) myView.findViewById(R.id.setting_bt);
        okBt = (Button) myView.findViewById(R.id.ok_bt);
        packagesInfo = pm.getInstalledPackages(0);
        aList = new ArrayList<ApplicationInfo>();
        // Only packages with a launch intent go into the grid.
        for (PackageInfo pi : packagesInfo) {
            if (pm.getLaunchIntentForPackage(pi.packageName) != null) {
                aList.add(pi.applicationInfo);
            }

        }
        appListAdapter = new CustomAdapter(getApplicationContext(), R.layout.grid_app_layout, aList);
        // The adapter wraps the same static list object, so the in-place changes made elsewhere
        // show up after the adapter is re-attached.
        MultiWinService.favrtAppAdapter = new FavoriteAppCustomAdapter(getApplicationContext(), R.layout.fav_list_layout, favrtAppList);
        gV.setAdapter(appListAdapter);
        MultiWinService.favrtAppContainer.setAdapter(favrtAppAdapter);
        showhide.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                llMultiWindow.setVisibility(View.VISIBLE);
                // Drops favourites that no longer have a launch intent. After a removal, i--
                // checks the same index again. For example, with [A, B, C] and B gone, B is
                // removed at index 1, i goes back to 0, and the loop then checks C at index 1.
                for (int i = 0; i < MultiWinService.favrtAppList.size(); i++) {
                    if(MultiWinService.favrtAppAdapter.getLaunchIntent(i)==null)
                    {
                        MultiWinService.favrtAppList.remove(i);
                        i--;
                        MultiWinService.favrtAppContainer.setAdapter(MultiWinService.favrtAppAdapter);
                    }
                }
                llMultiWindow.startAnimation(animShowWindow);
                // The toggle stays hidden while the panel is open and comes back in the hide
                // animation's end callback.
                showhide.setVisibility(View.GONE);

            }
        });


        // A long press only hides the toggle; it reappears only when the hide animation ends.
        showhide.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showhide.setVisibility(View.GONE);
                return true;
            }
        });
        llbt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps this strip receiving the gesture through
                // ACTION_UP. A rightward move of more than 35 px opens the panel, just as the
                // toggle does. For example, down at x=10 and up at x=60 gives 50, which opens it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        oldX = event.getRawX();
                        oldY = event.getRawY();

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        diffX = event.getRawX() - oldX;
                        diffY = event.getRawY() - oldY;
                        if (diffX > 35.0F) {
                            MultiWinService.llMultiWindow.setVisibility(View.VISIBLE);

                            for (int i = 0; i < MultiWinService.favrtAppList.size(); i++) {
                                if(MultiWinService.favrtAppAdapter.getLaunchIntent(i)==null)
                                {
                                    MultiWinService.favrtAppList.remove(i);
                                    i--;
                                    MultiWinService.favrtAppContainer.setAdapter(MultiWinService.favrtAppAdapter);
                                }
                            }
                            MultiWinService.llMultiWindow.startAnimation(MultiWinService.animShowWindow);
                            showhide.setVisibility(View.GONE);
                        }


                        break;
                    }
                }
                return true;

            }
        });
        // Enters edit mode. Re-attaching the adapter redraws the favourites so their close signs
        // appear.
        appsBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appContainer.setVisibility(View.VISIBLE);
                layoutBg.setBackgroundResource(R.drawable.bg1);
                appContainer.startAnimation(bounceDown);
                MultiWinService.executionMode = false;
                MultiWinService.favrtAppContainer.setAdapter(MultiWinService.favrtAppAdapter);
            }
        });

        gV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        MultiWinService.favrtAppContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Leaves edit mode and saves the list, then re-attaches the adapter so the close signs
        // disappear.
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appContainer.setVisibility(View.GONE);
                MultiWinService.executionMode = true;
                MultiWinService.this.saveAppsData();
                layoutBg.setBackgroundColor(Color.TRANSPARENT);

                MultiWinService.favrtAppContainer.setAdapter(MultiWinService.favrtAppAdapter);
            }
        });


//Setting Button pressed
        settingBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If the grid is open, edit mode is closed and saved first, so changes are written
                // before MainActivity starts.
                if (MultiWinService.executionMode != true)
                {
                    appContainer.setVisibility(View.GONE);
                    MultiWinService.executionMode = true;
                    MultiWinService.this.saveAppsData();
                    layoutBg.setBackgroundColor(Color.TRANSPARENT);

                    MultiWinService.favrtAppContainer.setAdapter(MultiWinService.favrtAppAdapter);
                }

                MultiWinService.llMultiWindow.startAnimation(MultiWinService.animHideWindow);
                Intent iM = new Intent(MultiWinService.this, MainActivity.class);
                // Required because the activity is started from a service context, which has no
                // task of its own.
                iM.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MultiWinService.this.startActivity(iM);
            }
        });

       // Any touch event reaching the overlay root while the panel is visible, including
       // ACTION_OUTSIDE, hides the panel and, if in edit mode, saves and leaves it. Returning
       // false leaves the event unconsumed.
       myView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(llMultiWindow.getVisibility()==View.VISIBLE)
                {
                    llMultiWindow.startAnimation(animHideWindow);
                    if (MultiWinService.executionMode != true) {
                        appContainer.setVisibility(View.GONE);
                        MultiWinService.executionMode = true;
                        MultiWinService.this.saveAppsData();
                        layoutBg.setBackgroundColor(Color.TRANSPARENT);

                        MultiWinService.favrtAppContainer.setAdapter(MultiWinService.favrtAppAdapter);
                    }

                }

                return false;
            }
        });
        // Hiding is finished here: the panel becomes GONE and the toggle visible only after the
        // animation completes.
        animHideWindow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llMultiWindow.setVisibility(View.GONE);
                showhide.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animShowWindow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // The overlay is added only after all views and listeners are in place.
        windowManager.addView(myView, layoutParams);
    }


    /**
     * A missing file gives an empty list, and so do a stored null and a file that can't be read.
     */
    private void loadAppData() {

        try {
            if (!new File(MultiWinService.APP_DATA_PATH).exists())
            {
                MultiWinService.favrtAppList = new ArrayList<InformationModel>();
            }

            else {
                // The cast is unchecked. A file holding some other type throws here or later
                // inside the catch, which falls back to an empty list with a toast. The finally
                // block closes the file stream even when reading fails.
                FileInputStream fis = new FileInputStream(MultiWinService.APP_DATA_PATH);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    MultiWinService.favrtAppList = (ArrayList<InformationModel>) ois.readObject();
                    ois.close();
                } finally {
                    fis.close();
                }
                if (MultiWinService.favrtAppList == null) {
                    MultiWinService.favrtAppList = new ArrayList<InformationModel>();
                }
            }
        } catch (Exception e) {
            MultiWinService.favrtAppList = new ArrayList<InformationModel>();
            Toast.makeText(MultiWinService.this.getApplicationContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Overwrites the whole file with the current list. It is called when edit mode ends and in
     * onDestroy.
     */
    private void saveAppsData() {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(MultiWinService.APP_DATA_PATH));
            oos.writeObject(MultiWinService.favrtAppList);
            oos.close();
        }
        catch(Exception e)
        {
            Toast.makeText(MultiWinService.this.getApplicationContext(), "Failed to save data", Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset keep the overlay from being removed twice.
        if(myView != null) {
            windowManager.removeView(myView);
            myView = null;
        }
        // Saved after the overlay is removed, so the list survives the service stopping.
        saveAppsData();
        MultiWinService.isServiceRunning = false;
    }
}
