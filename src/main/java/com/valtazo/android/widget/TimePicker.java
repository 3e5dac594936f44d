/*
 * Declares an empty class with no fields or methods.
 */
package com.valtazo.android.widget;

public class TimePicker
{
}
