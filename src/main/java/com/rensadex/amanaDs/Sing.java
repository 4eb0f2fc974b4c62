/*
 * Sign-in screen that validates an email and password. It sends them inside a GET request built
 * from the Url string resource and reads a JSON "Result" array whose rows carry a "customer"
 * number. The save-login checkbox picks the background task: NewTask when checked (and only if the
 * network check from onCreate passed), NewTask1 when unchecked. Both tasks share the activity's
 * fields: the typed mail and pas, the response text and the progress dialog. A non-zero customer
 * number opens ShipmentDetailsDb with details read from the local Customer table for that email
 * and password, and zero shows an error line.
 */
package com.rensadex.amanaDs;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.database.DbHelper;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.rensadex.amanaDs.sharedper.SessionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sing extends ActionBarActivity {
	Button sign, createacc;

	TextView err, term;

	EditText email, pass;

	/**
	 * Input captured on each sign-in tap; the background tasks read these fields rather than their
	 * own copies, and NewTask1 replaces them with values returned by SessionManager.
	 */
	String mail, pas;

	SessionManager session;

	InputStream is;

	/**
	 * Scratch state reused by both tasks' doInBackground; res_result stays null when no line of
	 * the response was read.
	 */
	String line = null;
	String res_result = null;

	/**
	 * Network availability is sampled once in onCreate and not refreshed on later taps; only the
	 * checked-checkbox path consults it.
	 */
	boolean check;

	private DbHelper mHelper;
	private SQLiteDatabase dataBase;

	private List<CartItem> mCartList;

	ProgressDialog dialog;

	/**
	 * Customer details copied from the last matching row of the local Customer table; when no row
	 * matches they keep the values an earlier sign-in left, or null.
	 */
	String dname, dphone, dprovider, daddr1, daddr2, dcity, dstate, dzip;

	CheckBox saveLoginCheckBox;
	String des, pri1, qt, id, pri;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sing);
		 getActionBar().hide();

		mHelper = new DbHelper(this);
		check = ConnectionCheck.isNetworkAvail(this);

		sign = (Button) findViewById(R.id.sighinbtn);
		term = (TextView) findViewById(R.id.termsv);
		err = (TextView) findViewById(R.id.errmsg);
		email = (EditText) findViewById(R.id.emailedit);
		pass = (EditText) findViewById(R.id.pswedit);
		saveLoginCheckBox = (CheckBox) findViewById(R.id.saveLoginCheckBox);
		session = new SessionManager(this);
		createacc = (Button) findViewById(R.id.createaccbtn);
		// OR-ing the underline flag into the current flags keeps any other paint flags already set
		// on the view.
		term.setPaintFlags(term.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		term.setText("I accept Example Shop Terms of Services & Privacy Policy");

		term.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Sing.this, Terms.class);
				startActivity(i);
			}
		});
		createacc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Sing.this, CreateAcc.class);
				startActivity(i);
			}
		});

		sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mail = email.getText().toString();

				pas = pass.getText().toString();

				 // The request URL is this resource, then a fixed query string, then the text
				 // RensaDexConfig.sql builds from the statement and the two typed values.
				 String Url = getResources().getString(R.string.Url);
				Log.e("username", "-->" + mail);
				// Checked runs NewTask, which creates a login session and forwards full address
				// details; unchecked runs NewTask1, which forwards only email and password and
				// skips the network check.
				if (saveLoginCheckBox.isChecked()) {

					if (check) {

						// Sends only when the email matches the pattern and the password field is
						// not empty; otherwise checkstring flags each field that fails, and both
						// can be flagged at once.
						if (!(isValidEmail(mail) && !isFieldEmpty(pass))) {
							checkstring();
						} else {
							String sql;
							try {
								sql  = "select customer,name from store where web_user=? and web_password=?"; 
				                String encodedString = RensaDexConfig.sql(sql, mail, pas);
				                 String method="uname=YOUR_USER&pwd=YOUR_PASSWORD&sql=";
				                // Any exception while building the URL is swallowed, so the tap
				                // then does nothing visible.
				                new NewTask().execute(Url+method+encodedString);
							} catch (Exception e) {
							}	
						}
					} else {
						Toast.makeText(getApplication(),
								"Please check internet connection", Toast.LENGTH_LONG)
								.show();
					}
				}

				else {
				if (!(isValidEmail(mail) && !isFieldEmpty(pass))) {
					checkstring();
				} else {
					String sql;
					try {
						sql  = "select customer,name from store where web_user=? and web_password=?"; 
		                String encodedString = RensaDexConfig.sql(sql, mail, pas);
		                 String method="uname=YOUR_USER&pwd=YOUR_PASSWORD&sql=";
		                new NewTask1().execute(Url+method+encodedString);
					} catch (Exception e) {
					}
					
				}
				}
			}

			// The two checks are independent, so an empty password and a bad email each get their
			// own error marker.
			public void checkstring() {

				if (isFieldEmpty(pass)) {
					pass.setError("field is empty");
				}
				if (!isValidEmail(mail)) {
					email.setError("Invalid Email");
				}

			}
		});

	}

	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);

		Matcher matcher = pattern.matcher(email);

		return matcher.matches();

	}

	/**
	 * True only when the text is empty both after trimming and as typed; a field holding just "  "
	 * trims to length 0 but is not empty, so it returns false and counts as filled.
	 */
	@SuppressLint("NewApi")
	private boolean isFieldEmpty(EditText field) {
		return (field.getText().toString().trim().length() == 0)
				&& (field.getText().toString().isEmpty());

	}

	/**
	 * Task for the unchecked path; customerId starts at zero and stays zero unless a "customer"
	 * value is parsed, and onPostExecute treats zero as a failed sign-in.
	 */
	class NewTask1 extends AsyncTask<String, Void, Boolean> {
		int customerId = 0;

		@Override
		protected Boolean doInBackground(String... urls) {
			// Cleared first so a previous response cannot be taken for this one.
			res_result = null;
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);
				int status = res.getStatusLine().getStatusCode();
				Log.e("status", "" + status);
				HttpEntity entity = res.getEntity();

				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				StringBuilder sb = new StringBuilder();

				// Each line is appended with a newline and res_result is refreshed from the
				// builder, so after the loop it holds the whole body; an empty body leaves it
				// null.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					res_result = sb.toString();

				}

				Log.e("json", res_result);

			} catch (Exception e) {
			}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				// Returning here leaves customerId at zero, so onPostExecute shows the error text.
				return null;
			}

			try {
				JSONObject jsonobj1 = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj1.getJSONArray("Result");
				// Each row overwrites customerId, so the value kept is the last row's "customer";
				// a JSONException ends the loop but keeps what was read before it.
				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					 customerId = jsonobj2
							.getInt("customer");
					
				}
			} catch (JSONException e) {

			}

			// The returned Boolean is always null; onPostExecute decides from customerId instead.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request and dismissed at the end of onPostExecute on both branches;
			// setCancelable(false) stops the back key from closing it while the request runs.
			dialog = new ProgressDialog(Sing.this);
			dialog.setMessage("Loading... please wait");
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			
			if (customerId != 0) {
				session.createrDetailSession1(mail, pas);
				
				// Email and password are read back from the session under the keys "email" and
				// "pwd" and replace the typed values before the local lookup.
				HashMap<String, String> user = session.getUserDetails();

				mail = user.get("email");
				pas = user.get("pwd");

				dataBase = mHelper.getWritableDatabase();
				Cursor mCursor = null;
				String query1 = "SELECT * FROM Customer where cemail=? and cpassword=?";
				// Parameterised lookup of the local Customer table by email and password; when
				// several rows match, the loop leaves the last row's values in the fields.
				mCursor = dataBase.rawQuery(query1, new String[] { String.valueOf(mail), String.valueOf(pas) });

				if (mCursor.moveToFirst()) {
					do {
						dname = mCursor.getString(mCursor.getColumnIndex("cname"));
						daddr1 = mCursor.getString(mCursor.getColumnIndex("caddr1"));
						daddr2 = mCursor.getString(mCursor.getColumnIndex("caddr2"));
						dcity = mCursor.getString(mCursor.getColumnIndex("city"));
						dstate = mCursor.getString(mCursor.getColumnIndex("cstate"));
						dphone = mCursor.getString(mCursor.getColumnIndex("cellphone"));
						dzip = mCursor.getString(mCursor.getColumnIndex("czip"));
						dprovider = mCursor.getString(mCursor.getColumnIndex("cellprovider"));

					} while (mCursor.moveToNext());

				}

				// Only email and password go to ShipmentDetailsDb on this path, even though the
				// address fields were just read.
				Bundle args = new Bundle();
			
				args.putString("itemsemail", mail);
				args.putString("itemspass", pas);
				
				Log.e("susde", "--->" + dname);
				Log.e("susidpric", "--->" + daddr1);
				Log.e("susidtpr", "--->" + daddr2);
				Log.e("susidqt", "--->" + dcity);
				Log.e("semail", "-->" + dstate);
				Log.e("spwd", "--->" + dphone);
				Intent i = new Intent(Sing.this, ShipmentDetailsDb.class);
				i.putExtras(args);
				startActivity(i);
				// The cursor exists only on this branch and is closed after the next screen is
				// started.
				mCursor.close();

			}

			else {
				err.setText("* please enter Valid user name and psd");
				err.setTextColor(Color.RED);

			}
			dialog.dismiss();

		}

	}

	/**
	 * Task for the checked path; it matches NewTask1 except in onPostExecute, where it calls
	 * createLoginSession with the typed values and forwards every address field.
	 */
	class NewTask extends AsyncTask<String, Void, Boolean> {
		int customerId = 0;

		@Override
		protected Boolean doInBackground(String... urls) {
			res_result = null;
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(urls[0]);
				HttpResponse res = httpclient.execute(httpget);
				int status = res.getStatusLine().getStatusCode();
				Log.e("status", "" + status);
				HttpEntity entity = res.getEntity();

				is = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				StringBuilder sb = new StringBuilder();

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					res_result = sb.toString();

				}

				Log.e("json", res_result);

			} catch (Exception e) {
			}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}

			try {
				JSONObject jsonobj1 = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj1.getJSONArray("Result");
				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					customerId = jsonobj2
							.getInt("customer");
				}
			} catch (JSONException e) {

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Sing.this);
			dialog.setMessage("Loading... please wait");
			dialog.show();
			dialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Non-zero means the last row parsed from the response carried a non-zero customer
			// number.
			if (customerId != 0) {

				session.createLoginSession(mail, pas);
				dataBase = mHelper.getWritableDatabase();
				Cursor mCursor = null;
				String query2 = "SELECT * FROM Customer where cemail=? and cpassword=?";
				mCursor = dataBase.rawQuery(query2, new String[] { String.valueOf(mail), String.valueOf(pas) });

				if (mCursor.moveToFirst()) {
					do {
						dname = mCursor.getString(mCursor.getColumnIndex("cname"));
						daddr1 = mCursor.getString(mCursor.getColumnIndex("caddr1"));
						daddr2 = mCursor.getString(mCursor.getColumnIndex("caddr2"));
						dcity = mCursor.getString(mCursor.getColumnIndex("city"));
						dstate = mCursor.getString(mCursor.getColumnIndex("cstate"));
						dphone = mCursor.getString(mCursor.getColumnIndex("cellphone"));
						dzip = mCursor.getString(mCursor.getColumnIndex("czip"));
						dprovider = mCursor.getString(mCursor.getColumnIndex("cellprovider"));

					} while (mCursor.moveToNext());

				}

				// Keys carry an "items" prefix; when no local row matched, these go through as
				// null or as an earlier sign-in's values.
				Bundle args = new Bundle();
				args.putString("itemsname", dname);
				args.putString("itemsaddr1", daddr1);
				args.putString("itemsaddr2", daddr2);
				args.putString("itemscity", dcity);
				args.putString("itemsstate", dstate);
				args.putString("itemszip", dzip);
				args.putString("itemsphone", dphone);
				args.putString("itemsprovider", dprovider);
				args.putString("itemsemail", mail);
				args.putString("itemspass", pas);
				
				Log.e("susde", "--->" + dname);
				Log.e("susidpric", "--->" + daddr1);
				Log.e("susidtpr", "--->" + daddr2);
				Log.e("susidqt", "--->" + dcity);
				Log.e("semail", "-->" + dstate);
				Log.e("spwd", "--->" + dphone);
				Intent i = new Intent(Sing.this, ShipmentDetailsDb.class);
				i.putExtras(args);
				startActivity(i);
				mCursor.close();
			}

			else {
				err.setText("* please enter Valid user name and psd");
				err.setTextColor(Color.RED);

			}

			dialog.dismiss();
		}

	}
}
