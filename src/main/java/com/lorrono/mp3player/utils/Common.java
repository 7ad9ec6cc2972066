package com.lorrono.mp3player.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Common {

	/**
	 * Sends one command to the service; replyTo receives the service's answer, if any. While the
	 * service is not bound (a null messenger), the command is dropped.
	 */
	public static void sendMsg(Messenger messenger, int what, int arg1, Messenger replyTo) {
		Message msg = Message.obtain(null, what, arg1, 0);
		msg.replyTo = replyTo;
		try {
			if (messenger != null) {
				messenger.send(msg);
			}
		} catch (RemoteException e) {
			// A failed send is only logged; the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * Milliseconds as minutes:seconds, e.g. 185000 gives "3:05".
	 */
	public static String normalizeTime(long millis) {
		// Integer division drops the rest, so 185999 also gives "3:05"; minutes are not capped at
		// 60, and 3600000 gives "60:00".
		long seconds = millis / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	public static String normalizeTime(int millis) {
		return normalizeTime((long) millis);
	}

	public static void showSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
