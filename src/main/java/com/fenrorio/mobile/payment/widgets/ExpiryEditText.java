/*
 * An input field that accepts only digits and "/". After each change it rewrites its text from at
 * most four digits into "MM/YY" form.
 */
package com.fenrorio.mobile.payment.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.method.DigitsKeyListener;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A card expiry field that writes what is typed as "MM/YY". */
public class ExpiryEditText extends EditText {

	public ExpiryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setKeyListener(DigitsKeyListener.getInstance("0123456789/"));
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String digits = s.toString().replaceAll("[^0-9]", "");
				if (digits.length() > 4) {
					digits = digits.substring(0, 4);
				}
				// The slash appears only from the third digit: "12" stays "12" and "122" becomes
				// "12/2", so backspacing past it works. No month range is checked here.
				String expiry = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
				// replace re-runs this watcher, and the equal text on that pass ends the loop.
				if (!expiry.equals(s.toString())) {
					s.replace(0, s.length(), expiry);
				}
			}
		});
	}
}
