package com.ixtatro.learning.institute;

import android.app.Activity;

/**
 * A screen of the part of the app that is not in this repository; declared so that its intent
 * opens a screen.
 */
public class ActivityInstructorLedClasses extends Activity {
}
