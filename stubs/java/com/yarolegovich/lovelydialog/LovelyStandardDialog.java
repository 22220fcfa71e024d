/*
 * Stand-in for LovelyStandardDialog (com.yarolegovich:lovely-dialog), which no registry serves: the
 * calls InitActivity makes, on an androidx AlertDialog whose buttons call their listener and close it.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class LovelyStandardDialog {

    public enum ButtonLayout { VERTICAL }

    private final Context context;
    private final AlertDialog.Builder builder;
    private int topColor;
    private int buttonsBackground;
    private int buttonsColor;

    /**
     * buttonLayout is ignored here, so the buttons keep AlertDialog's usual row; in the library,
     * VERTICAL stacks them.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        topColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsBackground = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public LovelyStandardDialog setButtonsColor(int color) {
        buttonsColor = color;
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return this;
    }

    public LovelyStandardDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyStandardDialog setMessage(int messageRes) {
        builder.setMessage(messageRes);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        builder.setPositiveButton(textRes, click(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        builder.setNegativeButton(textRes, click(listener));
        return this;
    }

    private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        dialog.findViewById(androidx.appcompat.R.id.topPanel).setBackgroundColor(topColor);
        ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).setTextColor(Color.WHITE);
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            dialog.getButton(which).setBackgroundColor(buttonsBackground);
            dialog.getButton(which).setTextColor(buttonsColor);
        }
        return dialog;
    }
}
