package com.telrilio.app.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telrilio.app.R;
import com.telrilio.app.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageManager {
    private static ImageManager manager;
    private  DisplayImageOptions options;

    private static synchronized  ImageManager getImageManager(){
        if (manager == null){
            manager = new ImageManager();
        }
        return manager;
}
    public static ImageManager getInstance(){
        return manager == null ? getImageManager() : manager;
    }

    private ImageManager(){
        setDisplayImageOptions(R.mipmap.default_member_card);
    }
    public void loaderImage(String url, ImageView ivCard){
        ImageLoader.getInstance().displayImage(Constants.LOGO_URL + url, ivCard, options);
    }
    public void setDisplayImageOptions(int image){
         options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(image)
                .showImageOnFail(image)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }
}
