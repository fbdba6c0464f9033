/*
 * Stand-in for the outside launch wrapper library's base activity, which can't be had here.
 */
package com.buongiorno.wrapper;

import android.app.Activity;

public class SuperStartActivity extends Activity {
}
