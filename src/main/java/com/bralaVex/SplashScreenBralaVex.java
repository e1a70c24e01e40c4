package com.bralaVex;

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

/**
 * 
 * Application splash screen.
 *
 */
@SuppressLint("WrongViewCast")
public class SplashScreenBralaVex extends Activity {

	/**
	 * Guards the final finish-or-open decision in the splash thread; onKeyDown sets stop without
	 * taking this lock.
	 */
	private final Object mutex = new Object();
	protected boolean active = true;	//Is the splash screen alive
	protected int splashTime = 3000;	//Time of the splash screen in milliseconds
	private volatile boolean stop = false;
	Thread splashThread_m;
	
	// Called when the activity is first created.
	@SuppressLint("WrongViewCast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //Create the toast that holds the splash screen image
	    LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.splash, (ViewGroup) findViewById(R.id.splash_text));
	    Toast toast = new Toast(getApplicationContext());
	    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.setView(layout);
	    toast.show();
	    
	    // thread for displaying the SplashScreen
	    splashThread_m = new Thread() {
	             @Override
	             public void run() {
	                 try {
	                    int waited = 0;
	                    // Polls every 100 ms, so the default 3000 ms splashTime is 30 polls.
	                    // Clearing active ends the wait early.
	                    while(active && (waited < splashTime)) {
	                        sleep(100);
	                        if(active) {
	                               waited += 100;
	                        }
	                    }
	                 } catch (InterruptedException e) {
	                         // do nothing
	                 } finally {
	                	 // finish() runs on both branches. The menu activity is opened only if
	                	 // back was not pressed while the thread was running.
	                	 synchronized (mutex) {
	                		        if(!stop){ //App has not stopped, open first menu
				         	        finish();
				                    // start the first menu Activity
				                    startActivity(new Intent(SplashScreenBralaVex.this, BralaVexActivity.class));
	                		        }
	                		        else //Stopped by back button
	                		        {
	                		        	finish();
	                		        }
	                          }
	                 }
	             }
	    };
	    splashThread_m.start();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Back only marks the splash as stopped; the thread still finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && splashThread_m.isAlive()) {
			stop = true;
		}
	
	    // Returning true consumes every key, so back never closes the activity directly.
	    return true;
	}
}
