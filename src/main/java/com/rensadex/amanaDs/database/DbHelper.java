/*
 * Opens or creates the local SQLite database at schema version 1 with a single Customer table
 * whose columns are all TEXT. Column names are public constants so other code can build queries
 * against them. onCreate builds the table on first open, and a version bump makes onUpgrade drop
 * it and build it again.
 */
package com.rensadex.amanaDs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper{


	/**
	 * Not final; the value read when the constructor runs decides which database file is opened.
	 */
	public static String DATABASE_NAME ="Lees_tools";
	public static final String TABLE_NAME ="Customer";

	// Customer Table Columns names
	public static final String KEY_CNAME = "cname";
	public static final String KEY_CPASSWORD = "cpassword";
	public static final String KEY_CVV1 = "cvv1";
	public static final String KEY_CVV2 = "cvv2";
	public static final String KEY_CEMAIL = "cemail";
	public static final String KEY_CCELLPHONE = "cellphone";
	public static final String KEY_CCELLPROVIDER = "cellprovider";
	public static final String KEY_CCUSTOMERID = "customerid";
	public static final String KEY_CADDR1 = "caddr1";
	public static final String KEY_CADDR2 = "caddr2";
	public static final String KEY_CCITY = "city";
	public static final String KEY_CSTATE = "cstate";
	public static final String KEY_CZIP = "czip";
	public static final String KEY_CCOUNTRY = "country";
	public static final String KEY_CDEFAULTCART = "cdefaultcart";
	public static final String KEY_CCART1 = "cart1";
	public static final String KEY_CCART2 = "cart2";
	public static final String KEY_CEXP1 = "cexp1";
	public static final String KEY_CEXP2 = "cexp2";
	/**
	 * The constants from here down are not columns of the Customer table that onCreate builds.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_MFGPARTNO = "mfgpartno";
	public static final String KEY_QTY = "qty";
	public static final String KEY_PRICE = "price";
	public static final String KEY_STYLE = "style";
	public static final String KEY_DESCRIPT = "descript";
	public static final String KEY_THUMBNAIL1 = "thumbnail1";
	public static final String KEY_ATS = "ats";
	public static final String KEY_SELL_MINQTY = "sell_minqty";
	public static final String KEY_SELL_MULTIPLEOF = "sell_multipleOf";
	public static final String KEY_FREESHIPPING = "freeShipping";
	public static final String KEY_SHIPPABLE = "shippable";
	public static final String KEY_ONSALE = "onSale";
	public static final String KEY_WEIGHT = "weight";
	public static final String KEY_IOSNOTE = "iosNote";
	public static final String KEY_TIMESTAMB = "timeStamb";

	
   public DbHelper(Context context) {
		// A null factory gives default cursors; raising the version number makes existing
		// databases run onUpgrade on their next open.
		super(context, DATABASE_NAME, null, 1);

	}   

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or constraint, so duplicate customer rows are accepted; column
		// order here differs from the constant order above.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_CZIP + " TEXT ," + KEY_CSTATE
				+ " TEXT," + KEY_CPASSWORD + " TEXT," + KEY_CNAME + " TEXT,"
				+ KEY_CEXP1 + " TEXT," + KEY_CEXP2 + " TEXT," + KEY_CEMAIL + " TEXT,"
				+ KEY_CDEFAULTCART + " TEXT," + KEY_CVV1 + " TEXT," + KEY_CVV2 + " TEXT,"
				+ KEY_CCUSTOMERID + " TEXT," + KEY_CCOUNTRY + " TEXT," + KEY_CCITY + " TEXT,"
				+ KEY_CCELLPROVIDER + " TEXT," + KEY_CCELLPHONE + " TEXT,"+ KEY_CCART2 + " TEXT,"+ KEY_CCART1 + " TEXT,"
				+ KEY_CADDR1 + " TEXT,"+ KEY_CADDR2 + " TEXT)" ;
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped before it is rebuilt, so every stored customer row is lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);		
	}
}
