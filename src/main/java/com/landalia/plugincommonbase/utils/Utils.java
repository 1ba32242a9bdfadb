/*
 * Static helpers shared by the screens, keeping no state beyond one SharedPreferences file. Config
 * values go through the read/write pairs on that file, and manifest meta-data and the version name
 * come from PackageManager. The date helpers parse with a fixed pattern and return false when
 * parsing fails. getPathByUri4kitkat sorts a picked Uri by scheme and document authority and, in
 * most branches, ends in getDataColumn, which queries the data column of the resolved content Uri.
 */
package com.landalia.plugincommonbase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.landalia.plugincommonbase.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共工具类：配置读写、包信息、日期、网络、剪贴板、应用市场、图片路径
 */
public class Utils {

    private static final String TAG = "Utils";

    /** 所有配置都存在这一个文件里 */
    private static final String SP_NAME = "common_config";

    /**
     * Shared by getCurrentDate and isDateOneBigger, so a date written by the one compares with the
     * other.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /** 打开广告等功能的日期，同 AdManager.isOpenOthersByCompareDate */
    private static final String OPEN_AD_DATE = "2018-12-01 08:28";

    private static SharedPreferences getSharedPreferences(Context context) {
        // Every helper below uses this one private file, so keys from different callers share one
        // namespace.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串配置，没有时返回 ""
     */
    public static String readSharedPreferences(Context context, String key) {
        // With this default, a missing key and a key stored as empty read the same.
        return getSharedPreferences(context).getString(key, "");
    }

    public static void writeSharedPreferences(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 读取整数配置，没有时返回 0
     */
    public static int readIntSharedPreferences(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static void writeIntSharedPreferences(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 ""
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the bundle is null.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                if (value != null) {
                    // String.valueOf covers values the manifest stores as numbers or booleans,
                    // which come back as Integer, Float or Boolean rather than String.
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData: " + e.toString());
        }
        return "";
    }

    /**
     * 版本名(versionName)，读不到时返回 ""
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is returned as it is; the empty fallback covers only a failed package
            // lookup.
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersion: " + e.toString());
        }
        return "";
    }

    /**
     * 当前日期，格式 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; Locale.US
        // keeps the digits ASCII.
        DateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        return df.format(new Date());
    }

    /**
     * 日期 dateOne 是否晚于 dateTwo (yyyy-MM-dd)，任一日期无法解析时返回 false
     */
    public static boolean isDateOneBigger(String dateOne, String dateTwo) {
        if (dateOne == null || dateTwo == null) {
            return false;
        }
        DateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        try {
            // parse reads a leading date and ignores trailing text, so a value with a time after
            // the day still parses.
            Date d1 = df.parse(dateOne);
            Date d2 = df.parse(dateTwo);
            // Strictly later: two equal days give false.
            return d1.getTime() > d2.getTime();
        } catch (ParseException e) {
            Log.d(TAG, "isDateOneBigger: " + e.toString());
        }
        return false;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 系统语言是否为中文
     */
    public static boolean isChina() {
        // "zh" is the language for every Chinese locale, so any Chinese region or script returns
        // true.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * 过了固定的开启日期之后返回 true
     */
    public static boolean isOpenAdByCompareDateXiaoMiMarket() {
        boolean flag = false;
        // Parsed in the device's default time zone, so the switch-on moment is local time; a parse
        // failure leaves flag false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        try {
            Date target = df.parse(OPEN_AD_DATE);
            flag = target.getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            Log.e(TAG, "isOpenAdByCompareDateXiaoMiMarket: " + e.toString());
        }
        return flag;
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * 打开应用市场的详情页
     */
    public static void goToMarketPage(Activity activity, String pkg) {
        // The market scheme is handled by whatever store app is installed, with pkg as the id
        // parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "goToMarketPage: " + e.toString());
            // When no app handles the market link, a short toast is shown instead of a crash.
            Toast.makeText(activity, activity.getString(R.string.market_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据选图返回的 Uri 得到文件路径(4.4 以上的 DocumentsContract uri 也支持)，未知时返回 null
     */
    public static String getPathByUri4kitkat(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        // Document Uris are told apart by authority and a two-segment document path; any other
        // content Uri goes to the plain query at the end.
        if (isExternalStorageDocument(uri)) {
            // primary:DCIM/a.jpg
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // For an id like primary:DCIM/a.jpg the split gives primary and DCIM/a.jpg, so the
            // path is the external storage root plus /DCIM/a.jpg; ids on other volumes return
            // null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        } else if (isDownloadsDocument(uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // A raw: id already holds the file path after the prefix.
            if (id.startsWith("raw:")) {
                return id.substring("raw:".length());
            }
            try {
                // A numeric id is appended to the public downloads Uri and looked up; a
                // non-numeric id returns null.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (isMediaDocument(uri)) {
            // image:123
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri = null;
            // The type before the colon picks the collection: image:123 queries the images table
            // for _id = 123.
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // An unknown type, or an id with nothing after the colon, returns null.
            if (contentUri == null || split.length < 2) {
                return null;
            }
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        // 普通的 MediaStore uri
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 查询 uri 的 _data 列
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the column is absent, which falls through to
                // null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Any query failure, such as a missing permission, is logged and yields null.
            Log.e(TAG, "getDataColumn: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority()) && isDocumentPath(uri);
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority()) && isDocumentPath(uri);
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority()) && isDocumentPath(uri);
    }

    /**
     * content://authority/document/id 形式
     */
    private static boolean isDocumentPath(Uri uri) {
        // Requires exactly two path segments with document first, as in /document/image:123.
        return uri.getPathSegments().size() == 2 && "document".equals(uri.getPathSegments().get(0));
    }
}
