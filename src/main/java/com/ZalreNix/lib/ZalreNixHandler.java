/*
 * Handler that turns two message codes into UI. HANDLER_SHOW_MSGOBX builds an alert from a
 * MsgBoxMessage, and HANDLER_SHOW_EDITDIALOG opens a ZalreNixEditDialog from an EditDialogMessage.
 * The payload travels in msg.obj and must match the code's type, since each show method casts it
 * without checking. Results go back through ZalreNixActivity: the alert reports a button index
 * through handleMsgBtn, and the edit dialog does its own end handling.
 */
package com.ZalreNix.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class ZalreNixHandler extends Handler {

	// Message Boxs.
	public static final int HANDLER_SHOW_MSGOBX = 257;

	// Input box.
	public static final int HANDLER_SHOW_EDITDIALOG = 258;

	/**
	 * Payload for HANDLER_SHOW_MSGOBX: title, message and the two button labels.
	 */
	public static class MsgBoxMessage
	{
		public String mTitle;
		public String mMessage;
		public String mOkayText;
		public String mCancelText;

		public MsgBoxMessage(final String pTitle, final String pMessage
				, final String pOkayText, final String pCancelText)
		{
			mTitle = pTitle;
			mMessage = pMessage;
			mOkayText = pOkayText;
			mCancelText = pCancelText;
		}
	}

	/**
	 * Payload for HANDLER_SHOW_EDITDIALOG, copied field for field into the ZalreNixEditDialog
	 * constructor.
	 */
	public static class EditDialogMessage
	{
		public final String mTextValue;
		public final String mHint;
		public final int mKbType;
		public final int mPassword;
		public final int mMaxLength;
		public final int mLeft;
		public final int mTop;
		public final int mRight;

		public EditDialogMessage(final String textValue, final String hint
				, final int kbType, final int password
				, final int maxLength, final int left, final int top, final int right)
		{
			mTextValue = textValue;
			mHint = hint;
			mKbType = kbType;
			mPassword = password;
			mMaxLength = maxLength;
			mLeft = left;
			mTop = top;
			mRight = right;
		}
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case HANDLER_SHOW_MSGOBX:
				showMsgBox(msg);
				break;
			case HANDLER_SHOW_EDITDIALOG:
				showEditDialog(msg);
				break;
			// Unknown codes are ignored.
			default:
				break;
		}
	}

	private void showMsgBox(final Message msg) {
		final MsgBoxMessage messageObject = (MsgBoxMessage)msg.obj;
		final AlertDialog.Builder builder = new AlertDialog.Builder(ZalreNixActivity.getInstance());
		builder.setTitle(messageObject.mTitle);
		builder.setMessage(messageObject.mMessage);
		// Not cancelable, so back or an outside tap cannot close it; only a button can, reporting
		// 0 for the positive button and 1 for the negative.
		builder.setCancelable(false);
		builder.setPositiveButton(messageObject.mOkayText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				ZalreNixActivity.handleMsgBtn(0);
			}
		});
		builder.setNegativeButton(messageObject.mCancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				ZalreNixActivity.handleMsgBtn(1);
			}
		});
		builder.create().show();
	}

	private void showEditDialog(final Message msg) {
		final EditDialogMessage message = (EditDialogMessage)msg.obj;
		final ZalreNixEditDialog dialog = new ZalreNixEditDialog(ZalreNixActivity.getInstance(), message.mTextValue, message.mHint, message.mKbType,
				message.mPassword, message.mMaxLength, message.mLeft, message.mTop, message.mRight);
		dialog.show();
	}
}
