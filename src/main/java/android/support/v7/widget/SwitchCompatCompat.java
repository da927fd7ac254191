package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchCompatCompat extends SwitchCompat {

	// set when the switch is toggled from outside; while set, the view
	// reports itself as shown, setChecked is deferred with post and
	// jumpDrawablesToCurrentState is skipped. Cleared when attached to a window
	// or when the deferred setChecked runs.
	private boolean mIsCheckedFromOutside = false;

	public SwitchCompatCompat(Context context) {
		super(context);
	}

	public SwitchCompatCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isShown() {
		// Reports itself as shown while toggled from outside, so the state change is treated as on
		// screen even when the view is hidden.
		return mIsCheckedFromOutside ? true : super.isShown();
	}

	public void toggleFromOutside() {
		mIsCheckedFromOutside = true;
		setChecked(!isChecked());
	}

	@Override
	public void setChecked(final boolean checked) {
		if (mIsCheckedFromOutside) {
			// Deferred with post rather than applied now; a detached view runs the posted call
			// after attach. The flag is cleared first, so the posted call applies the state once.
			post(new Runnable() {
				@Override
				public void run() {
					mIsCheckedFromOutside = false;
					setChecked(checked);
				}
			});
		} else {
			super.setChecked(checked);
		}
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		// Skipped while the flag is set, so the drawables are not snapped to the new state.
		if (!mIsCheckedFromOutside) {
			super.jumpDrawablesToCurrentState();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing here lets later setChecked calls, including queued ones, apply directly.
		mIsCheckedFromOutside = false;
	}
}
