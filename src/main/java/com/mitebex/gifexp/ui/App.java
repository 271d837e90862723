/*
 * Application subclass that keeps a static handle to itself for code without a Context, and starts
 * the network, analytics, ad and Fresco image libraries only when initSdks is called rather than
 * in onCreate. SplashActivity calls initSdks once the privacy notice has been agreed to, now or on
 * an earlier launch. Fresco gets a bitmap memory cache sized to a third of the heap limit and a
 * 400 MB disk cache, and falls back to its default setup if building that configuration throws.
 */
package com.mitebex.gifexp.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.jalridex.show.AdShowInit;
import com.mitebex.gifexp.utils.FileUtils;
import com.syrifen.liblibrary.utils.LibUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lib.pay.um.MobclickHelper;

import java.io.File;

public class App extends Application {
    /**
     * Set in onCreate, so getAppContext returns null if called before the Application is created.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public void initSdks() {
        LibUtils.initNetwork(this);
        MobclickHelper.preInit(this);
        AdShowInit.initAd(this);
        MobclickHelper.init(this);
        // initFresco checks again inside its try block, so calling initSdks more than once
        // initializes Fresco at most once.
        if (!Fresco.hasBeenInitialized()) {
            initFresco(this);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    private static void initFresco(Context context) {
        try {
            if (!Fresco.hasBeenInitialized()) {
                // A third of the heap limit, used as the byte budget. For example, a 512 MB limit
                // gives 178956970 bytes, about 171 MB.
                int maxMemory = ((int) Runtime.getRuntime().maxMemory()) / 3;
                // MemoryCacheParams takes total bytes, entry count, eviction-queue bytes,
                // eviction-queue entries and per-entry size. The counts and the entry size are
                // left at Integer.MAX_VALUE, so only the two byte budgets bound the cache.
                final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(maxMemory, Integer.MAX_VALUE, maxMemory, Integer.MAX_VALUE, Integer.MAX_VALUE);
                DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                        .setMaxCacheSize(400L * 1024 * 1024)//最大缓存400M
                        .setBaseDirectoryName("gif_im_sdk")
                        .setBaseDirectoryPathSupplier(new Supplier<File>() {
                            @Override
                            public File get() {
                                // The disk cache goes in a directory named gif_im_sdk under
                                // whatever FileUtils.getCacheDir returns.
                                return FileUtils.getCacheDir(context);
                            }
                        })
                        .build();
                // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha. Downsampling
                // decodes large images at reduced size.
                ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                        .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                            @Override
                            public MemoryCacheParams get() {
                                return memoryCacheParams;
                            }
                        })
                        .setMainDiskCacheConfig(diskCacheConfig)
                        .setDownsampleEnabled(true)
                        .setBitmapsConfig(Bitmap.Config.RGB_565)
                        .build();
                Fresco.initialize(context, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if building either config throws, so the image views still get a Fresco set
            // up with its default settings.
            Fresco.initialize(context);
        }
    }
}
