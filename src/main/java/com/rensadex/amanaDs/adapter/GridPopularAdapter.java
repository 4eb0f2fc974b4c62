/*
 * Binds a list of PopularItem records to grid cells that show a code, short and long descriptions,
 * a manufacturer part number, a stock label, a price and a picture decoded from Base64 text.
 * getView reuses an inflated cell through the ViewHolder kept in its tag. It then decodes the
 * picture and stretches it to a square whose side is the screen width divided by a column count
 * chosen from that width. The column count and the last scaled bitmap live in fields, so each call
 * overwrites what the previous row left there.
 */
package com.rensadex.amanaDs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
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
import com.rensadex.amanaDs.itemmodel.PopularItem;
import com.rensadex.amanaDs.scaling.ImageScaling;

import java.lang.ref.WeakReference;
import java.util.List;

public class GridPopularAdapter extends BaseAdapter {
    List<PopularItem> poplist;
    Context context;
    byte[] encodeByte;
    String imgbase64;

    /**
     * Holds only the bitmap made for the most recent row with a decodable picture; each such row
     * replaces it.
     */
    Bitmap mBitmap = null;
    int NumberColumns;
    /**
     * width and height go only to ImageScaling.calculateInSampleSize as a target size; the
     * displayed size comes from the screen width further down.
     */
    int width =200;
    int height= 200;


    public GridPopularAdapter(Context context, List<PopularItem> poplist) {
        this.context = context;
        this.poplist = poplist;
    }

    @Override
    public int getCount() {
        // Count and lookup read the list passed to the constructor directly, so adapter positions
        // are list indexes.
        return poplist.size();
    }

    @Override
    public Object getItem(int position) {
        return poplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A cell is inflated only when no recycled view is offered; its child views are looked up
        // once and cached in the holder for later rebinds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popsampleview, parent, false);
            holder = new ViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.code);
            holder.descript = (TextView) convertView.findViewById(R.id.descript);
            holder.manufactpart = (TextView) convertView.findViewById(R.id.manufact);
            holder.imageview = (ImageView) convertView.findViewById(R.id.gridimg);
            holder.desclon = (TextView) convertView.findViewById(R.id.desclonv);
            holder.price = (TextView) convertView.findViewById(R.id.pricev);
            holder.stock = (TextView) convertView.findViewById(R.id.stockv);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        PopularItem pop = (PopularItem) getItem(position);

        byte[] byteArray = Base64.decode(pop.getIcon1(), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, which selects the
        // placeholder branch.
        Bitmap bmp1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        if(bmp1 == null){
            holder.imageview.setImageResource(R.drawable.noimage);
        }else{
            final BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = false;
            o.inDither = false;
            o.inPurgeable = true;
            o.inInputShareable = true;
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int widthmetrix = metrics.widthPixels;
            // Column tiers by screen width in pixels: under 240 gives 1, up to 800 gives 2, up to
            // 1080 gives 3, and wider gives 4. For example, a 720 px screen gives 2 columns, so wt
            // = ht = 360.
            if(widthmetrix < 240){

                NumberColumns = 1;

            }else if(widthmetrix < 320){

                NumberColumns = 2;
            }
            else if(widthmetrix <= 480){

                NumberColumns = 2;
            }
            else if(widthmetrix <= 800){

                NumberColumns = 2;
            }
            else if(widthmetrix <= 1080){

                NumberColumns = 3;
            }
            else{

                NumberColumns = 4;
            }
            final int wt = widthmetrix/NumberColumns;
            // The integer division happens before the factor of 1, so the bitmap is square.
            final int ht = (int) ((widthmetrix/NumberColumns) * 1.f);
            o.inSampleSize = ImageScaling.calculateInSampleSize(o, width, height);
            mBitmap =  Bitmap.createScaledBitmap(bmp1, wt, ht, true);
            // The full-size decode is recycled only when createScaledBitmap returned a separate
            // bitmap; at the same size it returns bmp1 itself, which is shown.
            if (mBitmap != bmp1) {
                bmp1.recycle();
            }
            // The view is 10 px narrower than its column share, 350 x 360 in the 720 px example,
            // while the bitmap stays 360 x 360 and is fitted by the ImageView.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(wt- 10, ht);
            holder.imageview.setLayoutParams(parms);
            WeakReference<Bitmap> mBitmapReference = new WeakReference<Bitmap>(mBitmap);

            // get() cannot return null here because the mBitmap field still holds a strong
            // reference to the same bitmap.
            holder.imageview.setImageBitmap(mBitmapReference.get());
        }
        // The text fields are set on every call after the image branch, so a recycled cell never
        // keeps the previous row's text.
        holder.id.setText(pop.getId());
        // Every row shows "InStock" in opaque green, whatever the item holds.
        holder.stock.setText("InStock");
        holder.stock.setTextColor(0xFF00FF00);
        holder.descript.setText(pop.getDescript());
        holder.desclon.setText(pop.getLongdescript());
        holder.manufactpart.setText(pop.getManufactpartno());

        // A price whose text is the word "null" shows a quote prompt; any other value is shown
        // with a dollar sign in front.
        if(pop.getPrice().equals("null") || pop.getPrice().equals(0)){
            holder.price.setText("<Add For Quote>");
        }
        else{
            holder.price.setText("$"+ pop.getPrice());
        }

        // The price is always red, and that includes the quote prompt.
        holder.price.setTextColor(0xFFFF0000);


        return convertView;
    }



    /**
     * Caches one cell's child views and is stored as the cell's tag, so a recycled cell can be
     * rebound without new lookups.
     */
    public class ViewHolder {
        TextView id;
        TextView descript;
        TextView manufactpart;
        ImageView imageview;
        TextView desclon;
        TextView price;
        TextView stock;
        TextView code;
    }
}
