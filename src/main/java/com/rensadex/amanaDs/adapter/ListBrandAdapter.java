/*
 * Shows BrandItem entries as rows with a description and a logo decoded from Base64 text, keeping
 * a ViewHolder in each row's tag so that views are looked up only once. When the decoded bytes do
 * not form an image, the row falls back to the noimage drawable.
 */
package com.rensadex.amanaDs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensadex.amanaDs.R;
import com.rensadex.amanaDs.itemmodel.BrandItem;

import java.util.List;

public class ListBrandAdapter extends BaseAdapter{

    List<BrandItem> bList;
    Context context;

    public ListBrandAdapter(Context context, List<BrandItem> bList) {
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        ViewHolder holder;

        // Only a fresh inflation builds a holder; a recycled view already carries one from an
        // earlier call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subview, parent, false);
            holder = new ViewHolder();

            holder.desc = (TextView) convertView.findViewById(R.id.descption);
            holder.imageview = (ImageView) convertView.findViewById(R.id.brandimg);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        BrandItem items = (BrandItem) getItem(position);
        holder.desc.setText(items.getDesc());
        // The logo is decoded at full size with no subsampling, so its memory use follows the
        // source image's pixel dimensions.
        byte[] byteArray = Base64.decode(items.getIcon(),Base64.DEFAULT);
        Bitmap bimp= BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        // Both branches set the image, so a recycled row never keeps the previous brand's logo.
        if(bimp != null){
            holder.imageview.setImageBitmap(bimp);
        }else{
            holder.imageview.setImageResource(R.drawable.noimage);
        }

        return convertView;

    }
    public class ViewHolder {
        TextView id;
        TextView desc;
        ImageView imageview;

    }



}
