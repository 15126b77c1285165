/*
 * An EditText that catches the back key before the soft keyboard sees it, but only while the input
 * method manager reports active. It then closes the current edit dialog the same way the done key
 * does, except that it records false as the done flag.
 */
package com.ZalreNix.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ZalreNixEditText extends EditText {
	public ZalreNixEditText(final Context context) {
		super(context);
	}

	public ZalreNixEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ZalreNixEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEventPreIme(final KeyEvent event) {
		// check whether the soft keyboard is active or not
		final InputMethodManager imm = (InputMethodManager)ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		// When no input method is active, back takes the normal pre-IME dispatch through super.
		if (imm.isActive()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// press back key
				ZalreNixEditDialog.getCurrentDialog().UpdateIBValue(false);
				ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager)ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ZalreNixEditDialog.getCurrentDialog().getInputEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						ZalreNixEditDialog.getCurrentDialog().dismiss();
						ZalreNixActivity.handleEditDidEnd();
					}
				});
				// Returns false without calling super, so the event is not reported as handled
				// here.
				return false;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
