/*
 * Plain public holder for an xmlId_m value and an x and y offset.
 */
package com.bralaVex;

public class HeadData
{
	public int xmlId_m;
	public int offsetX_m;
	public int offsetY_m;
}
