// Stands in for the outside library SwipeBackLayout (me.imid.swipebacklayout.lib): its SwipeBackActivity,
// here a plain FragmentActivity without the swipe-to-close gesture.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
