package com.garleRex;

/**
 * Class used to hold the button images
 *
 */
public class TouchButtonImages 
{
	public int optionsImage_m;		// Resource ID for the options button
	public int fireImage_m;			// Resource ID for the fire button
	public int weapon1Image_m;		// Resource ID for the first weapon button
	public int weapon2Image_m;		// Resource ID for the second weapon button
	public int boostImage_m;		// Resource ID for the boost button
	public int boostOnImage_m;		// Resource ID for the boost button when it has been turned on
	
	/**
	 * @param options	Resource ID of the options button
	 * @param fire		Resource ID of the fire button
	 * @param weapon1	Resource ID of the first weapon button
	 * @param weapon2	Resource ID of the second weapon button
	 */
	public TouchButtonImages(int options, int fire, int weapon1, int weapon2)
	{
		// TouchButtonMgr decodes these four IDs in its constructor, so each must name a drawable
		// resource. The boost fields are not set here and keep 0.
		optionsImage_m = options;
		fireImage_m = fire;
		weapon1Image_m = weapon1;
		weapon2Image_m = weapon2;
	}
}
