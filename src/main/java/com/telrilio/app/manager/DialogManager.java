package com.telrilio.app.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

public class DialogManager {
    public static AlertDialog showDialogByView(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog show = builder.show();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        return show;
    }

    public static void showOkDialog(Context context, String content) {
        showOkDialog(context, content, null);
    }

    public static void showOkDialog(Context context, String content, View.OnClickListener onClickListener) {
        View view = View.inflate(context, R.layout.dialog_ok, null);
        TextView ibSelectLevelTitle = (TextView) view.findViewById(R.id.ib_select_level_title);
        ImageButton ibSelectLevelClose = (ImageButton) view.findViewById(R.id.ib_select_level_close);
        TextView tvFrMessageContent = (TextView) view.findViewById(R.id.tv_fr_message_content);
        Button btnSelectLevelCommit = (Button) view.findViewById(R.id.btn_select_level_commit);

        ibSelectLevelTitle.setText(UIUtils.getString(R.string.titlePropmt));
        tvFrMessageContent.setText(content);

        final AlertDialog alertDialog = showDialogByView(context, view);

        btnSelectLevelCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        ibSelectLevelClose.setVisibility(View.GONE);

    }

    public static void showCanNoDismissOkDialog(Context context, String content, View.OnClickListener onClickListener) {
        View view = View.inflate(context, R.layout.dialog_ok, null);
        TextView ibSelectLevelTitle = (TextView) view.findViewById(R.id.ib_select_level_title);
        ImageButton ibSelectLevelClose = (ImageButton) view.findViewById(R.id.ib_select_level_close);
        TextView tvFrMessageContent = (TextView) view.findViewById(R.id.tv_fr_message_content);
        Button btnSelectLevelCommit = (Button) view.findViewById(R.id.btn_select_level_commit);

        ibSelectLevelTitle.setText(UIUtils.getString(R.string.titlePropmt));
        tvFrMessageContent.setText(content);

        final AlertDialog alertDialog = showDialogByView(context, view);
        alertDialog.setCancelable(false);
        btnSelectLevelCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    alertDialog.dismiss();
                    onClickListener.onClick(v);
                }
            }
        });

        ibSelectLevelClose.setVisibility(View.GONE);

    }


    public static void showDialogYesNo(Context context, String commit, String cancle, String title, String content, final OnYesNoClickListener onYesNoClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.yes_no_dialog, null);

        TextView defaultDialogTitle = (TextView) view.findViewById(R.id.default_dialog_title);
        TextView defaultDialogContent = (TextView) view.findViewById(R.id.default_dialog_content);
        TextView defaultDialogCommit = (TextView) view.findViewById(R.id.default_dialog_commit);
        TextView defaultDialogCancle = (TextView) view.findViewById(R.id.default_dialog_cancle);

        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog show = builder.show();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        defaultDialogTitle.setText(title);
        defaultDialogTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        defaultDialogContent.setText(content);

        if (commit != null) {
            defaultDialogCommit.setText(commit);
        }
        if (cancle != null) {
            defaultDialogCancle.setText(cancle);
        }

        defaultDialogCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                if (onYesNoClickListener != null) {
                    onYesNoClickListener.onYesClick(v);
                }
            }
        });

        defaultDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                if (onYesNoClickListener != null) {
                    onYesNoClickListener.onNoClick(v);
                }
            }
        });

    }

    public static void showYesNoDialogByCancleListener(Context context, String commit, String cancle, String title, String content, final OnYesNoCancleListener onYesNoClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.yes_no_dialog, null);

        TextView defaultDialogTitle = (TextView) view.findViewById(R.id.default_dialog_title);
        TextView defaultDialogContent = (TextView) view.findViewById(R.id.default_dialog_content);
        TextView defaultDialogCommit = (TextView) view.findViewById(R.id.default_dialog_commit);
        TextView defaultDialogCancle = (TextView) view.findViewById(R.id.default_dialog_cancle);

        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog show = builder.show();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        defaultDialogTitle.setText(title);
        defaultDialogTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        defaultDialogContent.setText(content);

        if (commit != null) {
            defaultDialogCommit.setText(commit);
        }
        if (cancle != null) {
            defaultDialogCancle.setText(cancle);
        }

        defaultDialogCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onYesNoClickListener != null) {
                    onYesNoClickListener.onYesClick(show);
                }
            }
        });

        defaultDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onYesNoClickListener != null) {
                    onYesNoClickListener.onNoClick(show);
                }
            }
        });

    }

    public static void showDialogYesNo(Context context, String commit, String content, final OnYesNoClickListener onYesNoClickListener) {
        showDialogYesNo(context, commit, UIUtils.getString(R.string.org_recharge_protocol_cancle), UIUtils.getString(R.string.titlePropmt), content, onYesNoClickListener);
    }

    public static abstract class OnYesNoCancleListener {
        public abstract void onYesClick(DialogInterface dialogInterface);

        public void onNoClick(DialogInterface dialogInterface) {
            dialogInterface.dismiss();
        }

    }


    public static abstract class OnYesNoClickListener {
        public abstract void onYesClick(View view);

        public void onNoClick(View view) {
        }

    }

    public interface InputCallBack{
        void  onInputFinish(DialogInterface dialog, String content);
    }

    public static void showInputDialog(Context context, final InputCallBack inputCallBack) {
        showInputDialog(context, null, inputCallBack);
    }

    public static void showInputDialog(Context context, String title, final InputCallBack inputCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.yes_no_input_dialog, null);
        final EditText defaultDialogContent = (EditText) view.findViewById(R.id.default_dialog_content);
        TextView defaultDialogCommit = (TextView) view.findViewById(R.id.default_dialog_commit);
        TextView defaultDialogCancle = (TextView) view.findViewById(R.id.default_dialog_cancle);
        TextView defaultDialogTitle = (TextView) view.findViewById(R.id.default_dialog_title);

        if (!TextUtils.isEmpty(title)) {
            defaultDialogTitle.setText(title);
        }

        builder.setView(view);

        final AlertDialog show = builder.show();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        defaultDialogCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputCallBack != null){
                    inputCallBack.onInputFinish(show , defaultDialogContent.getText().toString());
                }
            }
        });

        defaultDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
    }

    public static void deleteMsgDialog(Context context, final OnYesNoClickListener onYesNoClickListener) {
        View view = View.inflate(UIUtils.getContext(), R.layout.delete_msg_dialog, null);
        TextView tvDeleteMsg = (TextView) view.findViewById(R.id.tv_delete_msg);
        TextView defaultDialogCancle = (TextView) view.findViewById(R.id.default_dialog_cancle);
        final AlertDialog alertDialog = showDialogByView(context, view);
        tvDeleteMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onYesNoClickListener != null) {
                    onYesNoClickListener.onYesClick(v);
                }
                alertDialog.dismiss();
            }
        });
        defaultDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onYesNoClickListener != null) {
                    onYesNoClickListener.onNoClick(v);
                }
                alertDialog.dismiss();
            }
        });

    }

    public static void showOKDialog(Context context, String commit, String title, String content, final OnYesNoClickListener onYesNoClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.yes_dialog, null);

        TextView defaultDialogTitle = (TextView) view.findViewById(R.id.default_dialog_title);
        TextView defaultDialogContent = (TextView) view.findViewById(R.id.default_dialog_content);
        TextView defaultDialogCommit = (TextView) view.findViewById(R.id.default_dialog_commit);

        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog show = builder.show();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        defaultDialogTitle.setText(title);
        defaultDialogTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        defaultDialogContent.setText(content);

        if (commit != null) {
            defaultDialogCommit.setText(commit);
        }

        defaultDialogCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                if (onYesNoClickListener != null) {
                    onYesNoClickListener.onYesClick(v);
                }
            }
        });

    }
}
