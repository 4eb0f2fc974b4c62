/*
 * Shows the checkout summary before payment: the delivery address from the launching intent, the
 * cart's weight and subtotal, and the tax and grand total. On create it computes subtotal and
 * weight from the shopping cart. When a network connection is found, it starts two background
 * requests to one web service, one for the state's tax rate and one for the order source. The tax
 * task's result fills the tax and total views and enables or disables the proceed button.
 * Proceeding packs the address, tax, order source and grand total into a bundle for PdfGen, and
 * the shipping button opens a dialog listing the labels collected in listfedex.
 */
package com.rensadex.amanaDs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.rensadex.amanaDs.sharedper.SessionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ShipmentShow extends Activity  implements View.OnClickListener{

	Button tabforshipcost;
	/**
	 * Snapshot of listfedex taken each time ship() runs; the dialog's click listener indexes into
	 * it.
	 */
	CharSequence[] charSequenceItems = null;  
	/**
	 * The stream, current line and accumulated response body are fields shared by both HTTP tasks,
	 * not locals.
	 */
	InputStream inputStream;
	String line = null;
	String res_result = null;
	String quantity;
	String price;
	String desc = null;
	String price1;
	String id;
	String itemDescription;
	TextView nameview, addr1view, addr2view, cityview, stateview, zipview, phoneview; 
	String name, addr1, addr2, city, state, zip, phone;
	Button changeaddr, procedpay;
	/**
	 * Tax rate string from the service; it stays null until taxclass parses one, and taxcal then
	 * yields 0.
	 */
	String Tax;
	String provider;
	/**
	 * Filled by IosConfig and forwarded to PdfGen as "ordersource".
	 */
	String gordersource;
	
	String totaltaxamt;
	/**
	 * Cart total plus tax, rounded to two decimals; sent to PdfGen as "orderamt".
	 */
	float orderGrandTotal = 0.0f;

	TextView weight;
	TextView tax, subtotal ,total,ordershipcost;
	ProgressDialog dialog;
	SessionManager session;
	
	/**
	 * The ServiceType elements from the last FedEx parse, read by the same task's loop.
	 */
	NodeList nodelist;
	FedEx fedExTask ;
	
	private ShipmentDetails shipmentDetails;
	float cartweight  ;
	float carttotal ;
	boolean check;
	List<CartItem> cartItems ;
	/**
	 * Shipping labels, each a description followed directly by its amount, shown by ship().
	 */
	List<String> listfedex;
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipmentshow);
		getActionBar().hide();
		nameview = (TextView) findViewById(R.id.namev);
		addr1view = (TextView) findViewById(R.id.addr1v);
		addr2view = (TextView) findViewById(R.id.addr2v);
		cityview = (TextView) findViewById(R.id.cityv);
		stateview = (TextView) findViewById(R.id.statev);
		zipview = (TextView) findViewById(R.id.zipv);
		phoneview = (TextView) findViewById(R.id.phonev);
		
		changeaddr = (Button) findViewById(R.id.changebtn);
		procedpay = (Button) findViewById(R.id.proced);
		
		tax = (TextView) findViewById(R.id.ordertax);
		ordershipcost = (TextView) findViewById(R.id.shipcost);
		total = (TextView) findViewById(R.id.totalamt);
		subtotal = (TextView) findViewById(R.id.subtotalv);
		weight = (TextView) findViewById(R.id.weightv);	
		tabforshipcost = (Button) findViewById(R.id.tabprice);
		
		// Internet Connection is Present 
		check = ConnectionCheck.isNetworkAvail(this);
		
		// The activity itself handles this button, so its onClick opens the shipping dialog.
		tabforshipcost.setOnClickListener(this);
		session = new SessionManager(this);
		
		listfedex = new ArrayList<String>();
		fedExTask = new FedEx() ;
		
		// For cart Items 
		cartItems =  ShoppingCartHelper.getCart();
		
		// shipment details 
		shipmentDetails = new ShipmentDetails();
		// An inner-class instance bound to shipmentDetails, fed the current cart and the
		// application context.
		ShipmentDetails.Calculation calculation = shipmentDetails.new Calculation(cartItems, this.getApplication());
		carttotal = calculation.updateMyCartTotal()  ;
		cartweight = calculation.updateMyTotalWeight()  ;
		
		String floatcartweight = Float.toString(cartweight) ;
		String floatcarttotal = Float.toString(carttotal) ;
		
		// Float.toString keeps at least one decimal, so a weight of 2.5 shows as "2.5Lbs*".
		weight.setText(floatcartweight+"Lbs*");
		weight.setTextColor(Color.RED);
		subtotal.setText("$"+ floatcarttotal);

		// The launching activity must supply these extras; a missing key just gives a null string.
		Bundle value = getIntent().getExtras();
		name = value.getString("name");
		addr1 = value.getString("addr1");
		addr2 = value.getString("addr2");
		city = value.getString("city");
		state = value.getString("state");
		zip = value.getString("zip");
		phone = value.getString("phone");
		provider = value.getString("provider");

		nameview.setText(name);
		addr1view.setText(addr1);
		addr2view.setText(addr2);
		cityview.setText(city);
		stateview.setText(state);
		zipview.setText(zip);
		phoneview.setText(phone);

		// Without a connection neither task runs, so Tax stays null and the tax and total views
		// keep their layout text.
		if (check) {

			try {

				// The tax query is built from the shipping state and sent as the sql parameter of
				// the request.
				String checkSqlstr = RensaDexConfig.sql("iConsumer_getTaxRate ?", state);
				
			    String http = "http://store.example:90/JSONTEST/api/Cusval?uname=USERNAME&pwd=PASSWORD";
	
				taxclass task = new taxclass();
				task.execute(new String[] { http + "&sql=" + checkSqlstr });

				// This query is URL-encoded here because its spaces, commas and quotes can't go
				// raw into the query string.
				String Sqlstr = URLEncoder.encode("select validShipMethodString, user5 as iosOrderSource, "
								+ "HandlingAmountFedex, HandlingPercentFedex, HandlingAmountUPS, HandlingPercentUPS, "
								+ "HandlingAmountFedexFreight, HandlingPercentFedexFreight, shipFromZip, OrderMinAmt, UsePublishedRate "
								+ "from iConsumer_iosConfig where code='s'",
								"UTF-8");

				IosConfig task1 = new IosConfig();
				task1.execute(new String[] { http + "&sql=" + Sqlstr });

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		

		// Going back returns to the address screen, so this is how the address is changed.
		changeaddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		procedpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tax amount is read back from the view, so it carries the "$" prefix that
				// taxclass wrote.
				totaltaxamt = tax.getText().toString();

				// Pass name, addr1, addr2, city, state,
				Bundle bundle = new Bundle();
				// Each cart item's values are written under the same fixed keys in one shared
				// bundle.
				for (int i = 0; i < cartItems.size(); i++) {

					id = cartItems.get(i).getId();
					itemDescription = cartItems.get(i).getDesc();
					price = String.valueOf(cartItems.get(i).getPrice());
					quantity = String.valueOf(cartItems.get(i).getQty());

					bundle.putString("id", id);
					bundle.putString("itemsdes", itemDescription);
					bundle.putString("itemspri", price);
					bundle.putString("itemspri1", price1);
					bundle.putString("itemsqt", quantity);

					Log.e("id4", "--->" + id);
				}

				bundle.putString("name", name);
				bundle.putString("addr1", addr1);
				bundle.putString("addr2", addr2);
				bundle.putString("city", city);
				bundle.putString("state", state);
				bundle.putString("zip", zip);
				bundle.putString("phone", phone);
				bundle.putString("taxrate", Tax);
				bundle.putString("taxamt", totaltaxamt);
				bundle.putString("ordersource", gordersource);
				bundle.putString("iprovider", provider);
				// The grand total is the value taxclass computed; if that task has not finished it
				// is still 0.
				bundle.putString("orderamt", String.valueOf(orderGrandTotal));
				
				
				Intent intent = new Intent(getApplicationContext(), PdfGen.class);
				intent.putExtras(bundle);
				// Custom enter animations are passed as activity options with the start call.
				Bundle animationOptions = ActivityOptions.makeCustomAnimation(
						getApplicationContext(), R.anim.animation1,
						R.anim.animation2).toBundle();
				startActivity(intent, animationOptions);
			}

		});

	}

	/**
	 * Lists whatever listfedex holds at the moment of the click; selecting an entry only changes
	 * the button's label.
	 */
	public void ship() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		charSequenceItems = listfedex.toArray(new CharSequence[listfedex.size()]);

		// The builder's items are the snapshot array, so labels added later appear only on the
		// next call.
		builder.setTitle("Choose Shipping Method ").setItems( charSequenceItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						tabforshipcost.setText(charSequenceItems[which]);
					}
				});

		final AlertDialog alertdialog = builder.create();

		alertdialog.show();
	}
	
	// Fedex Tab Start  
	
	class FedEx extends AsyncTask<String, Void, Boolean> {

		/**
		 * Loading overlay shared by onPreExecute and onPostExecute of this task.
		 */
		ProgressDialog progressdialog;
		ImageView progressimage;
		AnimationDrawable frameAnimation;

		/**
		 * Fetches XML from the given URL and appends one label per ServiceType element to
		 * listfedex; it always returns null.
		 */
		@Override
		protected Boolean doInBackground(String... Url) {
			
		try {
		URL url = new URL(Url[0]);
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new InputSource(url.openStream()));
		// Normalizing merges adjacent text nodes, so getNode's first child holds the full text of
		// a tag.
		doc.getDocumentElement().normalize();
		
		 nodelist = doc.getElementsByTagName("ServiceType");
	    	} catch (Exception e) {
	    		Log.e("Error", e.getMessage());
	    		e.printStackTrace();
	    	}
			
			// Only element nodes are read; other node types in the list are skipped.
			for (int temp = 0; temp < nodelist.getLength(); temp++) {

				Node nNode = nodelist.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;

					String amt = getNode("TotalAmount",eElement);
					desc = getNode("Description", eElement);
					// The two parts are joined without a separator, e.g. "Ground" and "12.50" give
					// "Ground12.50".
					String shipcost = desc + amt  ;
					listfedex.add(shipcost);
					
					Log.e("FedEx",desc);
					Log.e("", shipcost);
					Log.e("", amt);
							
				}
			}
			
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A transparent-styled dialog whose content is swapped for the loading layout after
			// show().
			progressdialog = new ProgressDialog(ShipmentShow.this,
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// The animation start is posted to the image view so it runs once the view is attached
			// and drawn.
			progressimage.post(new Runnable() {
				public void run() {
					frameAnimation.start();
				}
			});
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressdialog.dismiss();
			frameAnimation.stop();

		}
		
	}
	
	/**
	 * Returns the text of the first descendant with the given tag, taken from that element's first
	 * child node.
	 */
	private static String getNode(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();

        Node nValue = nlList.item(0);
 
		return nValue.getNodeValue();
	}
	
	/**
	 * TAX calculation method
	 */
	class taxclass extends AsyncTask<String, Void, Boolean> {

		/**
		 * Reads the whole response body as text, then takes the SQLTaxRate of each entry in the
		 * "Result" array; the last one read wins.
		 */
		@Override
		protected Boolean doInBackground(String... Url) {
			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet post = new HttpGet(Url[0]);
				HttpResponse resp = httpClient.execute(post);

				int status = resp.getStatusLine().getStatusCode();
				Log.e("status", "" + status);

				HttpEntity entity = resp.getEntity();
				// The body is decoded with the platform default charset, which on Android is
				// UTF-8.
				inputStream = entity.getContent();
				// json is UTF-8 by default
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder();

				// res_result is refreshed after every line, so it holds everything read so far if
				// reading stops early.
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
				// A body that is not a JSON object with a "Result" array throws JSONException,
				// which is swallowed, leaving Tax unchanged.
				JSONObject jobj = new JSONObject(res_result);
				JSONArray jsonarr = jobj.getJSONArray("Result");

				for (int i = 0; i <= jsonarr.length(); i++) {

					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					Tax = jsonobj2.getString("SQLTaxRate");

				}
			} catch (JSONException e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// taxcal is run twice on the same inputs, once for the label and once for the total.
			tax.setText("$" + String.valueOf(taxcal()));

			float taxAmount = taxcal();
			float tempordertotal = carttotal + taxAmount ;
			
			// Pinning the US locale keeps the decimal separator a dot, so Float.parseFloat can
			// read the result back; e.g. 100 + 8.25 formats as "108.25".
			DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
			String temp = df.format(tempordertotal);
			orderGrandTotal = Float.parseFloat(temp);

			// The pattern drops trailing zeros, so 21.40 is shown as "$21.4".
			total.setText("$"+ String.valueOf(orderGrandTotal));
			// without a tax rate the order's total is not known, so it can't go on
			procedpay.setEnabled(Tax != null);

		}

		/**
		 * Computes carttotal × rate / 100 rounded to two decimals; e.g. 19.99 at rate 7 gives
		 * 1.3993, formatted "1.4", returning 1.4.
		 */
		public float taxcal() {

			float totaltax = 0.0f;

			try {

				// A null or non-numeric Tax throws here and the catch returns 0.0, so the tax
				// shows "$0.0".
				float taxfloat = Float.parseFloat(Tax);

				DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
				String temp = df.format(carttotal * taxfloat / 100);

				totaltax = Float.parseFloat(temp);

			} catch (Exception e) {
			}

			return totaltax;
		}
	}
	
	/**
	 * Only the shipping button is registered with this listener, so every call opens the shipping
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		ship();
		
	}
	
	 /**
	    * back activity animation
	    */
	@Override
	public void onBackPressed() {
	super.onBackPressed();
	// The exit animation is set after the activity finishes, which is when Android applies it.
	overridePendingTransition(R.anim.back_animation1,R.anim.back_animation2);
	}
	
	
	/**
	 * Fetches the store's configuration row and stores an order source value in gordersource,
	 * showing the loading overlay meanwhile.
	 */
	class IosConfig extends AsyncTask<String, Void, Boolean> {

		ProgressDialog progressdialog;
		ImageView progressimage;
		AnimationDrawable frameAnimation;

		@Override
		protected Boolean doInBackground(String... Url) {
			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet post = new HttpGet(Url[0]);
				HttpResponse resp = httpClient.execute(post);

				int status = resp.getStatusLine().getStatusCode();
				Log.e("status", "" + status);

				HttpEntity entity = resp.getEntity();
				inputStream = entity.getContent();
				// json is UTF-8 by default
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder();

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
					res_result = sb.toString();
				}

			} catch (Exception e) {
			}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}

			try {
				JSONObject jobj = new JSONObject(res_result);
				JSONArray jsonarr = jobj.getJSONArray("Result");

				for (int i = 0; i <= jsonarr.length(); i++) {

					JSONObject jsonobj2 = jsonarr.getJSONObject(i);
					// The value read from "iosOrderSource" is replaced by the one read from "code"
					// on the next line.
					gordersource = jsonobj2.getString("iosOrderSource");
					gordersource = jsonobj2.getString("code");
					Log.e("ios", gordersource);

				}
			} catch (JSONException e) {

			}

			return null;
		}

		/**
		 * before dispatching the http request display the progress dialog
		 */

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new ProgressDialog(ShipmentShow.this,
					R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);
			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			progressimage.post(new Runnable() {
				public void run() {
					frameAnimation.start();
				}
			});
		}

		/**
		 * The overlay is dismissed whether or not the request succeeded; the result flag is always
		 * null.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressdialog.dismiss();
			frameAnimation.stop();
		}
	}
	
	
}
