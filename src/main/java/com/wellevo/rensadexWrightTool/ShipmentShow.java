/*
 * Shows a delivery address from the previous screen with the cart's subtotal and weight, fetches a
 * tax rate and an order-source setting from a web service, and hands it all to PdfGen when the
 * user proceeds. onCreate fills the views from ShoppingCartHelper's cart and the intent extras,
 * and starts taxclass and IosConfig only when ConnectionCheck reports a network. taxclass's
 * onPostExecute sets the tax text, orderGrandTotal and the total, and enables the proceed button
 * only if a rate was parsed. IosConfig sets gordersource. The ship-cost button opens a chooser
 * over listfedex, whose entries the FedEx task builds from ServiceType elements of an XML reply.
 */
package com.wellevo.rensadexWrightTool;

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
import com.wellevo.rensadexWrightTool.sharedper.SessionManager;
import com.rensadex.amanaDs.PdfGen;
import com.rensadex.amanaDs.ShipmentDetails;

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

public class ShipmentShow extends Activity implements View.OnClickListener{


	TextView nameview,addr1view,addr2view,cityview,stateview,zipview,phoneview,tax,ordershipcost,total,subtotal,weight;
	Button changeaddr,procedpay,tabforshipcost;

	/**
	 * Copied from the intent extras in onCreate and sent on unchanged to PdfGen.
	 */
	String name,addr1,addr2,city,state,zip,phone;

	/**
	 * The tax view's text as shown at click time, so it carries the leading "$", e.g. "$8.25".
	 */
	String totaltaxamt;

	/**
	 * These three are written by the reading loops of both taxclass and IosConfig.
	 */
	InputStream inputStream = null;
	String line = null;
	String res_result = null;
	/**
	 * Cart total plus tax, kept to at most two decimals; stays 0 until taxclass's onPostExecute
	 * runs.
	 */
	float orderGrandTotal = 0;
	private ShipmentDetails shipmentDetails;

	List<CartItem> cartItems;
	String id,des,pri,qt,pri1;
	float carttotal;
	float cartweight;
	/**
	 * Set by IosConfig's background work; null if that request fails or returns no rows.
	 */
	String gordersource;

	/**
	 * Tax rate as a percent string, e.g. "8.25"; null until taxclass parses one.
	 */
	String Tax;

	boolean check;


	SessionManager session;
	ProgressDialog dialog;

