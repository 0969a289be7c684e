/*
 * Robolectric tests of registration on the SignUp screen. A new user is registered and can then
 * log in, while an already registered mobile is sent to password reset. An invalid mobile or email
 * is refused before anything reaches the server. A sign-up with a company opens the login only
 * once. filledIn types one fixed set of details with a chosen mobile and email into a fresh
 * screen.
 */
package com.fenlavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tortenor.activity.GoogleMapsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

public class SignUpTest extends AppTest {

	private SignUp filledIn(String mobile, String email) {
		SignUp signUp = start(SignUp.class, null);
		type(signUp, R.id.editText1, "Ravi");
		type(signUp, R.id.editText2, "Kumar");
		type(signUp, R.id.editText3, mobile);
		type(signUp, R.id.editText4, email);
		// The password contains & and =, which would split a form-encoded request if they were not
		// escaped; the later login with the same text shows that it arrived intact.
		type(signUp, R.id.editText5, "pass&12=3");
		return signUp;
	}

	@Test
	public void newUserIsRegisteredAndCanThenLogIn() throws Exception {
		SignUp signUp = filledIn("9811111111", "ravi@mail.example");
		press(signUp, "Sign up");

		Intent next = waitForStart(signUp);
		assertEquals(LoginSecond.class.getName(), next.getComponent().getClassName());
		assertEquals("Registration sucessfully, Login please.", ShadowToast.getTextOfLatestToast());

		// A location fix is set before the login, which then goes straight to the home map.
		locate(12.9716, 77.5946);
		LoginSecond login = start(LoginSecond.class, next);
		type(login, R.id.editText1, "9811111111");
		type(login, R.id.editText2, "pass&12=3");
		press(login, "Log in");
		assertEquals(GoogleMapsActivity.class.getName(), waitForStart(login).getComponent().getClassName());
	}

	@Test
	public void registeredNumberIsToldAndSentToPasswordReset() throws Exception {
		Store.User user = registeredUser("secret1");
		SignUp signUp = filledIn(user.mobile, "ravi@mail.example");
		press(signUp, "Sign up");

		assertEquals(Forgotpassword.class.getName(), waitForStart(signUp).getComponent().getClassName());
		assertEquals("Already Register", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invalidMobileOrEmailIsRefused() throws Exception {
		SignUp signUp = filledIn("98111", "ravi@mail.example");
		press(signUp, "Sign up");
		assertEquals("Please enter valid mobile no !!!", ShadowToast.getTextOfLatestToast());

		signUp = filledIn("9822222222", "ravi-at-mail");
		press(signUp, "Sign up");
		assertEquals("Please enter valid email id!", ShadowToast.getTextOfLatestToast());

		// Waiting for background tasks ensures that neither refusal started a late request: no
		// screen opens and the store has no user with that mobile.
		waitForAsyncTasks();
		assertNull(shadowOf(signUp).getNextStartedActivity());
		assertFalse(server.store.usersByMobile.containsKey("9822222222"));
	}

	@Test
	public void corporateRegistrationOpensTheLoginOnce() throws Exception {
		SignUp signUp = filledIn("9833333333", "ravi@mail.example");
		// editText6 and editText7 take the company and employee fields; the store must keep the
		// company with the new user.
		type(signUp, R.id.editText6, "Acme");
		type(signUp, R.id.editText7, "E42");
		press(signUp, "Sign up");

		assertEquals(LoginSecond.class.getName(), waitForStart(signUp).getComponent().getClassName());
		waitForAsyncTasks();
		assertEquals("Acme", server.store.usersByMobile.get("9833333333").company);
		// A second start would show that the login was opened twice.
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}
}
