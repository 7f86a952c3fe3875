/*
 * Shows, in a grid, the images passed under "imgs" as an ImageListBean; tapping one opens the
 * album viewer with the whole list and the tapped position.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.LookStorePhotosAdapter;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;

import java.util.List;

public class ENLookUserPhotosActivity extends BaseActivity {
    private TextView header_btn_left;
    private TextView header_tv_title;
    private GridView list_photo;
    private LookStorePhotosAdapter lookPhotosAdapter;
    /**
     * Stays null when the launching intent has no "imgs" extra, and that null is what the adapter
     * and the viewer then receive.
     */
    private List<ImageBean> images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_look_store_photos_layout);

        ImageListBean imgs = (ImageListBean) getIntent().getSerializableExtra("imgs");
        if (imgs != null){
            images = imgs.getImageBeanList();
        }

        initView();
    }

    private void initView() {
        // findView is called with a null class here, and its result is assigned to the TextView
        // field.
        header_btn_left = findView(R.id.header_btn_left, null);
        header_btn_left.setOnClickListener(this);
        header_tv_title = findView(R.id.header_tv_title, null);
        header_tv_title.setText(R.string.look_photo_activity_header_title);
        list_photo = findView(R.id.list_photo, GridView.class);
        lookPhotosAdapter = new LookStorePhotosAdapter(this);
        list_photo.setAdapter(lookPhotosAdapter);
        list_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(ENLookUserPhotosActivity.this, ENStoreAlbumViewerActivity.class);
                ImageListBean imgs = new ImageListBean();
                imgs.setImageBeanList(images);
                it.putExtra("imgs", imgs);
                it.putExtra("position", position);
                startActivity(it);
            }
        });

        // The data is set once, from the intent, after the listener is in place.
        lookPhotosAdapter.setData(images);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it finishes this screen through UMAppManager.
        switch (v.getId()){
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
