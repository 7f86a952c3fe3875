/*
 * Shows the privacy policy page in a WebView with JavaScript enabled and keeps link navigation
 * inside that view. The back key steps back through the WebView's history before it closes the
 * activity, while the header's left button closes it at once.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;

public class PrivacyActivity extends BaseActivity {

    WebView privacyWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
    }

    void initView(){

        setHeaderTitle(R.string.privacy);

        privacyWebView = findView(R.id.wv_about_me, WebView.class);
        privacyWebView.getSettings().setJavaScriptEnabled(true);

        privacyWebView.loadUrl("http://api.app-host.example:3000/static/private.html");
        // Loading the URL here and returning true makes each link open in this WebView rather than
        // being handed elsewhere.
        privacyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only while the WebView has history to go back to; otherwise the default handling runs,
        // which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && privacyWebView.canGoBack()) {//表示按返回键
            privacyWebView.goBack();   //后退
            return true;    //已处理
        }

        return super.onKeyDown(keyCode, event);
    }
}
