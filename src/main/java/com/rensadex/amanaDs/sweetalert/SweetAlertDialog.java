/*
 * Builder-style setters store text, buttons and a listener in fields, each returning this for
 * chaining. onCreate copies those fields into the views only when the dialog is created, so
 * setters must be called before it is first shown. ERROR_TYPE gets a red mark and every other type
 * an orange one. Confirm hands the dialog to the listener, or dismisses it when no listener is
 * set; cancel calls cancel().
 */
package com.rensadex.amanaDs.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensadex.amanaDs.R;

/** An alert with a title, a text, a confirm button and an optional cancel button; the type picks its mark. */
public class SweetAlertDialog extends Dialog {

	public static final int ERROR_TYPE = 1;
	/**
	 * Any type other than ERROR_TYPE, this one included, gets the orange mark.
	 */
	public static final int WARNING_TYPE = 3;

	private final int alertType;
	private String titleText;
	private String contentText;
	private String cancelText = "Cancel";
	private String confirmText = "OK";
	/**
	 * False by default, so only the confirm button shows unless showCancelButton(true) is called.
	 */
	private boolean showCancel;
	private OnSweetClickListener confirmClickListener;

	public interface OnSweetClickListener {
		public void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		this.alertType = alertType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert);
		findViewById(R.id.alert_mark).setBackgroundColor(
				alertType == ERROR_TYPE ? Color.parseColor("#cd020b") : Color.parseColor("#f8a100"));
		((TextView) findViewById(R.id.title_text)).setText(titleText);
		TextView content = (TextView) findViewById(R.id.content_text);
		content.setText(contentText);
		// A null content text hides its row; an empty string still leaves the row shown.
		content.setVisibility(contentText == null ? View.GONE : View.VISIBLE);

		Button cancel = (Button) findViewById(R.id.cancel_button);
		cancel.setText(cancelText);
		cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so a cancel listener set on the Dialog also runs
				// before the dialog closes.
				cancel();
			}
		});

		Button confirm = (Button) findViewById(R.id.confirm_button);
		confirm.setText(confirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener replaces the default dismiss, so it must dismiss the dialog itself if
				// the dialog should close.
				if (confirmClickListener != null) {
					confirmClickListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelText = text;
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		showCancel = isShow;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmClickListener = listener;
		return this;
	}
}
