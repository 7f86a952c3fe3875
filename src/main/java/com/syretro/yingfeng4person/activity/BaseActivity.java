/*
 * Supplies the shared behaviour of the app's screens. Each instance registers itself with
 * UMAppManager when created and unregisters when destroyed, and on newer platform versions it
 * tints the status bar. Once a layout is set, it binds the common header views. Subclasses call
 * setContentView first, then use the header setters, the toast helpers, the lazily built progress
 * dialog and the navigation helpers. gotoActivityWithBundle and getParam agree on the "param"
 * extra key, so a screen opened with one reads its arguments with the other.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.syretro.yingfeng4person.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.widget.ProcessDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView header_btn_left;
    private TextView header_tv_title;
    private TextView header_btn_right;

    private ProcessDialog processDialog;
    private boolean isFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy, so the manager holds this screen from creation
        // until destruction.
        UMAppManager.getInstance().addActivity(this);

        // 状态栏与导航栏UI设置
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            // Runs only above ICE_CREAM_SANDWICH_MR1. The pan input mode shifts the window when
            // the keyboard opens instead of resizing the layout.
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 设置固定键盘
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.header_bg_color));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // These lookups run after inflation, so a layout without these ids leaves the fields null,
        // which every header method checks.
        header_btn_left = findView(R.id.header_btn_left,TextView.class);
        header_tv_title = findView(R.id.header_tv_title,TextView.class);
        header_btn_right = findView(R.id.header_btn_right,TextView.class);

        if(header_btn_left != null){
            // Clicks reach onClick, which subclasses override; the base onClick does nothing.
            header_btn_left.setOnClickListener(this);
        }
    }

    public void setHeaderTitle(int resId){
        if(header_tv_title != null){
            header_tv_title.setText(resId);
        }
    }

    public void setHeaderRightButtonText(int resId){
        if(header_btn_right != null){
            header_btn_right.setText(resId);
            header_btn_right.setVisibility(View.VISIBLE);
            header_btn_right.setOnClickListener(this);
        }
    }

    /**
     * clazz only fixes the type T. The cast is unchecked, so a mismatched view type shows up as a
     * ClassCastException where the result is assigned.
     */
    protected <T> T findView(int id, Class<T> clazz){
        return (T)findViewById(id);
    }

    @Override
    public void onClick(View v) {

    }

    protected void makeToast(String toast){
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show();
    }

    protected void makeToast(int resId){
        String toast  = getResources().getString(resId);
        makeToast(toast);
    }

    public void setFlag(boolean isFlag){
        this.isFlag = isFlag;
    }

    public boolean isFlag(){
        return isFlag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UMAppManager.getInstance().removeActivity(this);
    }

    protected void showProcessDialog(){
        // The dialog is built on first use and reused, so repeated calls show the same instance.
        if (processDialog == null) {
            processDialog = new ProcessDialog(this);
        }
        processDialog.show();
    }

    protected void hideProcessDialog(){
        // Does nothing when the dialog was never created or is already hidden.
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    protected void gotoActivity(Class<?> cls){
        Intent it = new Intent(this,cls);
        startActivity(it);
    }

    protected void gotoActivityWithBundle(Class<?> cls, Bundle bundle){
        Intent it = new Intent(this,cls);
        // The bundle is nested under "param" rather than merged into the extras, which is the form
        // getParam reads back; getParam returns null when the screen was opened without it.
        it.putExtra("param", bundle);
        startActivity(it);
    }

    protected Bundle getParam(){
        return getIntent().getBundleExtra("param");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // MobclickAgent expects onResume and onPause to be paired on every screen to time its
        // sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
}
