/*
 * Declares an empty class with no fields or methods.
 */
package com.solritro.buickhelper.widget;

public class Weather_Data {
}
