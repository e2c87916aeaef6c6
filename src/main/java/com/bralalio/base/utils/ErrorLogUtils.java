/*
 * Packs a file or a folder tree into a zip archive, and sends two pstore log files to a fixed
 * endpoint through HttpUtils. ZipFolder opens the output stream and hands the source's parent path
 * and its name to ZipFiles. ZipFiles recurses through folders, so each entry name is relative to
 * that parent. uploadFile posts both log paths and deletes the files only after the listener
 * reports success.
 */
package com.bralalio.base.utils;

import android.util.Log;

import com.bralalio.base.http.BaseRequestBean;
import com.bralalio.base.http.HttpResponseBean;
import com.bralalio.base.http.HttpUtils;
import com.bralalio.base.http.OnHttpResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ErrorLogUtils {
    public static String BASE = "http://platform.vendor.example/api";
    public static final String REBOOTLOG = BASE + "/platform-business/rebootLogs/save";
    public static String kernellog="sys/fs/pstore/console-ramoops-0";
    public static String androidlog="sys/fs/pstore/pmsg-ramoops-0";

    /**
     * Writes one entry per file, plus an empty entry ending in a separator for each empty folder;
     * folderString ends in a separator and is put in front of every relative name.
     */
    private static void ZipFiles(String folderString,String fileString,ZipOutputStream zipOutputStream)throws Exception
    {
        if(zipOutputStream == null)
            return;
        File file = new File(folderString+fileString);
        if (file.isFile()) {
            ZipEntry zipEntry =  new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zipOutputStream.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while((len=inputStream.read(buffer)) != -1)
                {
                    zipOutputStream.write(buffer, 0, len);
                }
                zipOutputStream.closeEntry();
            } finally {
                // Runs even when a write throws, so the input file handle is released.
                inputStream.close();
            }
        }
        else {
            String fileList[] = file.list();
            // A folder with no children still gets an entry, so it appears in the archive.
            if (fileList.length <= 0) {
                ZipEntry zipEntry =  new ZipEntry(fileString+File.separator);
                zipOutputStream.putNextEntry(zipEntry);
                zipOutputStream.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                // Children keep their path from the zipped folder's name down, so that files of the
                // same name in different folders stay apart.
                ZipFiles(folderString, fileString+File.separator+fileList[i], zipOutputStream);
            }
        }
    }
    public static void ZipFolder(String srcFileString, String zipFileString)throws Exception
    {
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFileString));
        try {
            File file = new File(srcFileString);
            // Example: /a/b/logs gives the parent "/a/b/" and the name "logs", so entries are
            // stored as "logs/..." without the leading path.
            ZipFiles(file.getParent()+File.separator, file.getName(), zipOutputStream);
            // finish writes the zip's central directory; close in finally releases the file even
            // when zipping throws.
            zipOutputStream.finish();
        } finally {
            zipOutputStream.close();
        }
    }

    public static void uploadFile() {
        Log.i("uploadFile","uploadFile===>");
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        HttpUtils.doPostFile(REBOOTLOG,kernellog, androidlog, baseRequestBean,new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(Boolean success, HttpResponseBean httpResponseBean, String Url, String errorMessage) {
                Log.i("uploadFile","uploadFile===>" + errorMessage);
                // The files are deleted only on success, so a failed upload leaves both logs in
                // place.
                if (success){
                    File kernelFile = new File(kernellog);
                    File androidFile = new File(androidlog);
                    kernelFile.delete();
                    androidFile.delete();
                }
            }
        });
    }
}
