package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View-pager whose touch handling follows its enabled state and whose
 * smooth scrolling finishes almost immediately.
 */
public class SmoothViewPager extends ViewPager {

	/**
	 * Mirrors the enabled state so touch handling can check it; kept in step by setEnabled and
	 * seeded from isEnabled at construction.
	 */
	private boolean mEnabled;

	public SmoothViewPager(Context context) {
		super(context);
		init();
	}

	public SmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mEnabled = isEnabled();
	}

	/**
	 * Scrolls with a duration of 1ms, ignoring the requested duration.
	 */
	@Override
	void smoothScrollTo(int x, int y, int duration) {
		// The requested duration is dropped, so every smooth scroll ends after 1ms.
		super.smoothScrollTo(x, y, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, touches are never consumed, so they pass to views behind the pager.
		return mEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false while disabled means the pager never steals gestures from its children.
		return mEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mEnabled = enabled;
	}

}
