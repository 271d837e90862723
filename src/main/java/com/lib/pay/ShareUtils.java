package com.lib.pay;

import android.content.Context;
import android.content.Intent;

import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;

public class ShareUtils {

    /**
     * Offers the file to every app that takes this mime type, through the system chooser.
     */
    public static void shareToSocialApps(Context context, File file, String mime) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        // The file Uri comes from FileUtils.getUriForFile, which also receives the intent.
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(file, intent, context));
        Intent chooser = Intent.createChooser(intent, "分享");
        // NEW_TASK lets a non-Activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
