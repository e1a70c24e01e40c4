/*
 * Declares an empty public class with no fields or methods.
 */
package com.telneRix;

public class BrickImages {
}
