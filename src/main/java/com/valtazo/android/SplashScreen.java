/*
 * Declares an activity that adds nothing to inherited Activity behaviour.
 */
package com.valtazo.android;

import android.app.Activity;

public class SplashScreen extends Activity {

}
