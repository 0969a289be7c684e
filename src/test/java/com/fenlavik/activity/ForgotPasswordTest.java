/*
 * Checks the password-reset screen. A registered mobile number leads to a reset mail to that
 * user's e-mail and the screen closing. An unknown number is refused by toast and the number field
 * is cleared.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import stubs.Store;

public class ForgotPasswordTest extends AppTest {

	@Test
	public void registeredNumberGetsTheResetMail() throws Exception {
		Store.User user = registeredUser("secret1");
		Forgotpassword screen = start(Forgotpassword.class, null);
		type(screen, R.id.editText2, user.mobile);
		press(screen, "Send");

		assertEquals("An Email has sent to your email id.Please visit your email to reset password", waitForToast());
		assertTrue(screen.isFinishing());
		// The newest mail in the store is the one this request caused.
		assertEquals(user.email, server.store.mails.get(server.store.mails.size() - 1).to);
	}

	@Test
	public void unknownNumberIsToldItIsNotRegistered() throws Exception {
		Forgotpassword screen = start(Forgotpassword.class, null);
		type(screen, R.id.editText2, "9899999999");
		press(screen, "Send");

		assertEquals("Sorry this no. is not registered with us", waitForToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.editText2)).getText().toString());
	}
}
