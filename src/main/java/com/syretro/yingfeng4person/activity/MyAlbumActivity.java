/*
 * Shows the user's album photos in a grid loaded from UserAccountService.user_get_album, and
 * stores the loaded list in UMAppConfig.userBean and the user's ACache. Outside edit mode the grid
 * has one extra trailing cell that opens SelectPhotoDialog. Its choices launch either the system
 * content picker or the camera via startActivityForResult, and the results return to
 * onActivityResult keyed by the request codes. Tapping a photo opens PEUserAlbumViewerActivity at
 * its position. The header right button toggles the adapter's edit mode, in which each cell shows
 * a delete icon that removes the photo on the server, then from the shared list and the cache.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.cache.ACache;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.widget.SelectPhotoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 我的相册
 * 修改之后需要修改缓存的内容
 */
public class MyAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gv_album;
    // 用户的相册信息
    private ImageListBean mUserAlbum;
    /**
     * The same list instance is handed to the adapter, so removals in deleteAlbumPhoto are also
     * seen by onItemClick's size check.
     */
    private List<ImageBean> mImageBeanList;
    private AlbumGridAdapter mAdapter;

    // 取照片
    private SelectPhotoDialog mDialog;
    /**
     * mImageUri comes from the picker result; fileUri is where the camera writes. fileUri must
     * still be set when REQUEST_TAKE_PHOTO returns, so it is kept in the saved state.
     */
    Uri mImageUri;
    Uri fileUri;

    /**
     * Request codes that tell picker and camera results apart in onActivityResult.
     */
    static final int REQUEST_SELECT_PHOTO = 0;
    static final int REQUEST_TAKE_PHOTO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the bundle is null and fileUri stays unset until a photo is taken.
        if (savedInstanceState != null)
            fileUri = savedInstanceState.getParcelable("fileUri");
        setContentView(R.layout.activity_my_album);
        setHeaderTitle(R.string.my_album_activity_header_title);
        setHeaderRightButtonText(R.string.edit);
        initView();
    }

    private void initView() {
        gv_album = findView(R.id.gv_album, GridView.class);
        gv_album.setOnItemClickListener(this);
        setUserAlbum();
    }

    private void setUserAlbum() {
        // Without a user bean no request is made and the grid has no adapter, which the edit
        // button checks for.
        if (UMAppConfig.userBean != null) {
            UserAccountService.getInstance()
                    .user_get_album(UMAppConfig.userBean.getUserId(), new XPRequestListener<XPResultObject>() {
                        @Override
                        public void onSuccess(XPResultObject response) {
                            // The network path reuses onGetDataFromDB to build mImageBeanList,
                            // mUserAlbum and the adapter first. The lines below then store that
                            // freshly built mUserAlbum as the user bean's object and under
                            // CacheKeys.CUser.album.
                            onGetDataFromDB(response);
                            ACache aCache = CacheHelper.getUserACache(UMAppConfig.userBean);
                            UMAppConfig.userBean.setObject(mUserAlbum);
                            aCache.put(CacheKeys.CUser.album, mUserAlbum);
                        }

                        @Override
                        public void onGetDataFromDB(XPResultObject response) {
                            mImageBeanList = (List<ImageBean>) response.getData();
                            mUserAlbum = new ImageListBean();
                            mUserAlbum.setImageBeanList(mImageBeanList);
                            mAdapter = new AlbumGridAdapter(mImageBeanList);
                            gv_album.setAdapter(mAdapter);
                        }

                        @Override
                        public void onError(ErrorBean err) {
                            makeToast("网络不稳定");
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
        // Positions below the list size are photos; the only other position is the add cell at
        // index size, which exists only outside edit mode. With 5 photos, positions 0 to 4 open
        // the viewer and 5 opens the dialog.
        if (position < mImageBeanList.size()) {
            Intent intent = new Intent(this, PEUserAlbumViewerActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            // 添加图片,弹出dialog
            //-----------------------------------//
            // 添加图片的对话框，从中可以选择两种方式
            //-----------------------------------//
            mDialog = new SelectPhotoDialog(this);
            // This activity is passed as both listeners. onClick handles the select_photo and
            // take_photo ids by dismissing the dialog before launching.
            mDialog.setOnSelectPictListener(this);
            mDialog.setOnTakePhotoListener(this);
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.header_btn_right:
                // Until the album has loaded there is no adapter to toggle.
                if (mAdapter == null)
                    break;
                // Flipping edit mode changes the adapter's count and redraws it; the header label
                // then follows the new mode.
                mAdapter.setEditMode(!mAdapter.isInEditMode());
                if (mAdapter.isInEditMode())
                    setHeaderRightButtonText(R.string.edit_complete);
                else
                    setHeaderRightButtonText(R.string.edit);
                break;

            case R.id.select_photo:
                mDialog.dismiss();
                // 跳转到相册选择，这个启动的是一个外部的Activity;选择完成后，返回一个uri
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                break;
            case R.id.take_photo:
                mDialog.dismiss();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // ===============================//
                // 这个相当于一个缓存吧!拍照完成之后再返回
                // ===============================//
                File imagesFolder = new File(Environment.getExternalStorageDirectory() + UMAppConfig.CACHE_PIC);
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdirs();
                }
                File image = new File(imagesFolder, "image_tmp.jpg");
                // ---- 这里的路径一定要正确，什么手机里面没有external Memory
                fileUri = Uri.fromFile(image);
                // EXTRA_OUTPUT makes the camera write the full image to fileUri, so the result
                // does not need to carry a Uri and onActivityResult reads fileUri instead.
                cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only RESULT_OK is handled; a cancelled pick or capture does nothing. In both cases the
        // image is opened through the ContentResolver and decoded, and a missing file or a read
        // error shows the same toast.
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        // ----------------------------------//
                        // 这个相当于是已经有一个Uri了
                        // ----------------------------------//
                        mImageUri = imageReturnedIntent.getData();
                        InputStream imageStream = getContentResolver().openInputStream(mImageUri);
                        BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        makeToast("图片读取失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        makeToast("图片读取失败");
                    }
                }
                break;
            case REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        // Relies on fileUri as set when the camera was launched or as restored in
                        // onCreate.
                        InputStream imageStream = getContentResolver().openInputStream(fileUri);
                        BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        makeToast("图片读取失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        makeToast("图片读取失败");
                    }
                }
                break;

        }
    }

    public class AlbumGridAdapter extends BaseAdapter {

        private List<ImageBean> imageBeanList;
        private boolean isInEditMode = false;

        public AlbumGridAdapter() {

        }

        public AlbumGridAdapter(List<ImageBean> list) {
            this.imageBeanList = list;
        }

        @Override
        public int getCount() {
            // Outside edit mode one extra cell is appended for adding a photo; in edit mode it is
            // hidden so only deletable photos show. With 5 photos the grid has 6 cells normally
            // and 5 in edit mode.
            return isInEditMode ? imageBeanList.size() : imageBeanList.size() + 1;
        }

        @Override
        public ImageBean getItem(int position) {
            // Only valid for photo positions; the add cell at index size has no item.
            return imageBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // A single view type: the add cell reuses the photo layout, swaps only its image and
            // has its delete icon hidden.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * 在这个方法中做了一个删除相册的方法逻辑。
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views keep their ViewHolder in the tag, so the child lookups happen once
            // per inflated cell.
            if (convertView == null) {
                convertView = View.inflate(MyAlbumActivity.this, R.layout.album_grid_item_layout, null);
                holder = new ViewHolder();
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.iv_photo_delete = (ImageView) convertView.findViewById(R.id.iv_photo_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 根据屏幕分辨率进行设置
            WindowManager wm = (WindowManager) MyAlbumActivity.this.getSystemService(Context.WINDOW_SERVICE);
            float screenWidth = wm.getDefaultDisplay().getWidth();
            float album_spacing = MyAlbumActivity.this.getResources().getDimension(R.dimen.album_spacing);
            // Each cell is square and takes a third of the width left after four spacings.
            // Example: a 1080 px screen with 12 px spacing gives (1080 - 48) / 3 = 344 px per
            // side.
            float width = (screenWidth - 4 * album_spacing) / 3;
            ViewGroup.LayoutParams lp = holder.iv_photo.getLayoutParams();
            lp.width = (int) width;
            lp.height = (int) width;
            holder.iv_photo.setLayoutParams(lp);

            // Photos load by URL with a failure placeholder; the position equal to the list size
            // shows the add icon.
            if (position < imageBeanList.size()) {
                ImageLoaderUtil.displayWithDefault(imageBeanList.get(position).getUrl(), holder.iv_photo, R.mipmap.img_load_imgage_fail_icon);
            } else {
                holder.iv_photo.setImageResource(R.mipmap.icon_photo);
            }

            if (!isInEditMode) {
                holder.iv_photo_delete.setVisibility(View.GONE);
            } else {
                holder.iv_photo_delete.setVisibility(View.VISIBLE);
                holder.iv_photo_delete.setImageResource(R.mipmap.icon_photo_close);
                // The listener is rebound on every bind, so a recycled cell deletes the photo at
                // its current position, not the one it was first created for.
                holder.iv_photo_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAlbumPhoto(position);
                    }
                });
            }
            return convertView;
        }

        public void setEditMode(boolean isInEdit) {
            isInEditMode = isInEdit;
            // notifyDataSetChanged makes the grid re-read getCount and rebind, which adds or drops
            // the add cell and shows or hides the delete icons.
            notifyDataSetChanged();
        }

        public boolean isInEditMode() {
            return isInEditMode;
        }

        class ViewHolder {
            ImageView iv_photo;
            ImageView iv_photo_delete;
        }

        private void deleteAlbumPhoto(final int position) {
            final ACache aCache = CacheHelper.getUserACache(UMAppConfig.userBean);
            // The bean is looked up when the icon is tapped; its picId is sent to the server and
            // the same object is removed in the callback.
            final ImageBean imageBean = imageBeanList.get(position);
            UserAccountService.getInstance()
                    .user_delete_album_photo(UMAppConfig.userBean.getUserId(), imageBean.getPicId(), new XPRequestListener<XPResultObject>() {
                        @Override
                        public void onSuccess(XPResultObject response) {
                            // Removes by object: an earlier delete may have shifted the index.
                            imageBeanList.remove(imageBean);
                            // The album wrapper is rebuilt around the shortened list and written
                            // to both the user bean and the cache, so both match the grid; on
                            // error nothing changes locally.
                            mUserAlbum = new ImageListBean();
                            mUserAlbum.setImageBeanList(imageBeanList);
                            UMAppConfig.userBean.setObject(mUserAlbum);
                            aCache.put(CacheKeys.CUser.album, mUserAlbum);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onGetDataFromDB(XPResultObject response) {

                        }

                        @Override
                        public void onError(ErrorBean err) {
                            makeToast("网络不稳定");
                        }
                    });
        }
    }
}
