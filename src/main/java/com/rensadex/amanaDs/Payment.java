/*
 * Collects payment-card entry and sends a quotation request for the cart, using the delivery
 * details passed in the launching Intent together with the device location, model and session
 * email. Tapping the quote button sends one SOAP envelope per cart line through BackgroundLoad. It
 * then runs iConsumer, which issues an HTTP GET carrying a sales-order SQL string and reads back
 * an order number. iConsumer stores that number in the shared orderno field, and onPostExecute
 * uses it to either clear the cart and open OrderNoShow or show a retry toast.
 */
package com.rensadex.amanaDs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.interfa.BackgroundInterface;
import com.rensadex.amanaDs.interfa.BackgroundLoad;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.rensadex.amanaDs.location.GPSTracker;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.rensadex.amanaDs.sharedper.SessionManager;
import com.rensadex.amanaDs.sweetalert.SweetAlertDialog;
import com.rensadex.amanaDs.toast.CustomToast;
import com.wellevo.rensadexWrightTool.OrderNoShow;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends Activity implements BackgroundInterface {

	EditText creditcatno1, creditcatno2, expdate1, expdate2, cvv1, cvv2;
	Button send_order, send_quote;

	ToggleButton toggle_btn;
	/**
	 * Network availability is read only once, in onCreate, so the quote button stays inactive for
	 * this activity's life if the network was down when it opened.
	 */
	boolean check;
	SessionManager session;

	ProgressDialog dialog;
	String Envelope;
	Cart.CartAdapter adapter;
	InputStream is;

	String card_1, card_2;
	String cvv_1, cvv_2;
	String expdate_1, expdate_2;

	/**
	 * Filled in onCreate from the Intent extras, GPS and session, then read by the quote handler
	 * and by iConsumer.onPostExecute.
	 */
	String name, addr1, addr2, city, state, zip, phone, latitude, longitude, model, email, provider, orderno, taxrate, totaltaxamt, gordersource;

	private List<CartItem> mCartList;

	String line = null;
	String res_result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		getActionBar().hide();

		creditcatno1 = (EditText) findViewById(R.id.card_no_1);
		expdate1 = (EditText) findViewById(R.id.card_exp_date1);
		cvv1 = (EditText) findViewById(R.id.card_cv1);

		creditcatno2 = (EditText) findViewById(R.id.card_no_2);
		expdate2 = (EditText) findViewById(R.id.card_exp_date2);
		cvv2 = (EditText) findViewById(R.id.card_cv2);

		send_order = (Button) findViewById(R.id.send_order_btn);
		send_quote = (Button) findViewById(R.id.request_btn);

		toggle_btn = (ToggleButton) findViewById(R.id.toggle_btn_id);

		check = ConnectionCheck.isNetworkAvail(this);
		session = new SessionManager(this);

		GPSTracker gps = new GPSTracker(this);
		// The latitude and longitude are captured once here as strings and are not refreshed
		// before the order is sent.
		gps.canGetLocation();

		latitude = String.valueOf(gps.getLatitude());
		longitude = String.valueOf(gps.getLongitude());

		model = Build.MODEL;
		mCartList = ShoppingCartHelper.getCart();

		email = session.getUserDetails().get("email");

		// Every key read below must be in the launching Intent's extras; getbundle is used without
		// a null check.
		Bundle getbundle = getIntent().getExtras();

		name = getbundle.getString("name");
		addr1 = getbundle.getString("addr1");
		addr2 = getbundle.getString("addr2");
		city = getbundle.getString("city");
		state = getbundle.getString("state");
		zip = getbundle.getString("zip");
		phone = getbundle.getString("phone");
		provider = getbundle.getString("iprovider");
		taxrate = getbundle.getString("taxrate");
		totaltaxamt = getbundle.getString("taxamt");
		gordersource = getbundle.getString("ordersource");

		// Checking the toggle makes the first card's fields read-only, and unchecking makes the
		// second card's read-only. Nothing in this class restores a key listener, so switching
		// back does not re-enable the other set.
		toggle_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){

					cvv1.setKeyListener(null);
					creditcatno1.setKeyListener(null);
					expdate1.setKeyListener(null);



				}else{

					cvv2.setKeyListener(null);
					creditcatno2.setKeyListener(null);
					expdate2.setKeyListener(null);

				}

			}
		});

		send_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				/**
				 * placing an order directly is disabled; the user is asked to send a quotation
				 */

				new CustomToast(Payment.this, "Pls Send Quatation");

			}
		});

		send_quote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				/**
				 * sends each cart line, then submits the sales order
				 */

				if (check) {

					try {

						// One envelope per cart line, so an empty cart sends no line envelopes but
						// still submits the sales order below.
						for (int i = 0; i < mCartList.size(); i++) {

							String x = "X";
							double proprice = mCartList.get(i).getPrice();
							int qty = mCartList.get(i).getQty();
							String code = mCartList.get(i).getCode();
							String status = "X";

							// This string is only logged and is built differently from the
							// envelope that is actually sent.
							String sample = "exec ios_add_ios_order status =  " + code + "," + status + qty + "," + proprice + "," + model;
							Log.d("sample quote", sample);

							String soapenp = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
									"<soap:Envelope " +
									"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
									"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
									"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
									"<soap:Body>" +
									"<isql xmlns=\"http://tempuri.org/\">" +
									"<UserId>YOUR_USER_ID</UserId>" +
									"<UserPassword>YOUR_PASSWORD</UserPassword>" +
									"<ssql>%s '%s','%s','%s','%d','%s'</ssql>" +
									"</isql>" +
									"</soap:Body>" +
									"</soap:Envelope>";

							// The placeholders take, in order: the command text, the quote-escaped
							// code, "X", the escaped model, qty through %d, and the price through
							// %s. For example, code A1, qty 2 and price 9.5 yield
							// 'A1','X','<model>','2','9.5'.
							Envelope = String.format(soapenp, "exec ios_add_ios_order", sqlText(code), x, sqlText(model), qty, proprice);
							new BackgroundLoad(Envelope);
						}

						// The template holds sixteen ? markers, and sixteen values follow it, so a
						// value added or removed must be matched by a marker at the same position.
						String checkSqlstr = RensaDexConfig.sql("exec iConsumer_SalesOrder ?,'iOSConsum', 'Y',?,?,?,?,?,?,?,'','','','','','','','',?,?,?,'','','','',?,'',?,?,?,?,''", model, email, name, addr1, addr2, city, state, zip, totaltaxamt, taxrate, state, gordersource, longitude, latitude, phone, provider);

						new iConsumer().execute("http://store.example:90/JSONTEST/api/Cusval?uname=YOUR_USER_ID&pwd=YOUR_PASSWORD&sql=" + checkSqlstr);

					} catch (Exception e) {

					}
				}
			}
		});
	}

	/**
	 * The Boolean result is always null. The outcome is passed to onPostExecute through the outer
	 * orderno field.
	 */
	public class iConsumer extends AsyncTask<String, Void, Boolean> {

		SweetAlertDialog pDialog;
		AnimationDrawable frameAnimation;
		ImageView progressimage;
		ProgressDialog progressdialog;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressdialog = new ProgressDialog(Payment.this, R.style.Transparent);
			// The dialog is shown before setContentView so that the custom loading layout replaces
			// the default progress view.
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);

			frameAnimation = (AnimationDrawable) progressimage.getBackground();

			// Starting the frame animation is posted so that it runs after the image view is
			// attached and laid out.
			progressimage.post(new Runnable() {
				@Override
				public void run() {
					frameAnimation.start();
				}
			});
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			// This is reset on each run so that a stale number from an earlier attempt cannot look
			// like success.
			orderno = null;
			try {

				HttpClient httpclient = new DefaultHttpClient();

				//Get Request
				HttpGet httpget = new HttpGet(urls[0]);

				HttpResponse res = httpclient.execute(httpget);

				int code = res.getStatusLine().getStatusCode();

				Log.e("status", "" + code);
				HttpEntity entity = res.getEntity();
				is = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(is));

				StringBuilder sb = new StringBuilder();

				// After the loop, res_result holds the whole body with a trailing newline on each
				// line.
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

				JSONObject jo = new JSONObject(res_result);
				JSONArray jsonarr = jo.getJSONArray("Result");

				// If the Result array holds several entries, the last SQLResults value becomes the
				// order number; an empty array leaves orderno null.
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					orderno = jsonobj2.getString(("SQLResults"));
					Log.e("order no",orderno);


				}

			} catch (final JSONException e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressdialog.dismiss();

			// Success is decided only by whether an order number was parsed, not by the HTTP
			// status.
			if(orderno != null) {


				mCartList.clear();

				Order(name, addr1, addr2, city, state, zip, phone,orderno);

			} else {
				new CustomToast(Payment.this, "Order Not Placed, Pls Try Again");
			}

		}
	}



	/**
	 * Doubles every single quote, so O'Neil becomes O''Neil, and turns a null value into the text
	 * "null".
	 */
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * These two BackgroundInterface callbacks do nothing here; serviceconnected always reports
	 * false.
	 */
	@Override
	public void getRemoteStyleInfo(List<GridItem> styleInfoList) {

	}

	@Override
	public boolean serviceconnected(boolean connect) {
		return false;
	}

	/**
	 * Packs the delivery details and the returned order number under the same keys this activity
	 * reads, and opens the confirmation screen.
	 */
	public void Order(String name, String address1, String address2, String city, String state, String pin, String mobile, String orderno) {

		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("addr1", address1);
		bundle.putString("addr2", address2);
		bundle.putString("city", city);
		bundle.putString("state", state);
		bundle.putString("zip", pin);
		bundle.putString("phone", mobile);
		bundle.putString("orderno", orderno);

		Intent i = new Intent(Payment.this, OrderNoShow.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This is applied after super has finished the activity, so the custom transition replaces
		// the default exit animation.
		overridePendingTransition(R.anim.back_animation1, R.anim.back_animation2);
	}
}
