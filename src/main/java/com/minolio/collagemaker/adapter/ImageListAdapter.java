/*
 * Shows saved images in a list. Each item is a JSONObject, and when it has a "FilePath" entry,
 * that file is decoded from disk into the row's ImageView. The path is also stored as the view's
 * tag, so later code can read which file a row shows. getView reuses recycled rows and keeps the
 * row and image view it last bound in fields, so those fields describe only the most recently
 * bound row.
 */
package com.minolio.collagemaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.minolio.collagemaker.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ImageListAdapter extends BaseAdapter {

    Context context;
    ArrayList<JSONObject> items;
    JSONObject currentJson;
    LayoutInflater inflater;
    View itemView;
    ImageView imageView;
    public ImageListAdapter(Context context, ArrayList<JSONObject> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated against the parent for its layout params but is not attached,
        // since the list attaches it itself.
        if(convertView==null){
            this.itemView = inflater.inflate(R.layout.list_diaplay_saved_images,parent,false);

            this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);

        }else{
            this.itemView = convertView;
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        }

        try{
            
            // The item is parsed again from its string form into a new JSONObject, so the object
            // stored in items is left unchanged.
            this.currentJson = new JSONObject(items.get(position).toString());
            // A reused row is cleared first, so an item without a FilePath shows no image and no
            // path.
            this.imageView.setImageBitmap(null);
            this.imageView.setTag(null);
            // isNull is true both when the key is missing and when it holds JSON null, and in
            // either case the row stays cleared.
            if(!this.currentJson.isNull("FilePath")){
                
                String imagePath = (String)this.currentJson.get("FilePath");
                
                File imgPath = new File(imagePath);

                // decodeFile returns null when the file cannot be decoded, which leaves the image
                // empty even though the tag is still set to the path.
                Bitmap myBitmap = BitmapFactory.decodeFile(imgPath.getPath());

                this.imageView.setImageBitmap(myBitmap);

                this.imageView.setTag(imagePath);
            }
        }catch (Exception e){
            // Any failure is only printed, and the row is returned as far as it had been filled.
            e.printStackTrace();
        }

        return itemView;
    }
}
