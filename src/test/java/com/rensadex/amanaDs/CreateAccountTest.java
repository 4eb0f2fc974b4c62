/*
 * Creates accounts from the sign-in screen by filling the form with create and tapping submit.
 * Each test then checks the message shown and the server's store table. Emails built from
 * System.nanoTime are new on each run, while the one already stored exercises the duplicate path.
 * ServerDown entries are used to make the email check or the sign-up fail in turn.
 */
package com.rensadex.amanaDs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Creating an account from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

	@After
	public void resetShop() {
		AppDriver.resetShop();
	}

	@Test
	public void aNewEmailCreatesTheAccountAndSignInWithItWorks() throws Exception {
		// nanoTime gives an address that no earlier run has registered.
		String email = "new" + System.nanoTime() + "@shop.example";
		Activity createAcc = openCreateAccount();

		create(createAcc, "Sam Lee", email, "pw1234", "5550100999");

		AppDriver.waitFor("Account Created", 20000, () -> AppDriver.findText(createAcc, "Account Created") != null);
		// Exactly one store row must exist for the new email, holding the name, password and phone
		// as typed.
		JSONArray customer = AppDriver.query("select name, web_password, phone from store where web_user='" + email + "'");
		assertEquals(1, customer.length());
		JSONObject row = customer.getJSONObject(0);
		assertEquals("Sam Lee", row.getString("name"));
		assertEquals("pw1234", row.getString("web_password"));
		assertEquals("5550100999", row.getString("phone"));

		AppDriver.tap(createAcc.findViewById(R.id.alsign));
		// alsign is expected to start Sing, and signing in with the new account then leads to the
		// shipping form with the email as an extra.
		assertEquals(Sing.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		Intent shipping = SignInTest.signIn(email, "pw1234", false);
		assertEquals(ShipmentDetailsDb.class.getName(), shipping.getComponent().getClassName());
		assertEquals(email, shipping.getStringExtra("itemsemail"));
	}

	@Test
	public void aKnownEmailSaysItExists() throws Exception {
		Activity createAcc = openCreateAccount();

		create(createAcc, "Someone Else", "jane@shop.example", "other1", "5550100777");

		AppDriver.waitFor("the answer", 20000, () -> AppDriver.findText(createAcc, "Email Id Already Exist") != null);
		JSONArray jane = AppDriver.query("select name, web_password from store where web_user='jane@shop.example'");
		assertEquals(1, jane.length());
		// The existing account keeps its password, so the attempt changed nothing.
		assertEquals("secret1", jane.getJSONObject(0).getString("web_password"));
		assertNull(AppDriver.findText(createAcc, "Account Created"));
	}

	@Test
	@Config(shadows = ServerDown.class, instrumentedPackages = "org.apache.http.impl.client")
	public void aCheckOrSignUpTheServerCantAnswerSaysSo() throws Exception {
		String email = "new" + System.nanoTime() + "@shop.example";
		Activity createAcc = openCreateAccount();
		create(createAcc, "Someone Else", "jane@shop.example", "other1", "5550100777");
		// The known email is first checked while nothing is registered, so the duplicate message
		// proves the check works before it is made to fail.
		AppDriver.waitFor("the answer", 20000, () -> AppDriver.findText(createAcc, "Email Id Already Exist") != null);

		// With "GetUser" registered, the email check is expected to fail with a retry message.
		ServerDown.requests.add("GetUser");
		create(createAcc, "Sam Lee", email, "pw1234", "5550100999");
		AppDriver.waitFor("the failed check", 20000,
				() -> AppDriver.findText(createAcc, "Email Id Not Checked, Pls Try Again") != null);

		ServerDown.requests.clear();
		// Only "createcustomer" is registered now, so the check passes and the sign-up step fails.
		ServerDown.requests.add("createcustomer");
		create(createAcc, "Sam Lee", email, "pw1234", "5550100999");
		AppDriver.waitFor("the failed sign-up", 20000,
				() -> AppDriver.findText(createAcc, "Account Not Created, Pls Try Again") != null);
		assertNull(AppDriver.findText(createAcc, "Account Created"));
		// The failed sign-up must leave no store row for the email.
		assertEquals(0, AppDriver.query("select name from store where web_user='" + email + "'").length());
	}

	@Test
	public void aRetypedPasswordThatDiffersCreatesNothing() throws Exception {
		String email = "new" + System.nanoTime() + "@shop.example";
		Activity createAcc = openCreateAccount();

		create(createAcc, "Sam Lee", email, "pw1234", "pw1243", "5550100999");

		AppDriver.settle(createAcc, 20000);
		// getError returns a CharSequence, and String.valueOf turns it into a String; the error is
		// expected on the retype field.
		assertEquals("Invalid Password", String.valueOf(((EditText) createAcc.findViewById(R.id.rpswedit)).getError()));
		assertNull(AppDriver.findText(createAcc, "Account Created"));
		assertEquals(0, AppDriver.query("select name from store where web_user='" + email + "'").length());
	}

	/** Create account as the sign-in screen opens it. */
	private static Activity openCreateAccount() throws Exception {
		Activity sing = SignInTest.openSignIn();
		AppDriver.tap(sing.findViewById(R.id.createaccbtn));
		return AppDriver.launch(AppDriver.nextStarted());
	}

	private static void create(Activity createAcc, String name, String email, String password, String phone) {
		// Retypes the same password, so only the other fields decide the outcome.
		create(createAcc, name, email, password, password, phone);
	}

	private static void create(Activity createAcc, String name, String email, String password, String retyped, String phone) {
		AppDriver.type(createAcc, "nameedit", name, false);
		AppDriver.type(createAcc, "emailedit", email, false);
		AppDriver.type(createAcc, "cpswedit", password, false);
		AppDriver.type(createAcc, "rpswedit", retyped, false);
		AppDriver.type(createAcc, "mobiledit", phone, false);
		// Submits only after all five fields hold their text.
		AppDriver.tap(createAcc.findViewById(R.id.submit));
	}
}
