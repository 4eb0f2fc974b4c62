/*
 * Binds SearchItem results to cells with a code, description, price, stock label and picture
 * decoded from Base64 text. getView recycles cells through a ViewHolder tag and sets the text
 * first. It then decodes the picture and scales it to a portrait cell: the width is the screen
 * width over a column count chosen from that width, and the height is about four thirds of that.
 * When the picture cannot be decoded, a placeholder is shown and the item's fields are printed to
 * standard output. The column count and last bitmap are fields overwritten on each row with a
 * picture.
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
import com.rensadex.amanaDs.itemmodel.SearchItem;
import com.rensadex.amanaDs.scaling.ImageScaling;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    List<SearchItem> list;
    Context context;
    byte[] encodeByte;
    String imgbase64;

    Bitmap mBitmap = null;
    int NumberColumns;
    /**
     * These serve only as the target size for ImageScaling.calculateInSampleSize; the shown size
     * comes from the screen width.
     */
    int width =200;
    int height= 200;


    public SearchAdapter(Context context, List<SearchItem> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Count and item lookup read the constructor's list directly, so positions are list
        // indexes.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf relies on equals, so the id is the index of the first equal item: equal results
        // at two positions share the lower index, and each call scans the list from the start.
        return list.indexOf(getItem(position));
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // Views are inflated and looked up only for a new cell; a recycled cell brings its holder
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.searchviewitems, parent, false);
            holder = new ViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.code);
            holder.descript = (TextView) convertView.findViewById(R.id.descript);
            holder.manufactpart = (TextView) convertView.findViewById(R.id.manufact);
            holder.stock = (TextView) convertView.findViewById(R.id.stockv);
            holder.price = (TextView) convertView.findViewById(R.id.pricev);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gridimg);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchItem items = (SearchItem) getItem(position);
        holder.id.setText(items.getId());
        // The price text is shown as given, with no currency sign and no special case for the word
        // "null", always in red.
        holder.price.setText(items.getPrice());
        holder.price.setTextColor(0xFFFF0000);
        holder.stock.setText("InStock");
        holder.stock.setTextColor(0xFF00FF00);
        // The descript view receives the item's long description.
        holder.descript.setText(items.getDesclon());
        // The text fields are set before the image check, so they stay correct even when the
        // image fails.
        byte[] byteArray = Base64.decode(items.getImage(), Base64.DEFAULT);
        Bitmap bmp1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        // A null result means the bytes were not a decodable image, so the placeholder is shown.
        if(bmp1 == null){
            holder.imageView.setImageResource(R.drawable.noimage);
            // Prints the item's fields to standard output for each row whose picture fails to
            // decode.
            System.out.println(items.getDesclon());
            System.out.println(items.getId());
            System.out.println(items.getDescript());
            System.out.println(items.getManufact());
            System.out.println(items.getPrice());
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
            // Columns by screen width in pixels: below 240 gives 1, up to 800 gives 2, up to 1080
            // gives 3, and wider gives 4. For example, 1080 px gives 3 columns, so wt is 360.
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
            // The cast truncates, so 360 * 1.3333 = 479.988 becomes 479, a cell slightly under
            // 3:4.
            final int ht = (int) ((widthmetrix/NumberColumns) * 1.3333);
            o.inSampleSize = ImageScaling.calculateInSampleSize(o, width, height);
            mBitmap =  Bitmap.createScaledBitmap(bmp1, wt, ht, true);
            // The source bitmap is recycled after scaling when createScaledBitmap gave a new
            // object; at the same size it returns the source, which is shown.
            if (mBitmap != bmp1) {
                bmp1.recycle();
            }
            // The view is 10 px narrower than the column share, 350 x 479 in the 1080 px example,
            // while the bitmap stays 360 x 479.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(wt- 10, ht);
            holder.imageView.setLayoutParams(parms);
            WeakReference<Bitmap> mBitmapReference = new WeakReference<Bitmap>(mBitmap);

            // get() returns the bitmap, because the mBitmap field still references it strongly.
            holder.imageView.setImageBitmap(mBitmapReference.get());

        }


        // On a recycled cell the text set above replaces the old row's text, and the image is
        // replaced in both branches.
        return convertView;
    }

    public class ViewHolder {
        TextView id;
        TextView descript;
        TextView manufactpart;
        TextView desclon;
        TextView price;
        TextView stock;
        ImageView imageView;
    }
}
