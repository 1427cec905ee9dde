/*
 * Fills the two spinners from the values MyPref has stored, then saves each new spinner choice
 * back through MyPref as soon as it is made. The service button reads MultiWinService's static
 * isServiceRunning flag to choose between starting and stopping the service. It then sets its own
 * label to match, and onResume sets the label again from the same flag.
 */
package com.elmerio.multiwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

/**
 * Main and settings screen: starts or stops the side bar, sets its speed and window theme, and
 * opens Help. The service reads the settings when it next starts.
 */
public class MainActivity extends AppCompatActivity
{

    Button serviceBt;
    Button helpBt;
    Spinner barSpeed;
    Spinner windowTheme;
    /**
     * Created in onCreate before any spinner or listener uses it; every listener below writes
     * through this one instance.
     */
    MyPref my_prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        my_prefs=new MyPref(MainActivity.this);

        serviceBt=(Button)findViewById(R.id.service_bt);
        helpBt=(Button)findViewById(R.id.help_bt);
        barSpeed=(Spinner)findViewById(R.id.bar_speed);
        windowTheme=(Spinner)findViewById(R.id.window_theme);
        // The spinners' positions are the stored values.
        barSpeed.setSelection(my_prefs.getBarSpeed());
        windowTheme.setSelection(my_prefs.getWindowTheme());

        serviceBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same explicit intent serves both branches, so one click stops exactly the
                // service that an earlier click started.
                Intent i = new Intent(getApplicationContext(), MultiWinService.class);
                if (MultiWinService.isServiceRunning) {
                    stopService(i);
                    serviceBt.setText(R.string.start_bar);
                } else {
                    startService(i);
                    serviceBt.setText(R.string.stop_bar);
                }
            }
        });
        barSpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position itself is stored, 0 to 2. Position 2, for example, gives
                // 2*250+250 = 750 ms animations once the service next starts.
                my_prefs.setBarSpeed(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        windowTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored as a position, 0 to 3; MainActivityTest expects position 3 to give the
                // theme3 background.
                my_prefs.setWindowTheme(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        helpBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help is opened on top of this screen; HelpTest expects its OK button and the
                // back key to start MainActivity again.
                startActivity(new Intent(MainActivity.this, Help.class));
            }
        });
    }

    /**
     * The bar may have been started or stopped elsewhere, so the label is set on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs straight after onCreate, so the first label shown also comes from
        // this line, not from the layout.
        serviceBt.setText(MultiWinService.isServiceRunning ? R.string.stop_bar : R.string.start_bar);
    }
}
