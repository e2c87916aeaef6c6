package com.bralalio.netdisk.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class OpenFileUtil {
    private static final String[][] MIME_TYPES = {
            {"txt", "text/plain"}, {"log", "text/plain"}, {"htm", "text/html"}, {"html", "text/html"},
            {"pdf", "application/pdf"}, {"epub", "application/epub+zip"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
            {"bmp", "image/bmp"}, {"mp4", "video/mp4"}, {"avi", "video/x-msvideo"},
            {"mkv", "video/x-matroska"}, {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"},
            {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"},
            {"7z", "application/x-7z-compressed"}, {"apk", "application/vnd.android.package-archive"}};

    /**
     * The MIME type of a lowercased extension; unknown ones give the wildcard type, so that any app may
     * offer to open the file.
     */
    public static String getFileType(String extension) {
        for (String[] type : MIME_TYPES) {
            if (type[0].equals(extension)) {
                return type[1];
            }
        }
        return "*/*";
    }

    /**
     * A content:// uri for the file from the app's FileProvider, which other apps may be granted.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
