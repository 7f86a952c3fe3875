/*
 * Shows the signed-in user's photo album in a grid, lets the user add a photo by picking one or
 * taking one, and lets the user delete photos in edit mode. onCreate builds the grid, then
 * loadPhotos fetches the album through UserAccountService and pushes the result into AlbumAdapter.
 * Uploads and deletes change that same mImageBeanList, refresh the adapter and call saveToLocal.
 * saveToLocal writes a copy to the per-user cache, which PEUserAlbumViewerActivity reads when a
 * photo is tapped. The viewer therefore shows the album as of the last save, not the live list.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.AlbumAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageBeanTemp;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.AppUtil;
import com.syretro.yingfeng4person.util.ImageUploadUtil;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.widget.RemindDialog;
import com.syretro.yingfeng4person.widget.SelectPhotoDialog;

import java.util.ArrayList;
import java.util.List;

public class PEUserAlbumActivity extends BaseActivity {

    private AlbumAdapter albumAdapter;
    private GridView gv_album;

    /**
     * Null until an album load or an upload fills it. Album loads replace it as a whole, while
     * uploads and deletes change it in place.
     */
    private List<ImageBean> mImageBeanList;
    /**
     * Keeps album requests from overlapping. Any of the three callbacks clears it, so a later call
     * can start a new request.
     */
    private boolean isLoading = false;

    /**
     * Both dialogs are built on first use and then reused.
     */
    private SelectPhotoDialog selectPhotoDialog;
    private RemindDialog remindDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        initView();
        loadPhotos();
    }

    private void initView() {
        setHeaderTitle(R.string.my_album_activity_header_title);
        setHeaderRightButtonText(R.string.edit);

        gv_album = findView(R.id.gv_album,GridView.class);
        // deletePhotoListener is a field initialised when the activity is constructed, so it is
        // already set when this runs in onCreate.
        albumAdapter = new AlbumAdapter(this,deletePhotoListener);
        gv_album.setAdapter(albumAdapter);
        gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode, taps on a cell do nothing here; deletes go through the adapter's
                // delete listener instead.
                if(!albumAdapter.isInEditMode()){
                    // The last grid position is treated as the add-photo cell. With a count of 4,
                    // a tap on position 3 opens the picker and positions 0 to 2 open the viewer.
                    // An empty adapter also opens the picker.
                    if(albumAdapter.getCount() == 0 || (position == (albumAdapter.getCount() - 1))){
                        select_user_pic();
                    }else{
                        Intent it = new Intent(PEUserAlbumActivity.this,PEUserAlbumViewerActivity.class);
                        // The viewer uses this as an index into the cached list, so it matches
                        // only while the grid and the saved list keep the same order.
                        it.putExtra("position",position);
                        startActivity(it);
                    }
                }
            }
        });
    }

    /**
     * Both options hand off to ImageUploadUtil. The chosen image comes back through
     * onActivityResult, keyed by ImageUploadUtil's request codes.
     */
    private void select_user_pic(){
        if(selectPhotoDialog == null){
            selectPhotoDialog = new SelectPhotoDialog(this);
            selectPhotoDialog.setOnSelectPictListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUploadUtil.selectPhotoFromAlbum(PEUserAlbumActivity.this);
                    selectPhotoDialog.dismiss();
                }
            });
            selectPhotoDialog.setOnTakePhotoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUploadUtil.takePhoto(PEUserAlbumActivity.this);
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.header_btn_right:
                // Toggles edit mode. The button text then names the next action: "edit complete"
                // while editing, "edit" otherwise.
                albumAdapter.setEditMode(!albumAdapter.isInEditMode());
                setHeaderRightButtonText(albumAdapter.isInEditMode() ? R.string.edit_complete : R.string.edit);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or camera shot uploads nothing.
        if(resultCode == RESULT_CANCELED){
            return;
        }

        // 0: picked from album, 1: taken with camera
        switch (requestCode){
            case ImageUploadUtil.REQUEST_SELECT_PHOTO:
                // An album pick passes the Uri that came back with the result.
                upload_user_pic(false,data.getData());
                break;
            case ImageUploadUtil.REQUEST_TAKE_PHOTO:
                if(AppUtil.isExistSDCard()){
                    // A camera shot passes no Uri and isTakePhoto true, so ImageUploadUtil finds
                    // the shot itself. The upload runs only when external storage is present.
                    upload_user_pic(true,null);
                }else{
                    makeToast("内有SD卡");
                }
                break;
        }
    }

    /**
     * Shows the progress dialog until a callback arrives. On success, the server's ImageBeanTemp
     * is turned into an ImageBean and added to the end of the list.
     */
    private void upload_user_pic(final boolean isTakePhoto,Uri uri){
        showProcessDialog();
        ImageUploadUtil.uploadPic(isTakePhoto, uri, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                hideProcessDialog();
                makeToast("上传成功");
                ImageBean imageBean = ((ImageBeanTemp)response.getData()).transToImageBean();
                // The list can still be null if the album load has not returned yet or has failed.
                if(mImageBeanList == null){
                    mImageBeanList = new ArrayList<>();
                }
                mImageBeanList.add(imageBean);
                albumAdapter.setDatas(mImageBeanList);
                // Saving makes the new photo visible in the viewer.
                saveToLocal();
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                // On failure the list and the adapter are left unchanged.
                hideProcessDialog();
                makeToast("上传失败");
            }
        });
    }

    private void loadPhotos(){
        if(!isLoading){
            isLoading = true;

            UserAccountService.getInstance().user_get_album(UMAppConfig.userBean.getUserId(),new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    isLoading = false;

                    // The server result replaces the list and is saved, so the viewer's cache
                    // matches what the grid shows.
                    mImageBeanList = (List<ImageBean>)response.getData();
                    albumAdapter.setDatas(mImageBeanList);
                    saveToLocal();
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {
                    isLoading = false;

                    // Data from this callback is shown but is not written back through
                    // saveToLocal.
                    mImageBeanList = (List<ImageBean>)response.getData();
                    albumAdapter.setDatas(mImageBeanList);
                }

                @Override
                public void onError(ErrorBean err) {
                    isLoading = false;
                }
            });

        }
    }

    private void saveToLocal(){
        // The cache write runs on a worker thread with a copy of mImageBeanList taken when it is
        // scheduled. The "cAlbum" key is the one PEUserAlbumViewerActivity reads.
        final List<ImageBean> imageBeans = mImageBeanList == null ? null : new ArrayList<>(mImageBeanList);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                ImageListBean imageList = new ImageListBean();
                imageList.setImageBeanList(imageBeans);
                // The cache is scoped to the current user. A null list is still written, as an
                // ImageListBean with no image list.
                CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.album,imageList);
            }
        });
    }

    /**
     * The cancel button is set only once, when the dialog is built. The OK listener is set again
     * on every call because it captures img; otherwise OK would delete whichever photo was chosen
     * first.
     */
    private void deletePhoto(final ImageBean img){
        if(remindDialog == null){
            remindDialog = new RemindDialog(this);
            remindDialog.setContent(R.string.en_store_album_activity_remind_delete);
            remindDialog.setOnCancelBtn("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindDialog.dismiss();
                }
            });

        }
        remindDialog.setOnOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcessDialog();

                // The photo is removed locally only after the server confirms the delete.
                UserAccountService.getInstance().user_delete_album_photo(UMAppConfig.userBean.getUserId(), img.getPicId(), new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onSuccess(XPResultObject response) {
                        hideProcessDialog();
                        makeToast("删除成功");

                        // List.remove uses equals, so img must match an element of mImageBeanList.
                        // If it matches none, the list is left unchanged.
                        mImageBeanList.remove(img);
                        albumAdapter.setDatas(mImageBeanList);
                        saveToLocal();
                    }

                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onError(ErrorBean err) {
                        hideProcessDialog();
                        makeToast("删除失败");
                    }
                });
                // The confirm dialog closes as soon as the request is sent. The progress dialog
                // stays up until a callback hides it.
                remindDialog.dismiss();
            }
        });
        remindDialog.show();
    }

    /**
     * Forwards the adapter's delete request to the confirm-then-delete flow in deletePhoto.
     */
    private AlbumAdapter.OnDeletePhotoListener deletePhotoListener = new AlbumAdapter.OnDeletePhotoListener() {
        @Override
        public void onDeletePhoto(ImageBean img) {
            deletePhoto(img);
        }
    };

}
