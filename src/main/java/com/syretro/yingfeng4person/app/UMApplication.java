/*
 * Runs startup setup in a fixed order. It fills the device and version fields of UMAppConfig,
 * creates the SD card picture folder, and configures the global ImageLoader with memory and disk
 * caches. It then initializes the location and database helpers. The instance is published for
 * getInstance only after all of these steps, so getInstance returns null to any call made during
 * them.
 */
package com.syretro.yingfeng4person.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.util.AppUtil;
import com.syretro.yingfeng4person.util.GeoLocationUtil;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class UMApplication extends Application{
    private static UMApplication instance = null;




    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first because RequestContentBean adds device fields only once UMAppConfig.device
        // and deviceNo are non-empty.
        initApp();
        initCacheDir();
        initImageLoader();

        GeoLocationUtil.init(this);
        CommenDBHelper.getDBHelper(this);

        instance = this;
    }

    public static UMApplication getInstance() {
        return instance;
    }

    /*** App初始化 **/
    private void initApp(){
        // 设备类型
        UMAppConfig.device = AppUtil.getDeviceType(this);
        // 设备号
        UMAppConfig.deviceNo = AppUtil.getDeviceNo(this);
        // App版本号
        UMAppConfig.version = AppUtil.getVersion(this);
    }

    /*** 创建缓存文件夹 **/
    private void initCacheDir() {
        if(AppUtil.isExistSDCard()) {
            final String root = AppUtil.getSDCardRootPath();

            // 创建图片缓存目录
            File dir_pic = new File(root + UMAppConfig.CACHE_PIC);
            // mkdirs also creates a missing parent folder, such as root + /kuaiyongwo from
            // CACHE_ROOT's path.
            if(!dir_pic.exists()) dir_pic.mkdirs();

        }
    }

    /*** 初始化ImageLoader**/
    private void initImageLoader(){
        // Without an SD card this method does nothing, so ImageLoader.getInstance().init is not
        // called from here.
        if(AppUtil.isExistSDCard()) {

            final String root = AppUtil.getSDCardRootPath();

             // 图片缓存目录
            File dir_pic = new File(root + UMAppConfig.CACHE_PIC);

            // DisplayImageOptions.Builder定义了显示的参数信息
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 缩放类型
                    .bitmapConfig(Bitmap.Config.ARGB_8888)//下载的每张图片的配置
                    .build();

            // ImageLoaderConfigure的参数信息定义
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);//创建builder对象
            builder.threadPoolSize(5);// 线程池线程数
            // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads.
            builder.threadPriority(Thread.NORM_PRIORITY - 2);// 线程优先级
            // With LIFO, the most recently requested image loads first, for example rows just
            // scrolled into view before rows already scrolled away.
            builder.tasksProcessingOrder(QueueProcessingType.LIFO);//设置图片下载和显示的工作队列排序
            builder.denyCacheImageMultipleSizesInMemory(); // 不缓存不同大小的同一张图片
            // 1 * 1024 * 1024 bytes gives a 1 MiB least-recently-used memory cache.
            builder.memoryCache(new LruMemoryCache(1 * 1024 * 1024)); // 内存缓存方式
            // 文件名按去掉查询参数后的地址生成
            builder.discCache(new FileCountLimitedDiscCache(dir_pic, new HashCodeFileNameGenerator() {
                @Override
                public String generate(String imageUri) {
                    if (!TextUtils.isEmpty(imageUri)) {
                        final int index = imageUri.indexOf('?');
                        if (index > 0) {
                            return super.generate(imageUri.substring(0, index));
                        }
                        return super.generate(imageUri);
                    }
                    // A null or empty URI skips hashing and is returned as given.
                    return imageUri;
                }
            }, 2000));
            // The disk cache above keeps at most 2000 files; this line sets a byte total of 50 *
            // 1024 * 1024, which is 50 MiB.
            builder.discCacheSize(50 * 1024 * 1024);//缓存到文件的最大数据总和
            builder.imageDownloader(new BaseImageDownloader(this));// 图片下载器
            builder.defaultDisplayImageOptions(options);
            ImageLoaderConfiguration config = builder.build();

            //Initialize ImageLoader with configuration
            ImageLoader.getInstance().init(config);
        }

    }

}
