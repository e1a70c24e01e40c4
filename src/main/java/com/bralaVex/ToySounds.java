/*
 * Stores one sound value passed to its constructor, nothing more.
 */
package com.bralaVex;

public class ToySounds
{
	public ToySounds (int merry_) {
		soundMerry_m=merry_;
	}
	int soundMerry_m;
}
