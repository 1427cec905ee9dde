/*
 * Backs the favourites ListView over MultiWinService.favrtAppList, and how each row behaves
 * depends on the static MultiWinService.executionMode flag. When the flag is false (edit mode),
 * each row shows a close sign and a tap removes it from the list. When it is true (launch mode),
 * the close sign is hidden and a tap starts the app, then plays the panel's hide animation. Label
 * and icon come from the stored InformationModel: the label as saved, and the icon looked up by
 * package name.
 */
package com.elmerio.multiwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FavoriteAppCustomAdapter extends ArrayAdapter<InformationModel> {

    Context c;
    PackageManager pm;
    List<InformationModel> applist;
    int id;

    public FavoriteAppCustomAdapter(Context context, int layoutResourceId, List<InformationModel> appList) {
        super(context, layoutResourceId, appList);
        this.c = context;
        this.applist = appList;
        this.id = layoutResourceId;
        pm = context.getPackageManager();
    }

    /**
     * Turns the stored package name into an ApplicationInfo first. If the package is no longer
     * installed, the exception is printed and null is returned, which leaves the row's ImageView
     * empty.
     */
    public Drawable getIcon(int i) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(applist.get(i).pkgName, 0);
            return pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return null;
    }
    /**
     * Null when the package is gone or has no launcher activity.
     */
    public Intent getLaunchIntent(int i) {
        return pm.getLaunchIntentForPackage(applist.get(i).pkgName);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(id, null);
        }
        // The click handler holds the position from this bind.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MultiWinService.executionMode == false)
                {
                    // Removing shifts every later item down by one. Re-attaching the adapter
                    // rebuilds the rows so their stored positions line up with the list again.
                    MultiWinService.favrtAppList.remove(position);
                    MultiWinService.favrtAppContainer.setAdapter(MultiWinService.favrtAppAdapter);
                }
               else
                {
                    // An app uninstalled since it was added has no launch intent: nothing starts.
                    Intent launchIntent = getLaunchIntent(position);
                    if (launchIntent != null) {
                        c.startActivity(launchIntent);
                    }
                    // When this animation ends, MultiWinService's listener sets the panel to GONE
                    // and shows the toggle button again.
                    MultiWinService.llMultiWindow.startAnimation(MultiWinService.animHideWindow);
                }
            }
        });
        TextView appName = (TextView) v.findViewById(R.id.favrt_app_name);
        ImageView appIcon = (ImageView) v.findViewById(R.id.favrt_app_icon);
        // The child views are made non-focusable so they do not take focus away from the row.
        appIcon.setFocusable(false);
        appName.setFocusable(false);
        ImageView closingView = (ImageView) v.findViewById(R.id.close_sign);

        // The close sign shows only in edit mode, matching the remove-on-tap behaviour above.
        if (MultiWinService.executionMode == false) {
            closingView.setVisibility(View.VISIBLE);
        } else {
            closingView.setVisibility(View.GONE);
        }
        appName.setText(getlabel(position));
        appIcon.setImageDrawable(getIcon(position));
        return v;
    }

    /**
     * Returns the label saved when the app was added, not a fresh lookup.
     */
    public CharSequence getlabel(int i) {
        return applist.get(i).appLabel;
    }
}
