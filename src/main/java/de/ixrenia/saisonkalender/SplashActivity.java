/*
 * Shows the splash layout and colours the status bar. After three seconds it checks every 250 ms
 * whether App reports it has loaded, then starts MainActivity. finish() removes the splash, so
 * Back does not return to it. The Handler is created on the main thread, so the check and the
 * start run there.
 */
package de.ixrenia.saisonkalender;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity {

    private final Handler loadHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Window window = getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor exists from API 23, and older versions use Resources.getColor.
            window.setStatusBarColor(getColor(R.color.splash_background));
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.splash_background));
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!App.get().isLoaded()) {
                    // Reposts this same Runnable, so polling goes on until loading ends or
                    // onDestroy removes it.
                    loadHandler.postDelayed(this, 250);
                } else {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // A splash closed before loading is done opens no MainActivity later.
        loadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
