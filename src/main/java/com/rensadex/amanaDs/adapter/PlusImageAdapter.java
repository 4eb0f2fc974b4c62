/*
 * Supplies rows of CategoryItem data to the GPluseListAdapter base by overriding getRowView, and
 * passes the same list and a SpeedScrollListener to the base constructor. Each row shows a
 * description and an icon decoded from Base64 text. The icon is decoded at a power-of-two reduced
 * size and shown in a view sized by screen-width tiers. Icon width and height persist in fields
 * across rows, so rows without an icon reuse the last chosen size, or 0 x 0 before any icon row.
 */
package com.rensadex.amanaDs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensadex.amanaDs.R;
import com.rensadex.amanaDs.itemmodel.CategoryItem;
import com.rensadex.amanaDs.listviewanimation.GPluseListAdapter;
import com.rensadex.amanaDs.listviewanimation.SpeedScrollListener;
import com.rensadex.amanaDs.scaling.Base64Coder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlusImageAdapter extends GPluseListAdapter {

    /**
     * The initial empty list is replaced in the constructor, so rows read the same list instance
     * that was handed to the base class.
     */
    private List<CategoryItem> list =  new ArrayList<CategoryItem>();
    private Context context;
    String imgbase64;
    byte[] encodeByte;
    int size = 18;
    /**
     * These start at 0 and are set only when a row with an icon is bound.
     */
    int width,height;
    /**
     * Only the latest icon row's bitmap is kept here; each new icon row replaces it.
     */
    Bitmap mBitmap = null;
    WeakReference<Bitmap> mBitmapReference = null;

    public PlusImageAdapter(Context context, SpeedScrollListener speedScrollListener, List<CategoryItem> list) {
        super(context, speedScrollListener,list);
        this.list = list;
        this.context= context;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // A row is inflated only when no recycled view is given, and only desc and icon are filled
        // into its holder.
        if (vi == null) {
            vi = LayoutInflater.from(context).inflate(
                    R.layout.categoryview, parent, false);
            holder = new ViewHolder();

            holder.desc = (TextView) vi.findViewById(R.id.catdes);
            holder.icon = (ImageView) vi.findViewById(R.id.catimg);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        CategoryItem catitems = list.get(position);
        // Null or empty icon text skips the decode and blanks the image.
        if (catitems.getIcon() != null && !catitems.getIcon().isEmpty()) {
            mBitmapReference = new WeakReference<Bitmap>(mBitmap);
            encodeByte= Base64Coder.decode(catitems.getIcon());
            final BitmapFactory.Options o = new BitmapFactory.Options();
            // Only decode the dimensions of the bitmap to obtain the width and height
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, o);
            // Bytes that cannot be decoded report -1 for both sizes, so the loop stops at once and
            // scale stays 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halving continues while both halves stay at least 110. For example, 300x1000 becomes
            // 150x500 with scale 2, then stops because 150 / 2 = 75.
            while (true) {
                if (width_tmp / 2 < 110 || height_tmp / 2 < 110) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // The first Options still asks for bounds only, so a separate one carries the sample
            // size for the real decode.
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = scale;
            mBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, op);
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int widthmetrix = metrics.widthPixels;
            // View side in pixels by screen width: under 320 gives 20, up to 480 gives 25, and
            // wider gives 150; a 1080 px screen gets 150 x 150.
            if(widthmetrix < 240){
                size = 16;
                width = 20;
                height = 20;
            }else if(widthmetrix < 320){
                size = 16;
                width = 20;
                height = 20;
            }
            else if(widthmetrix <= 480){
                size = 18;
                width = 25;
                height = 25;
            }
            else if(widthmetrix <= 800){
                size = 22;
                width = 150;
                height = 150;
            }
            else{
                size = 20;
                width = 150;
                height = 150;
            }
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
            holder.icon.setLayoutParams(parms);

            holder.icon.setImageBitmap(mBitmap);
            holder.desc.setText(catitems.getDesc());

        } else {

            // Rows without an icon take the size last set by an icon row, or 0 x 0 if none came
            // first.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
            holder.icon.setLayoutParams(parms);
            // Setting null removes an icon left over from the recycled row.
            holder.icon.setImageBitmap(null);
            holder.desc.setText(catitems.getDesc());

        }

        return vi;
    }

    static class ViewHolder {
        TextView text;
        ImageView image;
        public TextView desc;
        public ImageView icon;
    }



}
