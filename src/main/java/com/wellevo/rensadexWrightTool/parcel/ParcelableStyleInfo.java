/*
 * Wraps a list of GridItem objects so the whole list can be passed as a single Parcelable. Writing
 * delegates to writeTypedList and reading to readTypedList with GridItem.CREATOR, so each element
 * is handled by GridItem's own parcel code.
 */
package com.wellevo.rensadexWrightTool.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellevo.rensadexWrightTool.itemmodel.GridItem;

import java.util.ArrayList;
import java.util.List;

public class ParcelableStyleInfo implements Parcelable {
	private List<GridItem> stylebase;
	public static final Parcelable.Creator<ParcelableStyleInfo> CREATOR = new Creator<ParcelableStyleInfo>() {

		@Override
		public ParcelableStyleInfo[] newArray(int size) {
			return new ParcelableStyleInfo[size];
		}

		@Override
		public ParcelableStyleInfo createFromParcel(Parcel source) {
			return new ParcelableStyleInfo(source);
		}
	};

	/**
	 * Stores the caller's list reference as given, replacing the empty list from the constructor.
	 */
	public void setStylebase(List<GridItem> stylebase) {
		this.stylebase = stylebase;
	}

	public ParcelableStyleInfo() {
		this.stylebase = new ArrayList<GridItem>();
	}

	public ParcelableStyleInfo(Parcel in) {
		this.stylebase = new ArrayList<GridItem>();
		// Appends the unparcelled items to the fresh empty list, so the result holds exactly what
		// was written.
		in.readTypedList(stylebase, GridItem.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the list length and then each GridItem through its writeToParcel.
		dest.writeTypedList(stylebase);
	}

	public List<GridItem> getStylebase() {
		return stylebase;
	}
}
