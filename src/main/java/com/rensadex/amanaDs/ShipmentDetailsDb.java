/*
 * Shows a shipping address form prefilled from the starting intent's "items…" extras, which also
 * carry the customer's e-mail and password. On Continue, save() writes the address to the local
 * Customer table, keyed by that e-mail and password. The click then opens ShipmentShow with the
 * edited fields under keys without the "items" prefix. The save runs to completion before the next
 * screen starts.
 */
package com.rensadex.amanaDs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensadex.amanaDs.database.DbHelper;

/**
 * The shipping address, prefilled from what the cart or the sign-in screen knows. Continue keeps it
 * in the local Customer table under the customer's e-mail and password and opens the order review.
 */
public class ShipmentDetailsDb extends Activity {

	EditText name, addr1, addr2, city, state, zip, phone, provider;
	Button continuebtn;
	/**
	 * These identify the customer's row and are taken only from the extras; the form never edits
	 * them.
	 */
	String email, pass;
	private DbHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipmentdetailsdb);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cd020b")));
		mHelper = new DbHelper(this);

		name = (EditText) findViewById(R.id.shipname);
		addr1 = (EditText) findViewById(R.id.shipaddr1);
		addr2 = (EditText) findViewById(R.id.shipaddr2);
		city = (EditText) findViewById(R.id.shipcity);
		state = (EditText) findViewById(R.id.shipstate);
		zip = (EditText) findViewById(R.id.shipzip);
		phone = (EditText) findViewById(R.id.shipphone);
		provider = (EditText) findViewById(R.id.shipprovider);
		continuebtn = (Button) findViewById(R.id.continuebtn);

		// The starting intent must carry extras. A missing key just leaves its field empty,
		// because setText treats null as empty text.
		Bundle extras = getIntent().getExtras();
		name.setText(extras.getString("itemsname"));
		addr1.setText(extras.getString("itemsaddr1"));
		addr2.setText(extras.getString("itemsaddr2"));
		city.setText(extras.getString("itemscity"));
		state.setText(extras.getString("itemsstate"));
		zip.setText(extras.getString("itemszip"));
		phone.setText(extras.getString("itemsphone"));
		provider.setText(extras.getString("itemsprovider"));
		email = extras.getString("itemsemail");
		pass = extras.getString("itemspass");

		continuebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving first means the stored row matches what is passed on to ShipmentShow.
				save();
				Intent i = new Intent(ShipmentDetailsDb.this, ShipmentShow.class);
				i.putExtra("name", name.getText().toString());
				i.putExtra("addr1", addr1.getText().toString());
				i.putExtra("addr2", addr2.getText().toString());
				i.putExtra("city", city.getText().toString());
				i.putExtra("state", state.getText().toString());
				i.putExtra("zip", zip.getText().toString());
				i.putExtra("phone", phone.getText().toString());
				i.putExtra("provider", provider.getText().toString());
				startActivity(i);
			}
		});
	}

	/** Updates the customer's row, or adds it the first time. */
	private void save() {
		ContentValues values = new ContentValues();
		values.put(DbHelper.KEY_CNAME, name.getText().toString());
		values.put(DbHelper.KEY_CADDR1, addr1.getText().toString());
		values.put(DbHelper.KEY_CADDR2, addr2.getText().toString());
		values.put(DbHelper.KEY_CCITY, city.getText().toString());
		values.put(DbHelper.KEY_CSTATE, state.getText().toString());
		values.put(DbHelper.KEY_CZIP, zip.getText().toString());
		values.put(DbHelper.KEY_CCELLPHONE, phone.getText().toString());
		values.put(DbHelper.KEY_CCELLPROVIDER, provider.getText().toString());
		SQLiteDatabase dataBase = mHelper.getWritableDatabase();
		String[] customer = { email, pass };
		// update returns the number of matched rows, and 0 means no row yet has this e-mail and
		// password together, so one is inserted. A row with the same e-mail but a different
		// password is not matched, so a second row is added.
		if (dataBase.update(DbHelper.TABLE_NAME, values, DbHelper.KEY_CEMAIL + "=? and " + DbHelper.KEY_CPASSWORD + "=?", customer) == 0) {
			// The key columns go in only on insert; an update leaves the matched row's e-mail and
			// password as they are.
			values.put(DbHelper.KEY_CEMAIL, email);
			values.put(DbHelper.KEY_CPASSWORD, pass);
			dataBase.insert(DbHelper.TABLE_NAME, null, values);
		}
	}
}
