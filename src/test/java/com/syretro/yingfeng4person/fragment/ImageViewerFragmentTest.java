/*
 * Checks that the album viewer shows its full-size image again after the activity is recreated. It
 * writes a 20x20 PNG to the cache dir and passes it under "imgs" as a one-item ImageListBean. It
 * waits for photo_imageview to get a drawable, recreates the activity, and waits again.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.ENStoreAlbumViewerActivity;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** 大图页 */
public class ImageViewerFragmentTest extends AppTestBase {

    // 系统重建界面（如旋转）后，大图仍显示原来的图片
    @Test
    public void theImageIsShownAgainAfterRecreation() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closing the stream before the viewer starts ensures the whole PNG is on disk when the
        // image is loaded.
        out.close();
        ImageBean img = new ImageBean();
        img.setUrl("file://" + f.getAbsolutePath());
        ImageListBean imgs = new ImageListBean();
        imgs.setImageBeanList(Collections.singletonList(img));
        ActivityController<ENStoreAlbumViewerActivity> c = Robolectric.buildActivity(ENStoreAlbumViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ENStoreAlbumViewerActivity.class).putExtra("imgs", imgs)).setup();
        waitFor(() -> ((ImageView) c.get().findViewById(R.id.photo_imageview)).getDrawable() != null);
        // After recreate, c.get() returns the new activity instance, so the second wait checks the
        // rebuilt view and not the old one.
        c.recreate();
        waitFor(() -> ((ImageView) c.get().findViewById(R.id.photo_imageview)).getDrawable() != null);
    }
}
