/*
 * Tests drive the sign-in screen that checkout opens, through the shared helpers at the end of the
 * class: openSignIn starts the screen, enter fills it in and taps sign-in without waiting, and
 * signIn adds the wait for the next screen's intent. Each test then checks that intent, the field
 * errors, the error text or the saved session.
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rensadex.amanaDs.sharedper.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sign-in as checkout opens it: its checks, a wrong and a right password, the terms link. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@After
	public void resetShop() {
		AppDriver.resetShop();
	}

	@Test
	public void rightPasswordGoesOnToTheShippingDetailsWithOrWithoutRememberMe() throws Exception {
		Intent shipping = signIn("jane@shop.example", "secret1", false);
		assertEquals(ShipmentDetailsDb.class.getName(), shipping.getComponent().getClassName());
		assertEquals("jane@shop.example", shipping.getStringExtra("itemsemail"));
		assertEquals("secret1", shipping.getStringExtra("itemspass"));
		// Without remember-me the session stays signed out, though the email and password still
		// travel to the shipping screen as extras.
		assertFalse(new SessionManager(AppDriver.app()).isLoggedIn());

		// The second sign-in, with the box ticked, is the one that must store the session and its
		// email.
		shipping = signIn("jane@shop.example", "secret1", true);
		assertEquals(ShipmentDetailsDb.class.getName(), shipping.getComponent().getClassName());
		assertEquals("jane@shop.example", shipping.getStringExtra("itemsemail"));
		assertTrue(new SessionManager(AppDriver.app()).isLoggedIn());
		assertEquals("jane@shop.example", new SessionManager(AppDriver.app()).getUserDetails().get("email"));
	}

	@Test
	public void wrongPasswordSaysSo() throws Exception {
		Activity sing = openSignIn();
		enter(sing, "jane@shop.example", "wrong1", false);

		// The wrong password shows its message only after the answer arrives, so the test polls
		// for that text for up to 20 seconds before checking that nothing was started.
		AppDriver.waitFor("the answer", 20000, () -> AppDriver.findText(sing, "* please enter Valid user name and psd") != null);
		assertNull(AppDriver.nextStarted());
	}

	@Test
	@Config(shadows = ServerDown.class, instrumentedPackages = "org.apache.http.impl.client")
	public void aSignInTheServerCantAnswerGoesNowhere() throws Exception {
		Activity sing = openSignIn();
		// While ServerDown.requests holds an entry, a correct sign-in must start nothing. Once the
		// list is cleared, the same details reach the shipping screen. Refilling the list then
		// checks a wrong password the same way.
		ServerDown.requests.add("");
		enter(sing, "jane@shop.example", "secret1", false);
		AppDriver.settle(sing, 20000);
		assertNull(AppDriver.nextStarted());

		ServerDown.requests.clear();
		enter(sing, "jane@shop.example", "secret1", false);
		assertEquals(ShipmentDetailsDb.class.getName(), AppDriver.waitForStart(20000).getComponent().getClassName());
		ServerDown.requests.add("");
		enter(sing, "jane@shop.example", "wrong1", false);
		AppDriver.settle(sing, 20000);
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void badEmailOrEmptyPasswordIsRejectedBeforeAsking() throws Exception {
		Activity sing = openSignIn();
		EditText email = (EditText) sing.findViewById(R.id.emailedit);
		EditText password = (EditText) sing.findViewById(R.id.pswedit);

		enter(sing, "jane@shop", "secret1", false);
		assertEquals("Invalid Email", String.valueOf(email.getError()));
		assertNull(password.getError());

		// The error from the bad email is cleared by hand, so the later assertNull shows that the
		// second, valid email raised no new error.
		email.setError(null);
		enter(sing, "jane@shop.example", "", true);
		assertEquals("field is empty", String.valueOf(password.getError()));
		assertNull(email.getError());

		// After three seconds no screen has started and the errmsg text is still empty, as the
		// test's name expects when a field is rejected.
		AppDriver.settle(sing, 3000);
		assertNull(AppDriver.nextStarted());
		assertEquals("", ShopFlow.text(sing.getWindow().getDecorView(), R.id.errmsg));
	}

	@Test
	public void theTermsLinkOpensTheTerms() throws Exception {
		Activity sing = openSignIn();

		AppDriver.tap(sing.findViewById(R.id.termsv));

		// The link's tap only records the intent, so the test launches it itself to inspect the
		// terms screen.
		Activity terms = AppDriver.launch(AppDriver.nextStarted());
		assertTrue(terms instanceof Terms);
		assertTrue(AppDriver.findText(terms, terms.getString(R.string.terms)) != null);
	}

	/** Sign-in as the cart opens it when nobody is signed in. */
	static Activity openSignIn() throws Exception {
		AppDriver.prepareDevice();
		return AppDriver.launch(new Intent(AppDriver.app(), Sing.class));
	}

	/** Signs in and returns the screen that follows. */
	static Intent signIn(String email, String password, boolean rememberMe) throws Exception {
		Activity sing = openSignIn();
		enter(sing, email, password, rememberMe);
		// Returns the intent of the first screen started within 20 seconds.
		return AppDriver.waitForStart(20000);
	}

	/**
	 * Fills both fields, sets the remember-me box and taps sign-in, then returns at once. Callers
	 * must settle or wait themselves before reading the result.
	 */
	private static void enter(Activity sing, String email, String password, boolean rememberMe) {
		AppDriver.type(sing, "emailedit", email, false);
		AppDriver.type(sing, "pswedit", password, false);
		((CheckBox) sing.findViewById(R.id.saveLoginCheckBox)).setChecked(rememberMe);
		AppDriver.tap(sing.findViewById(R.id.sighinbtn));
	}
}
