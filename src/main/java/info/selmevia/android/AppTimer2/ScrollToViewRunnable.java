/*
 * Scrolls the ScrollView so the target view sits 15 dp below its top edge, never scrolling above
 * zero.
 */
package info.selmevia.android.AppTimer2;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToViewRunnable implements Runnable {
	final AppTimerActivity activity;
	final View view;
	final ScrollView scrollView;
	
	ScrollToViewRunnable(AppTimerActivity activity, View view, ScrollView scrollView) {
		this.activity = activity;
		this.view = view;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		int padding = (int) AppUtils.dpToPx(activity.context, 15.0F);

		// Example: at 15 px of padding, a view whose top is 10 gives -5, which is clamped to 0.
		int vy = view.getTop() - padding;
		if (vy < 0) {
			vy = 0;
		}

		scrollView.scrollTo(0, vy);
	}
}
