package com.telneRix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

// Game View contains a surfaceView and then sets up a thread to do all the drawing, and gets called in with a bunch of events back to this class.
public class gameView extends SurfaceView implements SurfaceHolder.Callback 
{	    
    	
    /** Pointer to the text view to display "Paused.." etc. */
    public TextView statusText_m;
    public TextView titleText_m;
//  variables used by the help dialog
 	public int currentHelpPage_m;
 	// Context placed here for access from outside of class
 	public Context context_m;
    
 	/** The thread that actually draws the animation */
    public gameThread thread_m;
    
	// Constructor for when the view is defined in an xml file
	public gameView(Context context, AttributeSet attrs)
    {
            // The surface holder comes from the view, so the superclass is constructed before
            // getHolder is used.
            super(context, attrs);
   
            // register our interest in hearing about changes to our surface
            SurfaceHolder holder = getHolder();
            // Registering this view is what makes surfaceCreated, surfaceChanged and
            // surfaceDestroyed below get called.
            holder.addCallback(this);
            
            // Save off the context
            context_m = context;

            // create thread only
            thread_m = buildThread(context);
    
            // A view that is not focusable never receives key events.
            setFocusable(true); // make sure we get key events
    }
    
	// Constructor for when the view is created with typical code
	public gameView(Context context)
	{
	       super(context);
	
	       // register our interest in hearing about changes to our surface
	       SurfaceHolder holder = getHolder();
	       holder.addCallback(this);

           // Save off the context
           context_m = context;
	
           // create thread only
           thread_m = buildThread(context);
	
	       setFocusable(true); // make sure we get key events
	}
    
	/**
	 * Both constructors call this before any subclass field initializers run, so an override must
	 * not rely on its own fields. This version returns null, so thread_m is null unless it is
	 * overridden.
	 */
	public gameThread buildThread(Context context)
	{
		// This gets overridden.  Should never get in here.
        return null;
	}
	
    
    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) 
    {
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) 
    {
    }
    
    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    }
    
    /**
     * A list entry with a label and two icon resource IDs. toString returns the label, so anything
     * that shows items through toString displays text.
     */
    public static class Item
    {
        public final String text;
        public final int iconSmall;
        public final int iconLarge;
        public final String description;

        /**
         * The Integer arguments are unboxed into int fields, so passing a null icon throws
         * NullPointerException.
         */
        public Item(String text, Integer iconSmall, Integer iconLarge) 
        {
            this.text = text;
            this.iconSmall = iconSmall;
            this.iconLarge = iconLarge;
            // This constructor always leaves description null.
            this.description = null;
         }
        
        public Item(String text, Integer iconSmall, Integer iconLarge, String description) 
        {
            this.text = text;
            this.iconSmall = iconSmall;
            this.iconLarge = iconLarge;
            this.description = description;
         }

        @Override
        public String toString() 
        {
            return text;
        }
    }
}
