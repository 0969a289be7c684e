/*
 * An input field that accepts only digits and spaces. After each change it rewrites its whole text
 * into groups of four, capped at 19 digits.
 */
package com.fenrorio.mobile.payment.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.method.DigitsKeyListener;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A card number field that groups the digits in fours as they are typed: "4111 1111 1111 1111". */
public class CardNumberEditText extends EditText {

	public CardNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is rebuilt from the digits alone, so an edit in the middle re-flows
				// every group.
				String digits = s.toString().replaceAll("[^0-9]", "");
				if (digits.length() > 19) {
					digits = digits.substring(0, 19);
				}
				// A space follows every four digits except at the end: "41111111" becomes "4111
				// 1111", with no trailing space.
				String grouped = digits.replaceAll("(.{4})(?!$)", "$1 ");
				// replace calls this watcher again; that second pass yields the same text, and
				// this check stops the loop there.
				if (!grouped.equals(s.toString())) {
					s.replace(0, s.length(), grouped);
				}
			}
		});
	}
}