	String provider;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipmentshow);

		android.app.ActionBar mActionBar = getActionBar();
		mActionBar.hide();

		nameview = (TextView)findViewById(R.id.namev);
		addr1view = (TextView)findViewById(R.id.addr1v);
		addr2view = (TextView)findViewById(R.id.addr2v);
		cityview = (TextView)findViewById(R.id.cityv);
		stateview = (TextView)findViewById(R.id.statev);
		zipview = (TextView)findViewById(R.id.zipv);
		phoneview = (TextView)findViewById(R.id.phonev);
		changeaddr = (Button)findViewById(R.id.changebtn);
		procedpay = (Button)findViewById(R.id.proced) ;
		tax = (TextView)findViewById(R.id.ordertax);
		ordershipcost = (TextView)findViewById(R.id.shipcost);
		total = (TextView)findViewById(R.id.totalamt);
		subtotal = (TextView)findViewById(R.id.subtotalv);
		weight = (TextView)findViewById(R.id.weightv);
		tabforshipcost = (Button)findViewById(R.id.tabprice);

		// Checked once at creation; if false, no request starts and the tax and total views keep
		// their layout text.
		check = ConnectionCheck.isNetworkAvail(ShipmentShow.this);

		tabforshipcost.setOnClickListener(this);
		session = new SessionManager(this);


		// Created here so ship() can build a chooser even before any entries exist.
		listfedex = new ArrayList<String>();
		fedEx = new FedEx();

		cartItems = ShoppingCartHelper.getCart();

		shipmentDetails = new ShipmentDetails();
		// Calculation is an inner class of ShipmentDetails, so it needs an instance to be built.
		ShipmentDetails.Calculation ct= shipmentDetails.new Calculation(cartItems, getApplication());

		carttotal = Float.valueOf(ct.updateMyCartTotal());
		cartweight = Float.valueOf(ct.updateMyTotalWeight());

		String floatcartweight = Float.toString(cartweight);
		String floatcarttotal = Float.toString(carttotal);

		// A weight of 12.5 shows as "12.5Lbs*".
		weight.setText(floatcartweight+"Lbs*");
		weight.setTextColor(Color.RED);
		subtotal.setText("$"+floatcarttotal);


		// getExtras returns null when the intent carries no extras, so the caller must always
		// supply them.
		Bundle extras = getIntent().getExtras();
		name = extras.getString("name");
		addr1 = extras.getString("addr1");
		addr2 = extras.getString("addr2");
		city = extras.getString("city");
		state = extras.getString("state");
		zip = extras.getString("zip");
		phone = extras.getString("phone");
		provider = extras.getString("provider");


		nameview.setText(name);
		addr1view.setText(addr1);
		addr2view.setText(addr2);
		cityview.setText(city);
		stateview.setText(state);
		zipview.setText(zip);
		phoneview.setText(phone);



		// asynctask for taxclass and iosconfig


			try{

				if(check){
					// The state from the address selects which tax rate the service returns.
					String checkSqlstr = RensaDexConfig.sql("iConsumer_getTaxRate ?", state);
					taxclass tx = new taxclass();
					// On API 11 and later, execute queues tasks on AsyncTask's serial executor, so
					// this task's background work finishes before IosConfig's starts.
					tx.execute("http://store.example:90/JSONTEST/api/Cusval?uname=USERNAME&pwd=PASSWORD&sql=" + checkSqlstr);

					// URL-encoded so the SQL text survives as a single query parameter.
					String Sqlstr = URLEncoder.encode("select validShipMethodString, user5 as iosOrderSource, HandlingAmountFedex, HandlingPercentFedex, "
							+ "HandlingAmountUPS, HandlingPercentUPS, HandlingAmountFedexFreight, HandlingPercentFedexFreight, shipFromZip, OrderMinAmt, "
							+ "UsePublishedRate from iConsumer_iosConfig where code='s'","UTF-8");
					IosConfig ios = new IosConfig();
					ios.execute("http://store.example:90/JSONTEST/api/Cusval?uname=USERNAME&pwd=PASSWORD&sql=" + Sqlstr);
				}
			}catch(Exception e){
				e.printStackTrace();
			}


		changeaddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Returning to the previous screen lets the address be edited; the override below
				// adds the back animation.
				onBackPressed();
			}
		});

		procedpay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				totaltaxamt = tax.getText().toString();

				Bundle bundle = new Bundle();

				for(int i=0;i<cartItems.size();i++){
					id = cartItems.get(i).getId();
					des = cartItems.get(i).getDesc();
					pri = String.valueOf(cartItems.get(i).getPrice());
					qt = String.valueOf(cartItems.get(i).getQty());

					bundle.putString("id", id);
					bundle.putString("itemsdes", des);
					bundle.putString("itemspri", pri);
					bundle.putString("itemspri1", pri1);
					bundle.putString("itemsqt", qt);

					Log.e("id4","--->"+id);	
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
				bundle.putString("iprovider",provider);
				// Reads 0 if the tax task has not yet finished.
				bundle.putString("orderamt", String.valueOf(orderGrandTotal));

				Intent intent = new Intent(getApplicationContext(),PdfGen.class);
				intent.putExtras(bundle);

				Bundle animationOptions =
						ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1,R.anim.animation2).toBundle();
				startActivity(intent, animationOptions);




			}
		});


	}

	/**
	 * Builds a chooser from whatever listfedex holds at call time; picking an entry only relabels
	 * the ship-cost button.
	 */
	public void ship(){


		AlertDialog.Builder builder = new AlertDialog.Builder(ShipmentShow.this);
		// Kept in a field so the click callback can index the chosen entry by position.
		charSequenceItems = listfedex.toArray(new CharSequence[listfedex.size()]);
		builder.setTitle("Choose Shipping Method ").setItems(charSequenceItems, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tabforshipcost.setText(charSequenceItems[which]);
			}

		});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();



	}

	List<String> listfedex;
	FedEx fedEx;

	NodeList nodelist;
	/**
	 * Fetches an XML document from the given URL and adds one "description plus amount" string per
	 * ServiceType element to listfedex.
	 */
	class FedEx extends AsyncTask<String,Void,Boolean>{

		ProgressDialog progressdialog;
		AnimationDrawable frameAnimation;
		ImageView progressimage;

		@Override
		protected Boolean doInBackground(String... Url) {


			try {

				URL url = new URL(Url[0]);

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Entity references stay unexpanded while parsing the remote document.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();

				Document doc = db.parse(new InputSource(url.openStream()));
				// Normalizing merges adjacent text nodes, so getNode's first child holds the whole
				// value.
				doc.getDocumentElement().normalize();

				nodelist = doc.getElementsByTagName("ServiceType");

			} catch (Exception e) {

				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}


			for ( int temp = 0; temp < nodelist.getLength(); temp++) {
				Node nNode = nodelist.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					Element eElement = (Element) nNode;

					String	amt = getNode( "TotalAmount", eElement);
					desc = getNode( "Description", eElement);
					// No separator is added: "Ground" and "12.40" give "Ground12.40".
					String shipcost = desc + amt;

					listfedex.add(shipcost);

					Log.e("FedEx",desc);
					Log.e("", shipcost);
					Log.e("", amt);
				}
			}

			// The result is not read by onPostExecute, which only clears the loading dialog.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A non-cancelable transparent dialog showing the loading layout blocks input while
			// the request runs.
			progressdialog = new ProgressDialog(ShipmentShow.this, R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);

			progressimage = (ImageView)progressdialog.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);	

			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			// Starting through post defers the frame animation until the image is attached in the
			// shown dialog.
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
	 * Returns the text of the first sTag element under eElement, e.g. "12.40" for
	 * <TotalAmount>12.40</TotalAmount>; a missing tag or an empty element makes a call on null
	 * throw.
	 */
	private static String getNode(String sTag, Element eElement ) {

		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue();
	}


	/**
	 * Holds the description of the most recently parsed ServiceType.
	 */
	String desc = null;

	/**
	 * Only tabforshipcost registers this activity as its listener, so every click here opens the
	 * shipping chooser.
	 */
	@Override
	public void onClick(View v)  {
		ship();

	}	

	CharSequence[] charSequenceItems = null;




	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the back transition in place of the default one.
		overridePendingTransition(R.anim.back_animation1,R.anim.back_animation2);
	}



	// TAX CLASS

	class taxclass extends AsyncTask<String,Void,Boolean>{


		@Override
		protected Boolean doInBackground(String... urls) {

			try{
				// Reads the whole reply body into res_result, one line at a time, appending "\n"
				// to each line.
				HttpClient httpclient = new DefaultHttpClient();

				HttpGet httpget = new HttpGet(urls[0]);

				HttpResponse res = httpclient.execute(httpget);

				int code = res.getStatusLine().getStatusCode();
				Log.e("status",""+code);

				HttpEntity entity = res.getEntity();
				inputStream = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder();

				while((line = reader.readLine())!= null){
					sb.append(line+"\n");
					// Updated after each line, so after the loop it holds the full text; it stays
					// null when nothing was read.
					res_result = sb.toString();
				}

				// JSON
				Log.e("json",res_result);


			}catch(Exception e){
			}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}
			try{
				JSONObject jsonobj = new JSONObject(res_result);

				// Expects {"Result":[{"SQLTaxRate":...}]}; Tax is overwritten by each row, ending
				// with the last row's value.
				JSONArray jsonarr = jsonobj.getJSONArray("Result");

				for(int i=0;i<=jsonarr.length();i++){

					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					Tax = jsonobj2.getString("SQLTaxRate");

				}
			}catch(JSONException je){

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// taxcal gives 0 when Tax is null or unparsable, so the view then shows "$0.0".
			tax.setText("$"+String.valueOf(taxcal()));

			// ADD THE ORDERTOTAL + TAX
			float taxAmount = Float.valueOf(taxcal());

			float tempordertotal = carttotal + taxAmount;


			// "###.##" keeps at most two decimals and no grouping; US symbols force a dot so
			// Float.parseFloat can read it back. With carttotal 100 and tax 8.25 the total is
			// 108.25.
			DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
			String temp = df.format(tempordertotal);
			orderGrandTotal = Float.parseFloat(temp);

			total.setText("$"+String.valueOf(orderGrandTotal));
			// without a tax rate the order's total is not known, so it can't go on
			procedpay.setEnabled(Tax != null);

		}

		/**
		 * Tax amount is carttotal times the percent rate over 100, rounded to two decimals by
		 * DecimalFormat's default half-even mode: 19.99 at "7" gives 1.3993, formatted "1.4". A
		 * null or non-numeric Tax throws inside the try, leaving 0.
		 */
		public float taxcal(){

			float totaltax = 0;
			try{
				float taxfloat = Float.parseFloat(Tax);

				DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
				String temp = df.format((carttotal * taxfloat)/100);
				totaltax = Float.parseFloat(temp);

			}catch(Exception exc){

			}

			return totaltax;
		}
	}



	// IOS CONFIG 
	class IosConfig extends AsyncTask<String,Void,Boolean>{

		ProgressDialog progressdialog;
		AnimationDrawable frameAnimation;
		ImageView progressimage;

		@Override
		protected Boolean doInBackground(String... urls) {

			try{
				HttpClient httpclient = new DefaultHttpClient();

				HttpGet httpget = new HttpGet(urls[0]);

				HttpResponse res = httpclient.execute(httpget);

				int code = res.getStatusLine().getStatusCode();
				Log.e("status",""+code);

				HttpEntity entity = res.getEntity();
				inputStream = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder();

				while((line = reader.readLine())!= null){
					sb.append(line+"\n");
					res_result = sb.toString();
				}


			}catch(Exception e){
			}
			// nothing was read, e.g. the request failed
			if (res_result == null) {
				return null;
			}
			// gordersource is global
			try{
				// Expects the same {"Result":[...]} shape as the tax reply.
				JSONObject jsonobj = new JSONObject(res_result);

				JSONArray jsonarr = jsonobj.getJSONArray("Result");

				for(int i=0;i<=jsonarr.length();i++){

					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					gordersource = jsonobj2.getString("iosOrderSource");


					gordersource = jsonobj2.getString("code");
					Log.e("ios",gordersource);
				}
			}catch(JSONException je){

			}

			return null;
		}



		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Same blocking loading dialog as the FedEx task, shown on the UI thread before the
			// request starts.
			progressdialog = new ProgressDialog(ShipmentShow.this, R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);

			progressimage = (ImageView)progressdialog.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);	

			frameAnimation = (AnimationDrawable) progressimage.getBackground();
			progressimage.post(new Runnable() {
				public void run() {
					frameAnimation.start();
				}
			});

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Dismissing here releases the screen whether or not the request succeeded.
			progressdialog.dismiss();
			frameAnimation.stop();
		}

	}
}
