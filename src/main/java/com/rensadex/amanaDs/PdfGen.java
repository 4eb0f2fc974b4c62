/*
 * Gathers an order's customer, address and tax details from the launching Intent and the shared
 * cart, sends the order to the server when a network is available, and lets the user build a PDF
 * of the order and e-mail it. onCreate reads the extras, builds one SOAP envelope per cart item
 * for BackgroundLoad, then runs the iConsumer task, whose background step stores the returned
 * order number in orderno. The write button saves a logo image, collects the order fields into the
 * list in, hands them to FileOperations and, on success, opens a mail chooser with the PDF
 * attached. orderno is filled asynchronously, so it is only in that list if the request finished
 * before write is pressed.
 */
package com.rensadex.amanaDs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BackgroundInterface with callbacks that do nothing; all of the activity's work is
 * done in onCreate, the two click handlers and iConsumer.
 */
public class PdfGen extends Activity implements BackgroundInterface {
	Button write, read;
	private EditText recipient;
	EditText fcontent, fnameread, fname;
	TextView filecon;
	String filename, Envelope, iprovider;
	/**
	 * Each press of write appends another fourteen values and the list is never cleared, so
	 * repeated presses make it grow.
	 */
	ArrayList in = new ArrayList();
	private EditText subject;
	private EditText body;
	InputStream is, ims;
	/**
	 * line and res_result are written from iConsumer's background thread, not only from the UI
	 * thread.
	 */
	String line = null, ordersource, orderamt;
	String res_result = null;
	/**
	 * id, des, pri and qt start with values from the extras and are then overwritten by the cart
	 * loops.
	 */
	String qt, pri, pri1, des, id, phone, city, zip, addr1, addr2, state;
	String latitude, longitude, model;
	String email, name, orderno, taxamt, taxrate;
	SessionManager session;
	private List<CartItem> mCartList;
	Drawable d;
	boolean check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.pdfview);
		session = new SessionManager(PdfGen.this);
		GPSTracker gps = new GPSTracker(PdfGen.this);
		gps.canGetLocation();
		this.latitude = String.valueOf(gps.getLatitude());
		this.longitude = String.valueOf(gps.getLongitude());
		model = Build.MODEL;
		// The launching Intent must carry extras; with none, getExtras returns null and the first
		// getString call throws.
		Bundle extras = getIntent().getExtras();
		id = extras.getString("id");
		HashMap<String, String> user = session.getUserDetails();
		email = user.get("email");
		des = extras.getString("itemsdes");
		pri = extras.getString("itemspri");
		pri1 = extras.getString("itemspri1");
		qt = extras.getString("itemsqt");
		name = extras.getString("name");
		addr1 = extras.getString("addr1");
		addr2 = extras.getString("addr2");
		city = extras.getString("city");
		state = extras.getString("state");
		zip = extras.getString("zip");
		phone = extras.getString("phone");
		taxamt = extras.getString("taxamt");
		taxrate = extras.getString("taxrate");
		ordersource = extras.getString("ordersource");
		iprovider = extras.getString("iprovider");
		orderamt = extras.getString("orderamt");

		// When this is false, neither the per-item envelopes nor the sales-order request is sent.
		check = ConnectionCheck.isNetworkAvail(PdfGen.this);
		// Create a Simple date format
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

		Date today = new Date();
		// Using DateFormat format method we
		// can create a string
		// representation of a date with the
		// defined format.
		String formattedDate = sdf.format(today);

		mCartList = ShoppingCartHelper.getCart();
		Log.e("mlist", "--->" + mCartList.size());

		// Only the last cart item's values survive the loop; with an empty cart, id, des, pri and
		// qt keep the values from the extras.
		for (int i = 0; i < mCartList.size(); i++) {
			id = mCartList.get(i).getId();
			des = mCartList.get(i).getDesc();
			pri = String.valueOf(mCartList.get(i).getPrice());
			qt = String.valueOf(mCartList.get(i).getQty());
			Log.e("id", "-->" + id);

		}

		Log.e("name1", "-->" + name);
		Log.e("name2", "-->" + addr1);
		Log.e("name3", "-->" + addr2);
		Log.e("name4", "-->" + city);
		Log.e("name5", "-->" + state);
		Log.e("name6", "-->" + zip);
		Log.e("name7", "--->" + phone);
		Log.e("name8", "--->" + taxamt);
		Log.e("name9", "--->" + taxrate);
		Log.e("name10", "--->" + ordersource);
		Log.e("name11", "--->" + iprovider);

		String Appcode = getResources().getString(R.string.App_code);
		Log.e("Appcode", "--->" + Appcode.toString());
		if (check) {
			// Any exception in this block is caught and ignored, so a failure part way leaves
			// later items and the sales-order request unsent.
			try {
				for (int i = 0; i < mCartList.size(); i++) {
					String x = "X";
					double proprice = mCartList.get(i).getPrice();
					int qty = mCartList.get(i).getQty();
					String code = mCartList.get(i).getCode();
					// querystatus is only logged; what goes to the server is the formatted
					// envelope below.
					String querystatus = "exec ios_add_ios_order status =  "
							+ code + "," + x + "" + qty + "," + proprice + ","
							+ model + "";
					Log.d("sample quote", querystatus);

					String soapenp = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><isql xmlns=\"http://tempuri.org/\"><UserId>YOUR_USER_ID</UserId><UserPassword>YOUR_PASSWORD</UserPassword><ssql>%s '%s','%s','%s','%d','%s'</ssql></isql></soap:Body></soap:Envelope>";

					// The five values fill the placeholders in this order, with qty as the only
					// %d, so code "A1", qty 2 and price 3.5 give ssql "exec ios_add_ios_order
					// 'A1','X','<model>','2','3.5'", with the device model as the fourth value.
					Envelope = String.format(soapenp, "exec ios_add_ios_order",
							code, x, model, qty, proprice);
					new BackgroundLoad(Envelope);

				}

				// The template has sixteen ? placeholders, and sixteen values follow in the sql
				// call, state appearing twice.
				String queryConsumer = "exec iConsumer_SalesOrder ?,'iOSConsum', 'Y',?,?,?,?,?,?,?,'','','','','','','','',?,?,?,'','','','',?,'',?,?,?,?,''";

				String checkSqlstr = RensaDexConfig.sql(queryConsumer, model, email, name, addr1, addr2, city, state, zip,
						taxamt, taxrate, state, ordersource, longitude, latitude, phone, iprovider);

				// The full URL is the single argument, which doInBackground reads as urls[0].
				new iConsumer()
						.execute(new String[] { "http://store.example:90/JSONTEST/api/Cusval?uname=YOUR_USER_ID&pwd=YOUR_PASSWORD&sql="
								+ checkSqlstr });
			} catch (Exception e) {

			}
		}
		write = (Button) findViewById(R.id.btnwrite);
		read = (Button) findViewById(R.id.btnread);

		write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The read button also builds its path from filename, so pressing read before
				// write gives the path "/sdcard/null.pdf".
				filename = "ExampleHardware";

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.leestoolslogo);
				// The logo is written as a PNG into a folder under external storage, replacing the
				// same file on every press.
				File filepath = Environment.getExternalStorageDirectory();

				// Create a new folder in SD Card
				File dir = new File(filepath.getAbsolutePath() + "/Save Image Tutorial/");
				dir.mkdirs();

				// Create a name for the saved image
				File file = new File(dir, "myimage.png");

				Toast.makeText(PdfGen.this, "Image Saved to SD Card",
						Toast.LENGTH_SHORT).show();

				try {

					OutputStream output = new FileOutputStream(file);

					// Compress into png format image from 0% - 100%
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
					output.flush();
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Same as the loop in onCreate: only the last cart item's values remain in id,
				// des, pri and qt.
				for (int i = 0; i < mCartList.size(); i++) {
					id = mCartList.get(i).getId();
					des = mCartList.get(i).getDesc();
					pri = String.valueOf(mCartList.get(i).getPrice());
					qt = String.valueOf(mCartList.get(i).getQty());
					Log.e("id", "-->" + id);

				}

				// Fourteen values are added in a fixed order, name first and orderamt last;
				// orderno is null here if iConsumer has not yet parsed a response.
				in.add(name);
				in.add(addr1);
				in.add(addr2);
				in.add(city);
				in.add(state);
				in.add(zip);
				in.add(phone);
				in.add(orderno);
				in.add(formattedDate);
				in.add(taxamt);
				in.add(taxrate);
				in.add(ordersource);
				in.add(iprovider);
				in.add(orderamt);

				Log.e("id5", "-->" + id);
				Log.e("arraylist", "--->" + in);

				FileOperations fop = new FileOperations();
				fop.write(filename, in);
				
				if (fop.write(filename, in) == true) {
					Toast.makeText(getApplicationContext(),
							filename + ".pdf created", Toast.LENGTH_SHORT)
							.show();

					// The attachment path is built from filename and passed to the mail app as a
					// file Uri.
					String readfilename = "/sdcard/" + filename + ".pdf";

					if (readfilename != null) {
						String[] TO = { email };
						Intent emailIntent = new Intent(
								Intent.ACTION_SEND);
						emailIntent.setData(Uri.parse("mailto:"));
						emailIntent.setType("text/plain");
						emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								"Example Hardware");
						emailIntent.putExtra(Intent.EXTRA_TEXT,
								"Thank you for purchasing our product");
						emailIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(readfilename)));

						try {
							// The activity finishes only after the chooser starts; if no mail app
							// is found it stays open and shows a toast.
							startActivity(Intent.createChooser(emailIntent,
									"Send mail..."));
							PdfGen.this.finish();
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(PdfGen.this,
									"There is no email client installed.",
									Toast.LENGTH_SHORT).show();
						}

					}
				} else {
					Toast.makeText(getApplicationContext(), "I/O error",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the mail with whatever file exists at this path without writing it first.
				String readfilename = "/sdcard/" + filename + ".pdf";
				if (readfilename != null) {
					String[] TO = { email };
					Intent emailIntent = new Intent(
							Intent.ACTION_SEND);
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							"Example Hardware");
					emailIntent.putExtra(Intent.EXTRA_TEXT,
							"Thank you for purchasing our product");
					emailIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(readfilename)));

					try {
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));
						PdfGen.this.finish();
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(PdfGen.this,
								"There is no email client installed.",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "File not Found",
							Toast.LENGTH_SHORT).show();
					filecon.setText(null);
				}

			}

		});

	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean serviceconnected(boolean isconnected) {
		return false;
	}

	@Override
	public void getRemoteStyleInfo(List<GridItem> msrp) {

	}

	/**
	 * Sends the sales-order request off the UI thread, shows a cancel-proof loading dialog
	 * meanwhile, and leaves the parsed order number in the activity's orderno field.
	 */
	public class iConsumer extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressdialog;
		SweetAlertDialog pDialog;
		AnimationDrawable frameAnimation;
		ImageView progressimage;

		@Override
		protected Boolean doInBackground(String... urls) {

			try {

				HttpClient httpclient = new DefaultHttpClient();

				HttpGet httpget = new HttpGet(urls[0]);

				HttpResponse res = httpclient.execute(httpget);

				// The status code is only logged; the body is read whatever the code is.
				int code = res.getStatusLine().getStatusCode();
				Log.e("status", code + "");

				HttpEntity entity = res.getEntity();

				is = entity.getContent();

				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				final StringBuilder sb = new StringBuilder();

				// res_result is reassigned after every line, so it ends as the whole body with a
				// newline after each line.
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

				// The body is expected to be an object whose "Result" array holds objects with an
				// "SQLResults" string; orderno keeps the value of the last element read.
				JSONObject jsonobj = new JSONObject(res_result);

				JSONArray jsonarr = jsonobj.getJSONArray("Result");

				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					orderno = jsonobj2.getString("SQLResults");

					Log.e("order no", orderno);

				}

			} catch (JSONException e) {

			}
			// Always returns null, so onPostExecute receives null and ignores it.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is shown before its content view is set, since the loading layout
			// replaces the dialog's content.
			progressdialog = new ProgressDialog(PdfGen.this, R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);

			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);

			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// Posting start to the image's queue runs it after the dialog layout has been
			// attached, when the frame animation can start.
			progressimage.post(new Runnable() {

				@Override
				public void run() {
					frameAnimation.start();
				}
			});

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Runs on the UI thread once the background step returns, whether or not the request
			// succeeded.
			progressdialog.dismiss();
			frameAnimation.stop();

		}

	}

}
