/*
 * Shows every launchable app as a cell with its label and icon, and tapping a cell adds that app
 * to the favourites list held in static fields of MultiWinService. MultiWinService.onCreate builds
 * the app list and passes it in. The click handler checks the shared favourites list for the
 * package name. If it is not already there, it appends a new InformationModel, re-attaches the
 * favourites adapter so the list redraws, and scrolls it to the bottom.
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
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

public class CustomAdapter extends ArrayAdapter<ApplicationInfo> {
    /**
     * Used to get the inflater in getView and as the context for the duplicate toast.
     */
    Context c;


    PackageManager pm;

    /**
     * The same list handed to the ArrayAdapter superclass, so positions here match the adapter's
     * positions.
     */
    List<ApplicationInfo> applist;

    /**
     * Layout resource inflated for each cell.
     */
    int id;

    public CustomAdapter(Context context, int layoutResourceId, List<ApplicationInfo> appList) {
        super(context, layoutResourceId, appList);
        this.c = context;
        this.applist = appList;
        this.id = layoutResourceId;
        pm = context.getPackageManager();
    }

    public Drawable getIcon(int i) {
        return pm.getApplicationIcon(applist.get(i));
    }

    /**
     * Returns null when the package has no launcher activity.
     */
    public Intent getLaunchIntent(int i) {
        return pm.getLaunchIntentForPackage(applist.get(i).packageName);
    }

    public String getPackage(int i) {
        return applist.get(i).packageName;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {

        View v = view;


        // A recycled view is reused as is, so a new one is inflated only when none is passed in.
        if (v == null) {

            LayoutInflater vi = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(id, null);

        }
        // A new listener is set on every bind because a recycled cell may now stand for a
        // different position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkgname = getPackage(pos);
                boolean exist = false;
                // Scans the whole list rather than stopping at the first match, so a package
                // stored twice shows the toast twice.
                Iterator<InformationModel> addFavIterator = MultiWinService.favrtAppList.iterator();
                while (addFavIterator.hasNext()) {
                    if (addFavIterator.next().pkgName.equals(pkgname)) {
                        exist = true;
                        Toast.makeText(c, "App Already in your Favourite List", Toast.LENGTH_SHORT).show();
                    }
                }
                if (!exist) {

                    // The label is stored as it is now, and the favourites row later shows this
                    // stored text rather than asking the PackageManager again.
                    MultiWinService.favrtAppList.add(new InformationModel(pkgname, getlabel(pos).toString()));
                    // Re-attaching the adapter makes the favourites ListView rebuild its rows from
                    // the changed list.
                    MultiWinService.favrtAppContainer.setAdapter(MultiWinService.favrtAppAdapter);
                    MultiWinService.scrollMyListViewToBottom();

                }

            }
        });

        ApplicationInfo data = applist.get(pos);

        if (data != null) {


            TextView appName = (TextView) v.findViewById(R.id.app_name);
            ImageView iconview = (ImageView) v.findViewById(R.id.app_icon);
            appName.setText(pm.getApplicationLabel(data));
            iconview.setImageDrawable(pm.getApplicationIcon(data));

        }

        return v;

    }

    /**
     * Label comes from the PackageManager for the app at that position.
     */
    public CharSequence getlabel(int i) {
        return pm.getApplicationLabel(applist.get(i));
    }

}
