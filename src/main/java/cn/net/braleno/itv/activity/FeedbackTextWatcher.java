/*
 * Text watcher on the feedback box that asks the activity to recompute the characters left after
 * every change; the other two hooks do nothing.
 */
package cn.net.braleno.itv.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the count of characters left after each edit of the feedback text.
 */
final class FeedbackTextWatcher implements TextWatcher {

	final FeedbackActivity activity;

	private FeedbackTextWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; it only sets this overload apart.
	 */
	FeedbackTextWatcher(FeedbackActivity activity, byte b) {
		this(activity);
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.updateTextLimit();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
