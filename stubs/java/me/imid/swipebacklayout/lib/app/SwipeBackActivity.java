/* Stand-in for the SwipeBackLayout library's activity base (swipe from the edge to close the screen): the app only
 * extends it (XiaoYouActivity) and calls none of its own members, so it is a plain FragmentActivity. */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

/**
 * Empty in this stub, so no swipe from the edge closes the screen, unlike the SwipeBackLayout
 * library's activity.
 */
public class SwipeBackActivity extends FragmentActivity {
}
