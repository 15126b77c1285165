/*
 * Shows a full-screen, translucent dialog holding one single-line text field placed by pixel
 * margins and configured from a keyboard type, a password flag and a length limit. Each
 * constructor call records its instance as the static current dialog, which the field's listeners
 * and ZalreNixEditText use to reach the field. Editing ends with the done key here or with back in
 * ZalreNixEditText. In both cases UpdateIBValue first copies the text and the done flag into the
 * static fields. A UI-thread task then hides the keyboard, dismisses the dialog and calls
 * ZalreNixActivity.handleEditDidEnd, so that callback sees the final value.
 */
package com.ZalreNix.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZalreNixEditDialog extends Dialog {
	// the user input in edit dialog
	public static String mInputBoxValue;

	// is the user press done key
	public static boolean mDoneKey;

	// current input edit dialog
	private static ZalreNixEditDialog mDialog;

	// Dialog parameters
	private final String mTextValue;
	private final String mHint;
	/**
	 * Selects the input type in onCreate: 0 and 6 give plain text, 1 and 2 signed decimal numbers,
	 * 3 URI, 4 phone, 5 email, and any other value TYPE_NULL.
	 */
	private final int mKbType;
	/**
	 * Only the value 1 masks the text; any other value leaves it visible.
	 */
	private final int mPassword;
	private final int mMaxLength;
	/**
	 * Pixel margins for the field: left, top and right; the field has no bottom margin.
	 */
	private final int mLeft;
	private final int mTop;
	private final int mRight;

	// The EditText object of the dialog
	private EditText mInputEditText;

	public ZalreNixEditDialog(final Context context, final String textValue, final String hint, final int kbType,
								final int password, final int maxLength, final int left, final int top, final int right) {
		// Full-screen translucent theme without a title bar, so only the dimmed background and the
		// field are drawn.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mTextValue = textValue;
		mHint = hint;
		mKbType = kbType;
		mPassword = password;
		mMaxLength = maxLength;
		mLeft = left;
		mTop = top;
		mRight = right;
		mDialog = this;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ARGB color with alpha 0x80 over black, which dims the activity behind the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mInputEditText = new ZalreNixEditText(getContext());
		final LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsEdit.topMargin = mTop;
		paramsEdit.leftMargin = mLeft;
		paramsEdit.rightMargin = mRight;
		layout.addView(mInputEditText, paramsEdit);

		mInputEditText.requestFocus();
		// Posted on the field with a 200 ms delay; the task reaches the field through the static
		// current dialog rather than through this instance.
		mInputEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(ZalreNixEditDialog.getCurrentDialog().getInputEdit(), 0);
			}
		}, 200);
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// close dialog
					ZalreNixEditDialog.getCurrentDialog().UpdateIBValue(true);
					ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final InputMethodManager imm = (InputMethodManager)ZalreNixActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(ZalreNixEditDialog.getCurrentDialog().getInputEdit().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							ZalreNixEditDialog.getCurrentDialog().dismiss();
							ZalreNixActivity.handleEditDidEnd();
						}
					});
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the close has been scheduled.
				return false;
			}
		});

		setContentView(layout, params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mInputEditText.setText(mTextValue);
		mInputEditText.setHint(mHint);
		mInputEditText.setSingleLine();
		mInputEditText.setTextSize(16);
		// Keeps the existing IME options and adds NO_EXTRACT_UI, so in landscape the keyboard does
		// not open its own full-screen editing box.
		int imeOptions = mInputEditText.getImeOptions();
		imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		mInputEditText.setImeOptions(imeOptions);
		// Starts at TYPE_NULL so that each case only ORs in its flags; an unknown kbType leaves
		// the field with TYPE_NULL.
		int inputType = InputType.TYPE_NULL;
		switch (mKbType) {
			case 0:
				inputType |= InputType.TYPE_CLASS_TEXT;
				break;
			case 1:
				inputType |= InputType.TYPE_CLASS_NUMBER;
				inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
				inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
				break;
			case 2:
				inputType |= InputType.TYPE_CLASS_NUMBER;
				inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
				inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
				break;
			case 3:
				inputType |= InputType.TYPE_CLASS_TEXT;
				inputType |= InputType.TYPE_TEXT_VARIATION_URI;
				break;
			case 4:
				inputType |= InputType.TYPE_CLASS_PHONE;
				break;
			case 5:
				inputType |= InputType.TYPE_CLASS_TEXT;
				inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				break;
			case 6:
				inputType |= InputType.TYPE_CLASS_TEXT;
				break;
			default:
				break;
		}
		mInputEditText.setInputType(inputType);

		if (mPassword == 1) {
			mInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// A zero or negative maxLength means no limit. Otherwise the LengthFilter replaces any
		// existing filters; for example, 8 stops input after eight characters.
		if (mMaxLength > 0) {
			mInputEditText.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(mMaxLength) });
		}
	}

	/**
	 * Stores the current input text and whether editing ended with the 'done' key.
	 * @param isDonePress true when press done key, otherwise false
	 */
	public void UpdateIBValue(final boolean isDonePress) {
		mInputBoxValue = mInputEditText.getText().toString();
		mDoneKey = isDonePress;
	}

	/**
	 * Return current edit dialog object.
	 * @return current dialog object
	 */
	public static ZalreNixEditDialog getCurrentDialog() {
		return mDialog;
	}

	/**
	 * Return the EditText object of this dialog.
	 * @return the EditText object
	 */
	public EditText getInputEdit() {
		return mInputEditText;
	}
}
