/*
 * Draws one help message, picked by stage index from the array given at construction, centred
 * horizontally near the top of the canvas. The text is drawn twice, first as a black shadow and
 * then in yellow shifted up and left, so it reads as outlined. Font size and all positions are
 * recomputed from the screen size on each call.
 */
package com.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

public class ScreenHelp {
	public Typeface tf_m = Typeface.create("Helvetica", Typeface.BOLD);
	String[] helpString_m;
	static final int MAX_CHARS_HELP_MSG_SIZE = 20;

	public ScreenHelp (String[] helpString) {
		helpString_m = helpString;
	}
	
	public void draw(Canvas canvas, int stage, Paint paint, int screenMaxX, int screenMaxY) {
		// stage must be a valid index into the help array, and the 6 extra characters pad the
		// estimated line width.
		int len = helpString_m[stage].length() + 6 ;
        int borderSize = (int) (screenMaxY*0.003f);
        int redrawOffset = (int) (screenMaxX*0.004f);
        int fontSize = screenMaxX / MAX_CHARS_HELP_MSG_SIZE;
        // Each character is estimated at half the font size, e.g. 800 wide gives font 40, and a
        // 10-character message gives (16*40*0.5)=320, so lStartX=(800-320)/2=240.
        int hLine = (int) (fontSize*len*0.5f);
        int lStartX = (screenMaxX-hLine)/2;
        int lStartY = (int) (screenMaxY*0.08f);
        int lEndX = screenMaxX - lStartX;
        
        paint.setColor(Color.YELLOW);
		paint.setStyle(Style.FILL);

        // black shadow first, then the yellow text slightly offset on top
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        paint.setTypeface(tf_m);
   		canvas.drawText(helpString_m[stage], lStartX+borderSize, lStartY+fontSize, paint);
   		paint.setColor(Color.YELLOW);
   		canvas.drawText(helpString_m[stage], lStartX+borderSize-redrawOffset, lStartY+fontSize-redrawOffset, paint);
	}
}
