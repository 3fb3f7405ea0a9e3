/*
 * Checks on an EditText's trimmed text; each check returns true when the text passes.
 */
package com.albeto.jinnang.view;

import android.widget.EditText;

public class Validator {

	public static boolean validateNull(EditText editText) {
		return text(editText).length() > 0;
	}

	public static boolean validateMobile(EditText editText) {
		// Eleven digits, a 1 and then a digit from 3 to 9, e.g. a number starting 13 passes and
		// one starting 12 fails.
		return text(editText).matches("^1[3-9]\\d{9}$");
	}

	public static boolean validatePassword(EditText editText) {
		// Six to sixteen characters, none of them whitespace; spaces at either end are trimmed off
		// first.
		return text(editText).matches("^\\S{6,16}$");
	}

	private static String text(EditText editText) {
		return editText.getText().toString().trim();
	}
}
