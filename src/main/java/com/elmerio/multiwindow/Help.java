/*
 * Full-screen activity that shows the help layout with a banner ad underneath. Both its OK button
 * and the back key start MainActivity and finish this activity. The ad is built in code: an AdView
 * takes its unit id from MyPref, is added to a LinearLayout in the layout, and becomes visible
 * once an ad loads.
 */
package com.elmerio.multiwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Help extends AppCompatActivity
{

    Button exit;
    LinearLayout bannerAd;
    /**
     * Holds the ad unit id and must exist before adMobBannerAd runs.
     */
    MyPref my_prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.help);
        //Set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created before adMobBannerAd because that method reads the banner unit id from it.
        my_prefs=new MyPref(Help.this);
        adMobBannerAd();

        exit=(Button)findViewById(R.id.my_dialog_ok_bt);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                Help.this.finish();
             }
         });
    }

    @Override
    public void onBackPressed() {
        // Back goes to MainActivity the same way as the OK button, instead of just popping this
        // activity.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        Help.this.finish();
    }

    private void adMobBannerAd()
    {
        bannerAd =(LinearLayout)findViewById(R.id.myAdd);
        // Built in code rather than in the layout, so its unit id can come from preferences at
        // runtime.
        final AdView adView = new AdView(this);
        adView.setAdUnitId(my_prefs.getAddbanner());
        adView.setAdSize(AdSize.BANNER);
        bannerAd.addView(adView);
        AdListener adListener = new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                System.out.println("banner ad"+my_prefs.getAddbanner());
                // The view is shown only from here, once a load has succeeded.
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        };
        adView.setAdListener(adListener);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest1);
    }
}
