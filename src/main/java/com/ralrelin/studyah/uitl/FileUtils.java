package com.ralrelin.studyah.uitl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 工具类--文件操作
 */

public class FileUtils {

    public static Uri getSupportFileUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 将响应体写入文件，并更新下载进度
     * Returns false when reading the body or writing the file fails.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static boolean downloadFile(ResponseBody body, String path, LoadInfoEntity loadInfo) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        try {
            long total = body.contentLength();
            is = body.byteStream();
            // The file size is recorded before any bytes are read.
            loadInfo.setFilesize(total);
            long sum = 0;
            fos = new FileOutputStream(path);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Progress is a percentage, e.g. 1,024 of 4,096 bytes gives 25. The multiplication
                // is done in long, so large files do not overflow. An unknown length (-1) gives 0.
                int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                loadInfo.setProgress(progress);
            }
            fos.flush();
            return true;
        }catch (IOException e){
            // The caller gets false; a partial file may remain at path.
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on success and on failure.
            try {
                if (fos!=null){
                    fos.close();
                }
                if (is !=null){
                    is.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
