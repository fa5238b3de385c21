// Stands in for the outside library SwipeBackLayout (com.swipebacklayout.lib): its SwipeBackActivity,
// here a plain FragmentActivity without the swipe-to-close gesture.
package com.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
