/*
 * Lists ParentItem entries as rows with a description and an image decoded from Base64 text.
 * getView recycles rows through a ViewHolder kept in the tag. For a non-empty image string it
 * measures the encoded picture, decodes it subsampled by a power of two, and then sets the image
 * view to a fixed pixel size taken from the screen width. That size is stored in fields and reused
 * for rows without an image, so such rows depend on the last image row drawn, or get 0 x 0 before
 * the first one.
 */
package com.rensadex.amanaDs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensadex.amanaDs.R;
import com.rensadex.amanaDs.itemmodel.ParentItem;
import com.rensadex.amanaDs.scaling.Base64Coder;

import java.lang.ref.WeakReference;
import java.util.List;

public class ParentListAdpter extends BaseAdapter {
    List<ParentItem> bList;
    Context context;
    int size = 18;
    /**
     * These start at 0 and change only when a row with an image is bound.
     */
    int width,height;
    String imgbase64;
    byte[] encodeByte;
    /**
     * These hold the bitmap of the most recently bound image row only; the next image row
     * overwrites them.
     */
    Bitmap mBitmap = null;
    WeakReference<Bitmap> mBitmapReference = null;

    public ParentListAdpter(Context context, List<ParentItem> bList) {
        this.bList = bList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return bList.size();
    }

    @Override
    public Object getItem(int position) {
        return bList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so it changes if items move.
        return position;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        ViewHolder holder;

        // Inflation and view lookups happen only for a new row; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.parentview, parent, false);
            holder = new ViewHolder();

            holder.desc = (TextView) convertView.findViewById(R.id.descption);
            holder.imageview = (ImageView) convertView.findViewById(R.id.brandimg);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        ParentItem items = (ParentItem) getItem(position);
        // Null or empty image text skips decoding entirely and leaves the view blank.
        if (items.getImage() != null && !items.getImage().isEmpty()) {
            mBitmapReference = new WeakReference<Bitmap>(mBitmap);
            encodeByte= Base64Coder.decode(items.getImage());
            final BitmapFactory.Options o = new BitmapFactory.Options();
            // Only decode the dimensions of the bitmap to obtain the width and height
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, o);
            // A failed bounds decode leaves both sizes at -1, which makes the loop exit
            // immediately with scale 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Power-of-two subsampling. It stops while both sides are still at least 110 px. For
            // example, 440x440 gives scale 4 with sides of 110, because one more halving would
            // leave 110/2 = 55, which is under 110.
            while (true) {
                if (width_tmp / 2 < 110 || height_tmp / 2 < 110) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // A new Options object is needed because o has inJustDecodeBounds set and would give
            // back no bitmap.
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = scale;
            mBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length, op);
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int widthmetrix = metrics.widthPixels;
            // Pixel size of the image view by screen width: below 320 is 20, up to 480 is 25, and
            // anything wider is 150. For a 400 px screen the view is 25 x 25 even when the
            // subsampled bitmap is at least 110 px on each side.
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
            holder.imageview.setLayoutParams(parms);

            holder.imageview.setImageBitmap(mBitmap);
            holder.desc.setText(items.getDesc());
        } else {

            // Uses the width and height left by the last image row; before any image row they are
            // still 0.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
            holder.imageview.setLayoutParams(parms);
            // Clearing the bitmap keeps a recycled row from showing the previous parent's image.
            holder.imageview.setImageBitmap(null);
            holder.desc.setText(items.getDesc());

        }

        return convertView;

    }
    public class ViewHolder {
        TextView id;
        TextView desc;
        ImageView imageview;

    }



}
