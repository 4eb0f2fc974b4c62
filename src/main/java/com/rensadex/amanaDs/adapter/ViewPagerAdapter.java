/*
 * Makes one pager page per GridItem: an ImageView showing its Base64 thumbnail, decoded when the
 * page is created. Pages are keyed by the view itself and are removed from the container when the
 * pager drops them.
 */
package com.rensadex.amanaDs.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensadex.amanaDs.itemmodel.GridItem;

import java.util.List;

/** One full-size picture page per item, from its Base64 thumbnail. */
public class ViewPagerAdapter extends PagerAdapter {

	Context context;
	List<GridItem> list;

	public ViewPagerAdapter(Context context, List<GridItem> newList) {
		this.context = context;
		list = newList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView as the page key, so a page matches only its own
		// view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Decoded again every time the pager recreates a page; nothing is cached.
		byte[] image = Base64.decode(list.get(position).getThumbnail_base64(), Base64.DEFAULT);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// decodeByteArray returns null when the bytes are not an image, which leaves the page
		// blank.
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
