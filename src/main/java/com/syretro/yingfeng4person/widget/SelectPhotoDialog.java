/*
 * Lets the user choose between picking a picture and taking a photo, with a cancel button, using
 * the same dialog style as the reminder dialog. Only cancel dismisses on its own. The two choice
 * rows do nothing until their listeners are set, and those listeners must call dismiss() if the
 * dialog should close.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;

public class SelectPhotoDialog extends Dialog {
    private TextView select_photo;
    private TextView take_photo;
    private TextView btn_cancel;

    /**
     * Inflated before the constructor body runs, so initView can look up the rows as soon as
     * setContentView has installed it.
     */
    private View rootView = getLayoutInflater().inflate(R.layout.select_photo_dialog_layout, null);

    public SelectPhotoDialog(Context context) {
        super(context, R.style.remind_dialog_style);
        setContentView(rootView);
        initView();
    }

    private void initView() {

        select_photo = (TextView) rootView.findViewById(R.id.select_photo);
        take_photo = (TextView) rootView.findViewById(R.id.take_photo);
        btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnSelectPictListener(View.OnClickListener selectOnListener){
        select_photo.setOnClickListener(selectOnListener);
    }

    public void setOnTakePhotoListener(View.OnClickListener takePhotoListener){
        take_photo.setOnClickListener(takePhotoListener);
    }

    @Override
    public void show() {
        super.show();
    }
}
