/*
 * Shows a splash layout as a long, vertically centred toast while a background thread waits up to
 * splashTime ms in 100 ms steps. When the wait ends, the thread opens the free game activity and
 * finishes the splash. If Back was pressed while the thread ran, it finishes without opening the
 * game. The Back press does not shorten the wait.
 */
package com.ixmeTix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

@SuppressLint("WrongViewCast")
public class SplashScreenIxmeTix extends Activity{
  protected boolean active = true;
  protected int splashTime = 3000; // time to display the splash screen in ms
  Thread splashThread_m;
  /**
   * Volatile because it is written on the UI thread in onKeyDown and read on the splash thread.
   */
  private volatile boolean stop = false;
  
  @SuppressLint("WrongViewCast")
@Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);   

	LayoutInflater inflater = getLayoutInflater();
	View layout = inflater.inflate(R.layout.splash, 
	                               (ViewGroup) findViewById(R.id.splash_text));

	Toast toast = new Toast(getApplicationContext());
	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); // "gravity" defines "position" of toast
	toast.setDuration(Toast.LENGTH_LONG);
	toast.setView(layout);
	toast.show();
    
	splashThread_m = new Thread() {
      @SuppressWarnings("deprecation")
	@Override
      public void run() {
        try {
          int waited = 0;
          while(active && (waited < splashTime)) {
            sleep(100);
            if(active) {
              waited += 100;
            }
          }
        } catch(InterruptedException e) {
            // do nothing
        } finally {
            // The finally block also runs after an interrupt, so an interrupted wait still opens
            // the game unless stop is set.
            if (! stop) {
                startActivity(new Intent(SplashScreenIxmeTix.this,
                BralaVexActivityFree.class));
                finish();
            } else {
                finish();
            }
        }
      }
    };
    
    splashThread_m.start();
    
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent kevent) {
     if(keyCode == KeyEvent.KEYCODE_BACK ) {
    	 if (splashThread_m.isAlive()) {
    		 stop = true;
    	 }
     }
    // Returning true consumes every key, so Back never closes the activity directly.
    return true;
  }
}
