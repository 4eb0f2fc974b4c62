package com.rensadex.amanaDs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.rensadex.amanaDs.interfa.BaseBackPressedListener;
import com.rensadex.amanaDs.interfa.OnBackPressedListener;

/** The main screen: one shop section at a time in frame_container, chosen from the options menu. */
public class RensaDex extends FragmentActivity {

	private OnBackPressedListener sectionSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rensadex);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cd020b")));
		sectionSwitch = new BaseBackPressedListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/** Shows a section, with the install id and device id the splash screen handed on. */
	private void showSection(Fragment section) {
		Bundle arguments = new Bundle();
		arguments.putString("intalid", getIntent().getStringExtra("intalid"));
		arguments.putString("uuid", getIntent().getStringExtra("uuid"));
		section.setArguments(arguments);
		sectionSwitch.doBack();
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, section).commit();
	}
}
