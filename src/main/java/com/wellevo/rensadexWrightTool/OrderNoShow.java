/*
 * Shows a placed order's number and the customer's name, address and phone, all read from the
 * starting intent's extras, with the order number in red. The continue button returns to RensaDex
 * and back returns to Cart, each with CLEAR_TOP and finishing this screen.
 */
package com.wellevo.rensadexWrightTool;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensadex.amanaDs.Cart;
import com.rensadex.amanaDs.RensaDex;

public class OrderNoShow extends FragmentActivity implements View.OnClickListener{

	TextView order,name,add1,add2,city,state,zip,phone;
	Button continueshop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_no_show);

		order=(TextView)findViewById(R.id.order_no_id);
		name=(TextView)findViewById(R.id.name_id);
		add1=(TextView)findViewById(R.id.add1_id);
		add2=(TextView)findViewById(R.id.add2_id);
		city=(TextView)findViewById(R.id.city_id);
		state=(TextView)findViewById(R.id.state_id);
		zip=(TextView)findViewById(R.id.zip_id);
		phone=(TextView)findViewById(R.id.phone_id);

		continueshop=(Button)findViewById(R.id.continu_btn_id);

		continueshop.setOnClickListener(this);

		ActionBar bar=getActionBar();

		bar.hide();
		

		// The starting intent must carry extras, and each key absent from them gives null for that
		// field.
		Bundle getargs=getIntent().getExtras();

		String orderNo=getargs.getString("orderno");
		String username=getargs.getString("name");
		String useradd1=getargs.getString("addr1");
		String useradd2=getargs.getString("addr2");
		String usercity=getargs.getString("city");
		String userstate=getargs.getString("state");
		String userzip=getargs.getString("zip");
		String userphone=getargs.getString("phone");

		order.setText(orderNo);
		name.setText(username);
		add1.setText(useradd1);
		add2.setText(useradd2);
		city.setText(usercity);
		state.setText(userstate);
		zip.setText(userzip);
		phone.setText(userphone);
		
		order.setTextColor(Color.RED);
		
		
	}

	@Override
	public void onClick(View v) {	
		Intent i=new Intent(this, RensaDex.class);
		// CLEAR_TOP removes any activities above an existing RensaDex in the task, so continuing
		// to shop drops the order screens rather than stacking a new copy on them.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);		
		finish();
	}
	@Override
	public void onBackPressed() {
		
		// The default back handling runs first, then Cart is opened in this screen's place.
		super.onBackPressed();
		Intent inte=new Intent(this,Cart.class);
		inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(inte);		
		finish();
		
	}
}
