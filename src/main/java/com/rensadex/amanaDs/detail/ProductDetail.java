/*
 * Shows one product's details in a fragment. It reads the product's arguments and a parcel of
 * style rows, then finds the row whose code matches. It decodes the Base64 icon, binds the views
 * and fetches the rest of the details over HTTP in a background task, which fills the text views
 * and the specification web view when it finishes. On the first run, a showcase walk-through over
 * the image, wish-list and cart buttons appears before the fetch starts. The add-to-cart and
 * wish-list buttons search their list by codestr, then either raise a match's quantity or append a
 * new item. Fields such as id, desc, manufact and weight are written by the background task and
 * read by the click handlers, so an item added before the fetch finishes gets whatever those
 * fields hold at that moment.
 */
package com.rensadex.amanaDs.detail;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ApiUtils;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.rensadex.amanaDs.FullImage;
import com.rensadex.amanaDs.R;
import com.rensadex.amanaDs.cart.ShoppingCartHelper;
import com.rensadex.amanaDs.config.RensaDexConfig;
import com.rensadex.amanaDs.cart.WishingCartHelper;
import com.rensadex.amanaDs.interfa.BackgroundInterface;
import com.rensadex.amanaDs.itemmodel.CartItem;
import com.rensadex.amanaDs.itemmodel.GridItem;
import com.rensadex.amanaDs.location.GPSTracker;
import com.rensadex.amanaDs.netconnection.ConnectionCheck;
import com.rensadex.amanaDs.parcel.ParcelableStyleInfo;
import com.rensadex.amanaDs.toast.CustomToast;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ProductDetail extends Fragment implements DialogInterface.OnClickListener, BackgroundInterface, View.OnClickListener {
	Bitmap bitmap;
	byte[] data;
	ImageView image, proicon;
	int pos;
	WebView webview;
	TextView title, manufactt, mfgt, pricet, pid, qty4, instockt, spect;
	Button wishcart, addtocart;
	Vibrator vibratorbtn;
	Context context;
	CirclePageIndicator circleindicator;
	ProgressDialog progressdialog;
	AnimationDrawable frameAnimation;
	ImageView progressimage;
	RelativeLayout relativelayout;

	ParcelableStyleInfo parcel;
	/**
	 * Index of the entry that checkDuplicate or checkWishDuplicate last matched. The click
	 * handlers read it right after a true result to update that entry, and a false result leaves
	 * it unchanged.
	 */
	int arrayLoc;

	private com.github.amlcurran.showcaseview.ShowcaseView show;
	/**
	 * Step of the showcase walk-through: 0 moves it to the wish-list button, 1 moves it to the
	 * cart button and 2 hides it. Each click adds one.
	 */
	private int counter = 0;
	private final ApiUtils apiUtils = new ApiUtils();

	String id, des, manufact, code, desc, instal_id, uuid,
			latitude, longitude, mfg, weight, qty, idarg, manufactarg, codearg,
			icon1, codestr;
	double price, price1;
	FragmentActivity activity;
	ViewPager viewpager;
	Button clrbtn;
	Integer i;
	boolean check;
	/**
	 * Index of the parcel style row whose code matched codearg in checkCode. It stays 0 when
	 * nothing matches, so row 0 is then used.
	 */
	int rowId;

	/**
	 * Both lists are taken from the helpers once, when the fragment object is built, and the click
	 * handlers change them in place.
	 */
	final List<CartItem> cart = ShoppingCartHelper.getCart();
	final List<CartItem> wishlist = WishingCartHelper.getCart();
	ArrayList<String> thumbstraray = new ArrayList<String>();
	InputStream is;
	String line = null;
	/**
	 * Holds the growing response text. The background task only assigns it once a line has been
	 * read, so it can stay null.
	 */
	String res_result = null;

	List<GridItem> newList = new ArrayList<GridItem>();
	SharedPreferences wmbPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle arguments = this.getArguments();
		if (null != arguments) {
			idarg = arguments.getString("itemsid");
			manufactarg = arguments.getString("manufact_part");
			des = arguments.getString("itemsdes");
			codearg = arguments.getString("itemscode");
			Log.e("code", "-->" + codearg);
			icon1 = arguments.getString("icon");
			instal_id = arguments.getString("instal_id");
			uuid = arguments.getString("uuid");
			parcel = (ParcelableStyleInfo) arguments.getParcelable("Array");
			price1 = arguments.getDouble("pprice");
			Log.e("first", "-->" + price1);
			// Sets rowId, which the next log line and codestr further down both depend on, so this
			// call has to come first.
			checkCode(codearg);
			Log.e("Parcel Array code",
					String.valueOf(parcel.getStylebase().get(rowId).getCode()));
		} else {
			Log.e("Arguments", "nothing");
		}

		// The coordinates become strings here and are sent with the server query in BackLoad.
		GPSTracker Gpstracker = new GPSTracker(getActivity());
		latitude = String.valueOf(Gpstracker.getLatitude());
		longitude = String.valueOf(Gpstracker.getLongitude());

		View rootview = inflater.inflate(R.layout.productdetail1, container,
				false);

		wishcart = (Button) rootview.findViewById(R.id.wishcartbtndescript);
		addtocart = (Button) rootview.findViewById(R.id.addtocartbtndescript);
		proicon = (ImageView) rootview.findViewById(R.id.imageView1);
		webview = (WebView) rootview.findViewById(R.id.specification);
		title = (TextView) rootview.findViewById(R.id.titlev);
		manufactt = (TextView) rootview.findViewById(R.id.manufactnov);
		mfgt = (TextView) rootview.findViewById(R.id.maufactv);
		pricet = (TextView) rootview.findViewById(R.id.pricev);
		pid = (TextView) rootview.findViewById(R.id.pid);
		qty4 = (TextView) rootview.findViewById(R.id.qty4);
		instockt = (TextView) rootview.findViewById(R.id.instockv);
		spect = (TextView) rootview.findViewById(R.id.specv);

		check = ConnectionCheck.isNetworkAvail(getActivity());

		if (icon1 == null) {
			proicon.setImageResource(R.drawable.noimage);
		} else {
			// The icon argument holds Base64 image bytes, which are decoded into a bitmap for the
			// product image.
			byte[] decodedString = Base64.decode(icon1, Base64.DEFAULT);

			Point displaysize = new Point();
			displaysize.set(180, 1000);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,
					0, decodedString.length);

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			final int widthmetrix = metrics.widthPixels;

			// Integer division runs before the float scaling. For example, a 1080-pixel-wide
			// screen gives 1080/6 = 180, times 2 = 360, times 1.3333 = 479.988, truncated to 479.
			final int width = (int) ((float) (widthmetrix / 6 * 2) * 1.3333);

			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
					proicon.getLayoutParams());
			// The image gets a fixed 240 by 290 pixel size with a 10-pixel top and left margin,
			// whatever the screen size.
			parms.setMargins(10, 10, 0, 0);
			parms.height = 290;
			parms.width = 240;
			proicon.setLayoutParams(parms);

			proicon.setId(1);
			proicon.setImageBitmap(decodedByte);
			// The action bar title is set to the item id argument, but only when an icon was
			// supplied.
			getActivity().getActionBar().setTitle(idarg);

		}
		// Id of the matched parcel row. It is the key both duplicate checks search for and the
		// code stored in each new item.
		codestr = parcel.getStylebase().get(rowId).getId();
		Log.e("codestr", "--->" + codestr.toString());
		wmbPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    // FIRSTRUN is read as true when the key has never been written, so only the first view
	    // shows the walk-through. FirstLoad stores false, and it also calls BackLoad, so both
	    // branches fetch the details.
	    boolean isFirstRun = wmbPreference.getBoolean("FIRSTRUN", true);

	    if (isFirstRun)
	    {
	    	FirstLoad();
	    }
	    else
	    {
	    	BackLoad();
	    }

		addtocart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (checkDuplicate(codestr)) {
					final CartItem addpdt = cart.get(arrayLoc);
					// A repeat tap on a product already in the cart adds one to the quantity of
					// the existing entry instead of adding a second entry.
					addpdt.setQty(addpdt.getQty() + 1);
					cart.set(arrayLoc, addpdt);

					toast();
					Log.e("cardvalupro1", "--->" + cart.size());

				} else {

					// A new entry takes its id, manufacturer part, weight and description from the
					// fetched fields, but its price from the price1 argument rather than the
					// fetched price.
					final CartItem cartItem = new CartItem();
					cartItem.setId(id);
					cartItem.setIcon(icon1);
					cartItem.setManufact(manufact);
					cartItem.setPrice(price1);
					cartItem.setWeight(weight);
					cartItem.setQty(1);
					cartItem.setDesc(desc);
					cartItem.setCode(codestr);

					cart.add(cartItem);
					Log.e("cardvalupro", "--->" + cart.size());
					toast();
				}

				// Lets the activity rebuild its options menu after the cart changes.
				activity.invalidateOptionsMenu();
			}
		});

		wishcart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The matched entry is rewritten with its own values, so a repeat tap leaves the
				// wish list's data as it was and only vibrates and shows the toast.
				if (checkWishDuplicate(codestr)) {
					CartItem addpdt = wishlist.get(arrayLoc);
					addpdt.setId(addpdt.getId());
					addpdt.setIcon(addpdt.getIcon());
					addpdt.setPrice(addpdt.getPrice());
					addpdt.setDesc(addpdt.getDesc());
					wishlist.set(arrayLoc, addpdt);
					wishToast();

				} else {

					CartItem wishitem = new CartItem();
					Log.e("value id", "---->" + id);
					wishitem.setId(id);
					wishitem.setIcon(icon1);
					wishitem.setQty(1);
					wishitem.setPrice(price1);
					wishitem.setDesc(desc);
					wishitem.setCode(codestr);
					wishlist.add(wishitem);
					wishToast();

					Log.e("cardvalue", "--->" + wishlist.size());

					activity.invalidateOptionsMenu();
				}
			}
		});

		proicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The custom enter and exit animations are packed into a bundle, which then also
				// carries codearg to FullImage.
				Bundle bundle = ActivityOptions
						.makeCustomAnimation(getActivity(),
								R.anim.animation1, R.anim.animation2).toBundle();

				bundle.putString("code", codearg);
				Intent i = new Intent(getActivity(), FullImage.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		return rootview;

	}

	/**
	 * Passes the stored-procedure template and five values to RensaDexConfig.sql, then appends the
	 * result as the sql parameter of the request URL. Without a network connection it instead
	 * shows an alert whose OK button lands in onClick(DialogInterface), which closes the activity.
	 */
	public void BackLoad()
	{
		String Url = getResources().getString(R.string.Url);
		
		if (check) {
			try {

				// The five question marks line up with the five values passed below, in this
				// order: code, longitude, latitude, install id and uuid.
				String selectQuery = "exec iConsumer_Get_Details2 ?,?,?,'iAndroid','000000','',?,?";

				String checkSqlstr2 = RensaDexConfig.sql(selectQuery, codearg, longitude, latitude, instal_id + " ", uuid + " ");
				// If building the query throws, the exception is swallowed and no task is started,
				// so the views keep their layout defaults.
				new NewTask().execute(Url + "uname=USERNAME&pwd=PASSWORD&sql=" + checkSqlstr2);

			} catch (Exception e) {

			}

		}else{
			AlertDialog.Builder alertfornet = new AlertDialog.Builder(getActivity());
			alertfornet.setTitle("Please Check For Internet Conection");
			alertfornet.setCancelable(false);
			alertfornet.setPositiveButton("OK", this);
			AlertDialog alertshow = alertfornet.create();
			alertshow.show();
		}		
	}
	
	/**
	 * Aims the showcase at the product image with this fragment as its click listener. It then
	 * saves FIRSTRUN as false with a synchronous commit before starting the detail fetch.
	 */
	public void FirstLoad()
	{
		show = new com.github.amlcurran.showcaseview.ShowcaseView.Builder(
				getActivity())
				.setTarget(new ViewTarget(proicon))
				.setStyle(R.style.CustomShowcaseTheme)

				.setContentTitle("Tab on the Image")
				.setContentText(R.string.TapImage_content)
				.setOnClickListener(this).build();

		show.setButtonText("Next");
		SharedPreferences.Editor editor = wmbPreference.edit();
		editor.putBoolean("FIRSTRUN", false);
		editor.commit();
		
		BackLoad();
	}

	/**
	 * onPreExecute shows a loading dialog on the UI thread, doInBackground fetches and parses the
	 * details off it, and onPostExecute writes them into the views back on the UI thread.
	 */
	class NewTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * HTML of the product's specifications, taken from the washing key and shown in the web
		 * view.
		 */
		String wash;

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(params[0]);
				HttpResponse res = httpclient.execute(httpget);
				int code_status = res.getStatusLine().getStatusCode();
				Log.e("status", "" + code_status);

				HttpEntity entity = res.getEntity();
				is = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				// Each line is appended with a newline, and res_result is refreshed after every
				// line. An empty body or a failed read therefore leaves it null.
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
				// Expects an object with a Result array. Every entry overwrites the same fields,
				// so values from the last entry that was read are the ones kept.
				JSONObject jsonobj1 = new JSONObject(res_result);
				JSONArray jsonarr = jsonobj1.getJSONArray("Result");

				for (int i = 0; i <= jsonarr.length(); i++) {
					JSONObject jsonobj2 = jsonarr.getJSONObject(i);

					wash = jsonobj2.getString("washing");
					id = jsonobj2.getString("id");
					desc = jsonobj2.getString("long_desc");
					// The fetched price goes into price, while the display and the cart items use
					// the price1 argument.
					price = jsonobj2.getDouble("price2");
					manufact = jsonobj2.getString("manufact_partno");
					mfg = jsonobj2.getString("mfg");
					weight = jsonobj2.getString("weight");
					qty = jsonobj2.getString("sell_minqty");
				}

			} catch (final JSONException e) {

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog uses a custom loading layout and cannot be cancelled, so the
			// user waits until onPostExecute dismisses it.
			progressdialog = new ProgressDialog(getActivity(), R.style.Transparent);
			progressdialog.show();
			progressdialog.setContentView(R.layout.loading);
			progressdialog.setCancelable(false);

			progressimage = (ImageView) progressdialog
					.findViewById(R.id.imgeView);
			progressimage.setBackgroundResource(R.anim.frame);
			frameAnimation = (AnimationDrawable) progressimage
					.getBackground();

			// The frame animation is started through post, so it runs once the image is attached
			// and laid out in the dialog.
			progressimage.post(new Runnable() {
				public void run() {
					frameAnimation.start();
				}
			});
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// the screen was left or turned while this ran
			if (getActivity() == null) {
				return;
			}

			title.setText(desc);
			manufactt.setText("MFG Part#:" + manufactarg);
			mfgt.setText("MFG:" + des);
			Log.e("last", "--->" + price1);

			// Only a price of exactly zero shows the quote text. For example, a price1 of 12.5
			// shows Price:$12.5 instead.
			if (price1 == 0.00) {

				pricet.setText("<Add for Quote>");
				Log.e("price", "-->0");
			} else {
				pricet.setText("Price:$" + price1);
				Log.e("price", "-->1");
			}
			Log.e("qty", "-->" + qty);

			if (qty == null) {
				qty4.setText("Add Quantity:" + 1);
			} else {
				qty4.setText("Add Quantity:" + 1);
			}

			pid.setText("ID#:" + id);
			pricet.setTextColor(Color.RED);

			instockt.setText("InStock");
			instockt.setTextColor(Color.GREEN);

			spect.setText("Specifications");
			spect.setTextSize(20);

			webview.getSettings().setJavaScriptEnabled(true);

			// Specification text of four characters or fewer is treated as empty, and a blank page
			// is loaded in its place.
			if (wash != null && wash.length() > 4) {
				webview.loadDataWithBaseURL(null, "" + wash, "text/html",
						"uft-8", null);
			} else {
				webview.loadDataWithBaseURL(null, "", "text/html", "uft-8",
						null);
			}
			progressdialog.dismiss();
			frameAnimation.stop();

		}

	}

	/**
	 * Compares each cart item's id with pickName, ignoring case. For example, cart ids "ab1" and
	 * "XY2" with pickName "xy2" give arrayLoc 1 and true, and the first match ends the search.
	 */
	public boolean checkDuplicate(String pickName) {

		Log.e("cardsize", "--->" + cart.size());
		Log.e("picname", "--->" + pickName.toString());

		for (int i = 0; i < cart.size(); i++) {

			Log.e("codedu1", "--->" + cart.get(i).getId());

			if (cart.get(i).getId().equalsIgnoreCase(pickName)) {
				Log.e("codedu", "--->" + cart.get(i).getId());
				arrayLoc = i;
				return true;
			}
		}
		return false;
	}

	/**
	 * Same search as checkDuplicate but over the wish list; both methods write the shared
	 * arrayLoc.
	 */
	public boolean checkWishDuplicate(String pickName) {

		for (int i = 0; i < wishlist.size(); i++) {
			if (wishlist.get(i).getId().equalsIgnoreCase(pickName)) {
				arrayLoc = i;

				return true;

			}
		}
		return false;
	}

	/**
	 * Finds the first parcel row whose code equals code, ignoring case. For example, rows coded
	 * "A1" and "b2" with code "B2" set rowId to 1.
	 */
	public boolean checkCode(String code) {

		for (int i = 0; i < parcel.getStylebase().size(); i++) {
			if (parcel.getStylebase().get(i).getCode()
					.equalsIgnoreCase(code)) {
				rowId = i;

				return true;
			}
		}
		return false;
	}

	/**
	 * Vibrates for 500 ms and shows the cart confirmation. wishToast does the same with the
	 * wish-list message.
	 */
	public void toast()
	{
		vibratorbtn = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		vibratorbtn.vibrate(500);
		new CustomToast(getActivity(), "Item Added To Cart");
	}
	
	
	public void wishToast()
	{
		vibratorbtn = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		vibratorbtn.vibrate(500);
		
		new CustomToast(getActivity(), "Item Added To WishList");
	}
	
	/**
	 * Both interface methods do nothing here; serviceconnected always answers false.
	 */
	@Override
	public void getRemoteStyleInfo(List<GridItem> styleInfo) {

	}

	@Override
	public boolean serviceconnected(boolean connected) {

		return false;
	}

	/**
	 * The only dialog wired to this listener is the no-internet alert, so pressing its button
	 * closes the host activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		getActivity().finish();
	}

	
	/**
	 * Alpha is only changed when ApiUtils reports Honeycomb support, so older devices keep the
	 * views as they are.
	 */
	private void setAlpha(float alpha, View... views) {
		if (apiUtils.isCompatWithHoneycomb()) {
			for (View view : views) {
				view.setAlpha(alpha);
			}
		}
	}

	/**
	 * Each showcase click moves to the next step. Once counter passes 2, no case matches, and
	 * clicks only keep raising the counter.
	 */
	@Override
	public void onClick(View v) {
		switch (counter) {

		case 0:
			show.setShowcase(new ViewTarget(wishcart), true);
			show.setContentTitle("WishList Button");
			show.setContentText("Select the styles and Click the button to add items to WishList.");
			break;
		case 1:
			show.setShowcase(new ViewTarget(addtocart), true);
			show.setContentTitle("Add To Cart Button");
			show.setContentText("Select the styles and Click/tap the button to add items into the cart.");
			show.setButtonText("OK");

			break;

		case 2:

			show.hide();

			setAlpha(1.0f, proicon, wishcart, addtocart);

			break;

		}
		counter++;

	}
	
	/**
	 * Builds a new bitmap with the same size and config as src, copies src into it and draws the
	 * watermark logo at x 0, y 55. The result is returned, and src itself is left unchanged.
	 */
	public Bitmap waterMark(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();

		Bitmap waterMark = BitmapFactory.decodeResource(getResources(),
				R.drawable.rensadex_watermark_logo_150);
		canvas.drawBitmap(waterMark, 0, 55, null);

		return result;
	}
}
