/*
 * Shows a message detail page. onCreate reads a serialized ActivityBean from the intent extra
 * "activity", sets up the header and a JavaScript-enabled WebView, and loads the bean's URL into
 * that view. Followed links stay inside the same WebView. The back key steps back through the
 * WebView's history before it reaches the default handling. When the extra is missing, the title
 * stays unset and nothing is loaded.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ActivityBean;

/**
 * 系统消息详情页
 */
public class PELookSystemMsgDetailActivity extends BaseActivity {

    private ActivityBean activity;
    private TextView header_btn_left;

    private TextView header_tv_title;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_sys_msg_look_detail_layout);
        // This is null when the extra is absent, so initView and loadHtml both check it before
        // use.
        activity = (ActivityBean) getIntent().getSerializableExtra("activity");
        initView();
        loadHtml();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_btn_left.setOnClickListener(this);
        webView = findView(R.id.webview, WebView.class);
        // 为支持js
        webView.getSettings().setJavaScriptEnabled(true);

        if(activity != null)
            header_tv_title.setText(activity.getTitle());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                // The left header button closes this screen through the app-wide activity manager
                // instead of calling finish directly.
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * 获取URL和显示HTML处理方法
     */
    private void loadHtml() {
        if(activity != null) {
            // 获取url
            webView.loadUrl(activity.getUrl());

            // Returning true after loading the url in the same view keeps every clicked link
            // inside this WebView instead of passing it to another app.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        //在当前UI界面按下返回键的时候
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //设置其返回键可以返回上一页
            webView.goBack();
            //当返回 true，说明不执行UI
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
