/*
 * Shows a reminder dialog with a message and two buttons, built from
 * R.layout.remind_dialog_layout. The constructor inflates and binds the views, so the setters can
 * be called right after construction. Both buttons dismiss the dialog by default until a caller
 * supplies its own listener. show() hands the dialog to DialogUtil.dialogAutoWidth once it is
 * showing.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.util.DialogUtil;

public class RemindDialog extends Dialog {
    private TextView btn_cancel;
    private TextView btn_ok;
    private TextView content;
    /**
     * Inflated in a field initializer, which runs after the Dialog constructor returns, so
     * getLayoutInflater already has a window and context; the constructor body then installs the
     * view.
     */
    private View rootView = getLayoutInflater().inflate(R.layout.remind_dialog_layout, null);
    public RemindDialog(Context context) {
        super(context, R.style.remind_dialog_style);
        setContentView(rootView);
        initView();
    }

    private void initView() {
        content = (TextView) rootView.findViewById(R.id.content);
        btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes a string resource id, which TextView.setText resolves through its own context.
     */
    public void setContent(int resourceId){
        content.setText(resourceId);
    }
    public void setContent(String contentStr){
        content.setText(contentStr);
    }

    /**
     * Replaces the default dismiss listener, so the dialog stays open after a tap unless the new
     * listener calls dismiss() itself.
     */
    public void setOnCancelBtn(String btnName,View.OnClickListener listener){
        btn_cancel.setText(btnName);
        btn_cancel.setOnClickListener(listener);
    }
    /**
     * The int overloads take a string resource id and look it up through the dialog's context
     * before setting the button text.
     */
    public void setOnCancelBtn(int btnName,View.OnClickListener listener){
        btn_cancel.setText(getContext().getResources().getString(btnName));
        btn_cancel.setOnClickListener(listener);
    }
    public void setOnOkBtn(String btnName,View.OnClickListener listener){
        btn_ok.setText(btnName);
        btn_ok.setOnClickListener(listener);
    }
    public void setOnOkBtn(int btnName,View.OnClickListener listener){
        btn_ok.setText(getContext().getResources().getString(btnName));
        btn_ok.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        DialogUtil.dialogAutoWidth(this);
    }
}
