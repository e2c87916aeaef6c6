/*
 * Turns byte counts into short size strings and file names into type icons.
 */
package com.bralalio.netdisk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bralalio.netdisk.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class FileUtils {
    /**
     * TB is the last unit, so larger sizes stay in TB, e.g. 2^50 bytes gives "1024TB".
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bytes in the largest unit that keeps the value at 1 or more, with up to two decimals, e.g.
     * 1572864 gives "1.5MB".
     */
    public static String getPrintSize(long size) {
        // The value is a double so division keeps the fraction: 1536 becomes 1.5, not 1.
        double value = size;
        int unit = 0;
        // Values under 1024, negatives included, stay in bytes: 1023 gives "1023B".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // "0.##" drops trailing zeros, so 1024 gives "1KB". The decimal separator follows the
        // default locale.
        return new DecimalFormat("0.##").format(value) + UNITS[unit];
    }

    /**
     * The icon for the type given by the name's extension.
     */
    public static Drawable getIconRes(Context context, String name) {
        int res;
        // The key is the text after the last dot, lowercased, so "PHOTO.JPG" matches "jpg". A name
        // without a dot, such as "Makefile", is used whole and falls to the default.
        switch (name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault())) {
            case "txt":
            case "log":
                res = R.drawable.ic_type_txt;
                break;
            case "pdf":
                res = R.drawable.ic_type_pdf;
                break;
            case "doc":
            case "docx":
                res = R.drawable.ic_type_doc;
                break;
            case "xls":
            case "xlsx":
                res = R.drawable.ic_type_xls;
                break;
            case "ppt":
            case "pptx":
                res = R.drawable.ic_type_ppt;
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                res = R.drawable.ic_type_image;
                break;
            case "mp4":
            case "avi":
            case "mkv":
                res = R.drawable.ic_type_video;
                break;
            case "mp3":
            case "wav":
                res = R.drawable.ic_type_audio;
                break;
            case "zip":
            case "rar":
            case "7z":
                res = R.drawable.ic_type_zip;
                break;
            case "apk":
                res = R.drawable.ic_type_apk;
                break;
            case "epub":
            case "mobi":
                res = R.drawable.ic_type_book;
                break;
            default:
                res = R.drawable.ic_type_other;
        }
        // Resolves the chosen drawable with the given context's theme.
        return context.getDrawable(res);
    }
}
