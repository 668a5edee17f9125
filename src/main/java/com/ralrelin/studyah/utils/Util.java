/*
 * Static helpers used across the app, holding no state besides one shared Gson and the name of a
 * single preferences file. The JSON helpers wrap that Gson, and the login helpers read and clear
 * keys in the same preferences file that the write helpers fill. Cache files, assets and raw
 * resources are all read through one stream reader that decodes UTF-8 after reading everything.
 * The image helpers write JPEGs into a camera folder of the external cache. The rest are
 * self-contained checks, hashes, date formatting and pixel conversions.
 */
package com.ralrelin.studyah.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrelin.studyah.MyAppcation;
import com.ralrelin.studyah.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.MalformedURLException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers of the screens: preferences, JSON, signing, cache files, device facts.
 */
public class Util {
    /**
     * Every preference read and write here uses this one private file, so keys set through
     * writePreferences are the ones getUserInfo and handleLogout see.
     */
    private static final String PREFERENCES_NAME = "studyah";
    /**
     * One Gson instance with default settings serves every encode and decode below.
     */
    private static Gson gson = new Gson();

    /**
     * Empty input gives an empty list. The list is always an ArrayList.
     */
    public static <T> List<T> decodeJSONARRAY(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<T>();
        }
        // T is erased at runtime, so the element type is built here as ArrayList of cls; without
        // it Gson would fill the list with generic maps instead of cls objects.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public static <T> T decodeJSON(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T decodeJSON(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String encodeJSON(Object object) {
        return gson.toJson(object);
    }

    /**
     * The fields sit next to "code" at the top level. A code other than 0 gives null.
     */
    public static <T> T decodeNewsJSONWithCode(String json, Class<T> cls) {
        // The body is parsed once into a tree so the code can be checked before binding; the same
        // tree is then mapped onto cls.
        JsonObject object = gson.fromJson(json, JsonObject.class);
        JsonElement code = object.get("code");
        // A missing code counts as a failure. Example: a body with code 0 yields an object, one
        // with code 1 yields null.
        if (code == null || code.getAsInt() != 0) {
            return null;
        }
        return gson.fromJson(object, cls);
    }

    /**
     * The logged-in user, or null when nobody is logged in: the "login" flag tells, since the user
     * info may be written again after a sign-out (UserInfoActivity.finish).
     */
    public static UserInfo getUserInfo(Context context) {
        String json = readPreferences(context, Constants.KEY_USER_INFO, "");
        // Both must hold, the flag set to true and non-empty stored JSON; if either fails, null is
        // returned before any decoding.
        if (!getPreferences(context).getBoolean(Constants.KEY_IS_USER_LOGIN, false) || TextUtils.isEmpty(json)) {
            return null;
        }
        return decodeJSON(json, UserInfo.class);
    }

    public static void handleLogout(Context context) {
        // The three keys are removed in one edit and applied together; with the flag gone,
        // getUserInfo returns null even if the user info is written again later.
        getPreferences(context).edit()
                .remove(Constants.KEY_IS_USER_LOGIN)
                .remove("user_id")
                .remove(Constants.KEY_USER_INFO)
                .apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String readPreferences(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static int readPreferences(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writePreferences(Context context, String key, String value) {
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void writePreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void writePreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Ends with a separator.
     */
    public static String getCacheDir(Context context) {
        // The trailing separator lets callers append a bare file name, as readCacheFile and
        // writeCacheFile do.
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * Null when the file does not exist or cannot be read.
     */
    public static String readCacheFile(Context context, String name) {
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so it ends up
            // as null just like a read error.
            return readStream(new FileInputStream(getCacheDir(context) + name));
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeCacheFile(Context context, String name, String content) {
        try {
            // The file is overwritten, not appended to; an IO failure is only printed, so callers
            // get no signal.
            FileOutputStream out = new FileOutputStream(getCacheDir(context) + name);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readStream(InputStream in) throws IOException {
        // The bytes are collected whole and decoded only at the end, so a multi-byte UTF-8
        // character split across two 4096-byte reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The stream is closed here once it is fully read, so callers hand in freshly opened
        // streams and do not close them.
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * A directory under the external cache, created if missing; ends with a separator.
     */
    public static String makeCacheAbsolutePath(String subDir) {
        File dir = new File(MyAppcation.getAppContext().getExternalCacheDir(), subDir);
        // mkdirs returns false when the directory already exists; the result is not needed, since
        // the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String makeCameraCacheFilePath() {
        // The file name is the current time in milliseconds followed by .jpg.
        return makeCacheAbsolutePath("camera") + System.currentTimeMillis() + ".jpg";
    }

    public static void deleteAllCameraCacheFiles() {
        // listFiles gives null when the directory cannot be listed, hence the check.
        File[] files = new File(makeCacheAbsolutePath("camera")).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Lowers the JPEG quality until the image fits in maxBytes, and saves it as a new camera
     * cache file.
     */
    public static String compressAndSave(String path, int maxBytes) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 from 100 and stops at 10, so there are at most ten
        // compressions; if even 10 is too big, that last result is saved anyway. Example: with
        // maxBytes of 500 KB, quality 100 gives 900 KB, 90 gives 600 KB and 80 gives 450 KB, so
        // the file is written at 80.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            // reset drops the previous attempt's bytes, so size() measures only the new one.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        String newPath = makeCameraCacheFilePath();
        FileOutputStream fileOut = new FileOutputStream(newPath);
        out.writeTo(fileOut);
        fileOut.close();
        return newPath;
    }

    public static String saveBitmap(Bitmap bitmap) throws IOException {
        String path = makeCameraCacheFilePath();
        FileOutputStream out = new FileOutputStream(path);
        // Written at full JPEG quality; unlike compressAndSave, there is no size limit.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return path;
    }

    /**
     * The callers build multipart uploads and catch MalformedURLException around it.
     */
    public static String getMimeType(String path) throws MalformedURLException {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // Lowercasing lets an upper-case extension such as JPG map to the same type as jpg; an
        // unknown extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Bitmap create2DCode(String text) throws WriterException {
        // The matrix is requested at 300 by 300, and each matrix cell becomes one bitmap pixel
        // below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 300, the cell at x 5, y 2 goes to index
                // 2 * 300 + 5 = 605. Set cells are black, the others white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static boolean isNetworkOpen() {
        ConnectivityManager manager = (ConnectivityManager) MyAppcation.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static boolean isMobile(String number) {
        // Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. Null is
        // rejected without throwing.
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Lowercase hex.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff; the
                // 16-byte digest always gives 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; it is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public static String hmacSHA1WithBase64(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The 20-byte SHA-1 MAC becomes 28 Base64 characters; NO_WRAP leaves out the line
            // break that Base64.DEFAULT would append.
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * URL-encodes the text in GBK, for the form fields the server reads as GBK.
     */
    public static String UTF8ToGBK(String text) {
        try {
            // Non-ASCII characters become percent escapes of their GBK bytes and spaces become +;
            // if GBK is unsupported, the text comes back unencoded.
            return URLEncoder.encode(text, "GBK");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static long parseDate(String date) throws ParseException {
        // Input must follow year-month-day hour:minute:second and is read in the device's default
        // time zone; any other shape throws ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
    }

    public static String getFormatDate(String pattern, long time) {
        // A new formatter is made per call because SimpleDateFormat keeps state while it works;
        // the long is taken as epoch milliseconds.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5 instead of 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and 0 is returned in that
        // case.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, for a list inside a scrolling
     * parent.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height
            // whatever the list's own size.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, one fewer than there are rows: three rows of 40 px with
        // a 2 px divider give 120 + 2 * 2 = 124.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static String getFromAssets(Context context, String fileName) {
        try {
            // readStream closes the asset stream after reading; a missing asset ends up as null.
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFromRaw(Context context, int rawId) {
        try {
            return readStream(context.getResources().openRawResource(rawId));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getApplicationMetaData(Context context, String name) {
        return getMetaData(context).getString(name);
    }

    public static int getApplicationMetaDataInt(Context context, String name) {
        return getMetaData(context).getInt(name);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData holds the meta-data entries declared on the manifest's application element.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the caller's own package, so it is expected to succeed; a failure
            // is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static void logD(String tag, String msg) {
        // Nothing is logged unless the debug flag in Constants is on.
        if (Constants.IS_DEBUG) {
            Log.d(tag, msg);
        }
    }
}
