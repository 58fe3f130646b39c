package com.telrilio.app.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.app.R;

public class LoadingDialogManager {
    private Dialog dialog;
    private TextView loading;

    public LoadingDialogManager(Context context){
        dialog = new Dialog(context, R.style.style_dialog);
        View view = View.inflate(context, R.layout.load_dialog, null);
        Animation rotateAnima = AnimationUtils.loadAnimation(context, R.anim.load_progress);
        ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        loading = (TextView) view.findViewById(R.id.tv_loading);
        ivLoading.startAnimation(rotateAnima);
        dialog.setContentView(view);
        dialog.setCancelable(false);
    }
    public void show(){
        if (!dialog.isShowing()){
            dialog.show();
        }
    }
    public void dismiss(){
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }
    public void show(String text){
        if (!dialog.isShowing()){
            loading.setText(text);
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
