package com.elmerio.multiwindow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings, kept in SharedPreferences. MainActivity writes them and MultiWinService reads them
 * when it starts.
 */
public class MyPref
{
    Context c;
    SharedPreferences prefs;

    public MyPref(Context context)
    {
        this.c = context;
        prefs = context.getSharedPreferences("multiwindow_prefs", Context.MODE_PRIVATE);
    }

    /**
     * 0 to 2: the bar's animations last speed*250+250 ms.
     */
    public int getBarSpeed() {
        return prefs.getInt("bar_speed", 1);
    }

    public void setBarSpeed(int speed) {
        prefs.edit().putInt("bar_speed", speed).apply();
    }

    /**
     * 0 to 3: an index into MultiWinService's theme array.
     */
    public int getWindowTheme() {
        return prefs.getInt("window_theme", 0);
    }

    public void setWindowTheme(int theme) {
        prefs.edit().putInt("window_theme", theme).apply();
    }

    public String getAddbanner() {
        return prefs.getString("add_banner", c.getString(R.string.banner_unit_id));
    }
}
