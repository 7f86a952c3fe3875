/*
 * Shows the store photos of one organisation in a grid and opens a full-screen viewer at the
 * tapped photo. The organisation id comes from the launch parameters. loadData fetches the images
 * from JobService, keeps the list in images and hands it to the adapter. A tap wraps that same
 * list in an ImageListBean and passes it with the position, so the viewer starts at the tapped
 * image.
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
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;

import java.util.List;

public class LookPhotosActivity extends BaseActivity {

    private TextView header_btn_left;
    private TextView header_tv_title;

    private GridView list_photo;

    private long orgId;
    /**
     * Set from the network response and reused on tap, so the grid and the viewer work from the
     * same list.
     */
    private List<ImageBean> images;

    private LookStorePhotosAdapter lookPhotosAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_store_photos_layout);
        Bundle bundle = getParam();
        if(bundle!=null){
            // With no bundle, orgId stays 0, and loadData skips the request.
            orgId = bundle.getLong("orgId");
        }
        initView();
        loadData();
    }

    private void initView(){
        header_btn_left = findView(R.id.header_btn_left,null);
        header_btn_left.setOnClickListener(this);
        header_tv_title = findView(R.id.header_tv_title,null);
        header_tv_title.setText(R.string.look_photo_activity_header_title);

        list_photo = findView(R.id.list_photo,GridView.class);
        lookPhotosAdapter = new LookStorePhotosAdapter(this);
        list_photo.setAdapter(lookPhotosAdapter);
        list_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(LookPhotosActivity.this, ENStoreAlbumViewerActivity.class);
                ImageListBean imgs = new ImageListBean();
                imgs.setImageBeanList(images);
                // The whole list is sent with the tapped index, so the viewer can page through
                // every photo.
                it.putExtra("imgs",imgs);
                it.putExtra("position",position);
                startActivity(it);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    private void loadData(){
        // 0 means no organisation was passed, so nothing is requested and the grid stays empty.
        if(orgId!=0){
            JobService.getInstance()
                    .get_store_photos(orgId, new XPRequestListener<XPResultObject>() {
                        @Override
                        public void onGetDataFromDB(XPResultObject response) {

                        }

                        @Override
                        public void onSuccess(XPResultObject response) {
                            images = (List<ImageBean>) response.getData();
                            lookPhotosAdapter.setData(images);
                        }

                        @Override
                        public void onError(ErrorBean err) {
                            // On failure only a toast is shown; images and the adapter keep what
                            // they had.
                            makeToast("获取图片失败");
                        }
                    });
        }
    }

}
