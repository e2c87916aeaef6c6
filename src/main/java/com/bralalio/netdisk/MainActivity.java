/*
 * Browses folders of a cloud drive and downloads chosen files. initData builds the path stack,
 * loads the stored token and lists the root; a folder tap lists it and pushes its path, while back
 * pops and lists the parent or, at the root, finishes on a second press within two seconds. A file
 * tap opens it in another app when it exists locally, else hands the row to the adapter's
 * selection. The download button fetches links for the selected ids, checks storage permission,
 * may confirm in a popup, then queues one task per file.
 */
package com.bralalio.netdisk;

import static com.bralalio.netdisk.Constant.AppKey;
import static com.bralalio.netdisk.Constant.SecretKey;
import static com.bralalio.netdisk.Constant.basePath;
import static com.bralalio.netdisk.Constant.defaultPath;
import static com.bralalio.netdisk.Constant.pathKey;
import static com.bralalio.netdisk.Constant.refresh;
import static com.bralalio.netdisk.Constant.useDefaultPath;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.download.DownLoaderBean;
import com.blankj.utilcode.download.DownLoaderListener;
import com.blankj.utilcode.download.DownloadHelper;
import com.google.gson.Gson;
import com.bralalio.base.bean.Token;
import com.bralalio.base.http.HttpResponseBean;
import com.bralalio.base.http.HttpUtils;
import com.bralalio.base.http.OnHttpResponseListener;
import com.bralalio.base.listener.IOnRcvItemClickListener;
import com.bralalio.base.utils.SpUtils;
import com.bralalio.base.utils.TokenUtils;
import com.bralalio.netdisk.adapter.FileAdapter;
import com.bralalio.netdisk.downloadinfo.DownloadActivity;
import com.bralalio.netdisk.greendao.DledFileDaoUtil;
import com.bralalio.netdisk.https.bean.DownloadInfo;
import com.bralalio.netdisk.https.bean.DownloadedFile;
import com.bralalio.netdisk.https.bean.FileData;
import com.bralalio.netdisk.https.bean.FileResponse;
import com.bralalio.netdisk.https.bean.FilemetasResponse;
import com.bralalio.netdisk.login.BaiduLoginActivity;
import com.bralalio.netdisk.setting.IOnPathChangeListen;
import com.bralalio.netdisk.setting.PathSelectPop;
import com.bralalio.netdisk.setting.PathSettingActivity;
import com.bralalio.netdisk.utils.FileUtils;
import com.bralalio.netdisk.utils.OpenFileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {


    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Host for the list and filemetas requests; the token refresh goes to a separate OAuth host.
     */
    String baseUrl = "https://pan.baidu.com";
    RecyclerView recyclerView;
    /**
     * Listing on screen. Each successful listing replaces this reference rather than its contents,
     * and refreshData hands it to the adapter; download callbacks change item status in place by
     * matching file names.
     */
    List<FileData> fileDataList = new ArrayList<>();
    /**
     * Metadata with download links for the last selection, replaced by getDownloadInfo and read by
     * showDownloadPop and downloadFile.
     */
    List<DownloadInfo> infos = new ArrayList<>();
    FileAdapter adapter;
    /**
     * The click position is used directly as an index into fileDataList.
     */
    IOnRcvItemClickListener listener = new IOnRcvItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            FileData fileData = fileDataList.get(position);
            //文件夹
            if (fileData.getIsdir() == 1) {
                // The request is sent before the push, but the push happens at once while the
                // response comes later, so back already sees the new folder.
                getFileByPath(fileData.getPath());
                path.addLast(fileData.getPath());
                setTitle(fileData.getServer_filename());
            }
            //文件
            else {

                // Checks only the folder set now, so a file saved under an earlier folder setting
                // counts as absent.
                if (exist(fileData.getServer_filename())) {
                    try {

                        String dlPath = (String) SpUtils.get(MainActivity.this, pathKey, defaultPath);

                        // The extension is the text after the last dot, lowercased: "Report.PDF"
                        // gives "pdf"; a name with no dot gives lastIndexOf -1, plus 1 is 0, so
                        // the whole name lowercased.
                        String type = fileData.getServer_filename().substring(fileData.getServer_filename().lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
                        startViewFile(dlPath + File.separator + fileData.getServer_filename(), type);
                    } catch (Exception e) {
                        Log.d("未找到打开该文件的应用", "Exception: " + e);
                        Toast.makeText(MainActivity.this, "未找到打开该文件的应用", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d(TAG, position + "");
                    // Not present locally, so the row joins the adapter's selection, which
                    // getDownloadInfo later reads.
                    adapter.setSelect(position);
                }
            }
            // Runs for folders and files alike, so the download button's count follows every tap.
            setselectTxt();
        }
    };

    /**
     * Stack of remote folder paths with root "/" at the bottom and the folder on screen at the
     * top; its size decides whether back goes up a level or starts the quit check.
     */
    Deque<String> path;
    TextView tvDownload, tvNumAndLoca, tvPageInfo;
    ImageView imDownloadInfo, imSettingMore, imBack, imNext, imPrev;
    Token token;

    /**
     * Requested together under request code 0 by requestPer.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set by each downloadFile call to the folder its tasks write to; static, so it is shared by
     * the class rather than one instance.
     */
    public static String downloadPath;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Keeps the display on while this window is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("百度网盘");
        recyclerView = findViewById(R.id.recycle_view);
        tvNumAndLoca = findViewById(R.id.tv_num_loca);
        tvDownload = findViewById(R.id.tv_download);
        // viewListener is a field initializer, so it already exists when initView attaches it.
        tvDownload.setOnClickListener(viewListener);
        imDownloadInfo = findViewById(R.id.iv_downloadinfo);
        imDownloadInfo.setOnClickListener(viewListener);
        imSettingMore = findViewById(R.id.iv_setting);
        imSettingMore.setOnClickListener(viewListener);
        imBack = findViewById(R.id.iv_back);
        imBack.setOnClickListener(viewListener);
        imNext = findViewById(R.id.im_next);
        imNext.setOnClickListener(viewListener);
        imPrev = findViewById(R.id.im_priv);
        imPrev.setOnClickListener(viewListener);
        // Same id as tvNumAndLoca, so both fields hold one view; page text is written through this
        // one.
        tvPageInfo = findViewById(R.id.tv_num_loca);

    }

    @Override
    public void initData() {
        // The stack must exist before getFileData, which pushes the root into it when empty.
        path = new ArrayDeque<>();
        // Loaded once here; refreshToken replaces it, and each request reads it when its URL is
        // built.
        token = TokenUtils.getToken(this);
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter.setItemClickListener(listener);
        // Runs after the adapter is attached, so refreshData has an adapter to fill.
        getFileData();
    }

    /**
     * One handler for the header and pager views, chosen by view id.
     */
    View.OnClickListener viewListener = view -> {
        if (view.getId() == R.id.tv_download) {
            getDownloadInfo();

        } else if (view.getId() == R.id.iv_downloadinfo) {
            startActivity(new Intent(MainActivity.this, DownloadActivity.class));
        } else if (view.getId() == R.id.iv_setting) {
            showMorePop();
        } else if (view.getId() == R.id.iv_back) {
            back();
        } else if (view.getId() == R.id.im_priv) {
            int i = adapter.getCurrentPage();
            if (i > 0) {
                adapter.setCurrentPage(i - 1);
                // The int addition runs before the string join, so index 2 of 5 shows "3/5", not
                // "21/5".
                tvPageInfo.setText(adapter.getCurrentPage() + 1 + "/" + adapter.getPageCount());
            }
        } else if (view.getId() == R.id.im_next) {
            int i = adapter.getCurrentPage();
            // Stops at the last page, index pageCount - 1.
            if (i + 1 < adapter.getPageCount()) {
                adapter.setCurrentPage(i + 1);
                // Stepping from index 1 of 3 pages gives index 2 and the text "3/3"; at index 2
                // the guard stops further steps.
                tvPageInfo.setText(adapter.getCurrentPage() + 1 + "/" + adapter.getPageCount());
            }
        }
    };

    @Override
    public void onBackPressed() {
        // System back and the base class's back area both land here and follow the folder stack;
        // only back() can finish the activity.
        back();

    }

    /**
     * Time of the last press that showed the quit hint; 0 means none yet, so the first press
     * always shows it.
     */
    private long mLastBackPressedTime = 0;

    /**
     * Two-press exit: presses at 10000 and 11500 ms differ by 1500, so the second finishes; at
     * 10000 and 12500 the gap is 2500, so the second only hints again and restarts the window.
     */
    private void quitApplication() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - mLastBackPressedTime;

        if (elapsedTime > 2000 /*2 seconds*/) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            mLastBackPressedTime = currentTime;
        } else {
            this.finish();
        }
    }

    /**
     * With stack [/, /a, /a/b], back drops /a/b, lists /a and titles it "a"; with [/, /a] it lists
     * "/" and restores the root title; with only [/] it goes to the quit check; an empty stack
     * does nothing.
     */
    void back() {
        Log.d(TAG, "back: path size" + path.size());
        if (path.size() >= 2) {
            path.pollLast();
            getFileByPath(path.peekLast());
            if (path.size() == 1) {
                setTitle("百度网盘");
            } else
                setTitle(path.peekLast().substring(path.peekLast().lastIndexOf("/") + 1));

        } else if (path.size() == 1) {
            quitApplication();
        }

    }

    private void refreshToken() {
        // Exchanges the stored refresh token for a new token, sending AppKey and SecretKey as the
        // client credentials.
        HttpUtils.doGet("https://openapi.baidu.com/oauth/2.0/token?grant_type=refresh_token&refresh_token=" + token.getRefresh_token() + "&client_id=" + AppKey + "&client_secret=" + SecretKey, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(Boolean isSuccess, HttpResponseBean bean, String entity, String resultStr) {
                // 响应中含有令牌，不写入日志
                Log.d(TAG, "onHttpResponse: " + isSuccess);
                // On success the new token is stored and the folder on screen reloaded; on
                // failure nothing further happens.
                if (isSuccess) {
                    // The whole response body is parsed as the Token and saved, so every later
                    // request uses the new access token.
                    token = new Gson().fromJson(resultStr, Token.class);
                    TokenUtils.saveToken(MainActivity.this, token);
                    // More than one entry means a subfolder is on screen; otherwise the root is
                    // listed through getFileData.
                    if (path.size() > 1)
                        getFileByPath(path.peekLast());
                    else
                        getFileData();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0, used by requestPer, is handled; the popup goes through runOnUI, so
        // a result arriving while the activity finishes opens nothing.
        if (requestCode == 0) {
            boolean isOK = true;
            for (int i = 0; i < permissions.length; i++) {
                Log.i(TAG, "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
                // Any result other than granted means no dialog, and a denial shows no message.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    isOK = false;
            }
            if (isOK) {
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadPop();
                    }
                });

            }
        }
    }

    /**
     * The MIME type comes from OpenFileUtil for the lowercase extension and the file is passed as
     * a Uri from OpenFileUtil.getUriForFile; startActivity throws when no app handles it, and the
     * caller catches that.
     */
    private void startViewFile(String path, String type) {
        Intent intent = new Intent();
        Log.d("ViewFile", "startViewFile path ->" + path + " , type ->" + type);
        File file = new File(path);
        intent.setAction(Intent.ACTION_VIEW);
        String fileType = OpenFileUtil.getFileType(type);
        intent.setDataAndType(OpenFileUtil.getUriForFile(this, file), fileType);
        // 授予对该 Uri 的读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Only the name is compared, so any file of that name in the folder counts, whatever its size
     * or content.
     */
    boolean exist(String name) {
        // 检测文件是否已存在于下载目录
        String dlPath = (String) SpUtils.get(this, pathKey, defaultPath);
        File file = new File(dlPath + File.separator + name);
        return file.exists();

    }

    /**
     * When the use-default flag is stored true the popup is skipped and downloadFile runs at once;
     * otherwise it shows one file's name, size and icon, or for several the first name with a
     * count, the summed size and a folder icon.
     */
    void showDownloadPop() {
        if ((Boolean) SpUtils.get(this, useDefaultPath, false)) {
            downloadFile();
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_download, null);
        PopupWindow popupWindow = new PopupWindow(MainActivity.this);
        popupWindow.setContentView(inflate);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Five sixths of the screen width with integer math, e.g. 1080 px gives 5400 / 6 = 900 px.
        popupWindow.setWidth(width * 5 / 6);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 可以点击外部取消
        popupWindow.setFocusable(true);
        TextView textViewName = inflate.findViewById(R.id.tv_name);
        TextView textViewSize = inflate.findViewById(R.id.tv_size);
        ImageView imageView = inflate.findViewById(R.id.icon);
        // Several files: sizes 1000 and 2500 add to a total of 3500 passed to getPrintSize.
        if (infos.size() > 1) {
            textViewName.setText(infos.get(0).getFilename() + "等" + infos.size() + "个文件");
            imageView.setImageDrawable(getDrawable(R.mipmap.files));
            long totalSize = 0;
            for (DownloadInfo info : infos) {
                totalSize += info.getSize();
            }
            textViewSize.setText(FileUtils.getPrintSize(totalSize));
        } else {
            // Reads index 0, so infos must hold at least one entry by the time this runs.
            textViewName.setText(infos.get(0).getFilename());
            textViewSize.setText(FileUtils.getPrintSize(infos.get(0).getSize()));
            imageView.setImageDrawable(FileUtils.getIconRes(this, infos.get(0).getFilename()));

        }
        TextView textViewPath = inflate.findViewById(R.id.tv_path);
        // The storage-root prefix is replaced by a readable label, so basePath + "/Download" shows
        // as the label followed by "/Download".
        textViewPath.setText(((String) SpUtils.get(this, pathKey, defaultPath)).replace(basePath, "内部存储"));
        Button change = inflate.findViewById(R.id.btn_change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener re-reads the stored folder to update this label, so the picker must
                // have saved the new folder before calling pathChange.
                PathSelectPop pathSelectPop = new PathSelectPop(MainActivity.this);
                pathSelectPop.show(tvDownload);
                pathSelectPop.setListener(new IOnPathChangeListen() {
                    @Override
                    public void pathChange() {
                        String path = (String) SpUtils.get(MainActivity.this, pathKey, defaultPath);
                        textViewPath.setText(path.replace(basePath, "内部存储"));
                    }
                });
            }
        });
        CheckBox checkBox = inflate.findViewById(R.id.checkbox_default_path);
        // The flag is stored as soon as the box changes, even if the popup is then cancelled; once
        // true, later downloads skip the popup.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> SpUtils.put(MainActivity.this, useDefaultPath, b));
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                // Dismisses first, then queues into the folder stored at this moment, which may
                // have just been changed through the picker.
                downloadFile();
            }
        });

        View rootView = getWindow().getDecorView();
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Queues one DownloadHelper task per entry in infos, all into the folder stored now. Rows
     * whose name matches are set to status 1 once queued; the task's listener sets them back to 0
     * on status 2, 3 or 4 and sends the refresh broadcast after every callback, whatever the
     * status.
     */
    void downloadFile() {
        downloadPath = (String) SpUtils.get(MainActivity.this, pathKey, defaultPath);
        for (DownloadInfo info : infos
        ) {
            DownLoaderBean bean = new DownLoaderBean();
            // The access token is appended when the task is built, so each URL keeps the token
            // current at queue time.
            bean.setDownLoadUrl(info.getDlink() + "&access_token=" + token.getAccess_token());
            bean.setFileName(info.getFilename());
            bean.setFilePath(downloadPath);
            bean.setTotleSize(info.getSize());
            bean.setListener(new DownLoaderListener() {
                @Override
                public void downloader(int status, Long downloadedSize, Long totleSize, String new_file) {
                    // 状态 2、3：记录到已下载列表；状态 4：下载失败
                    if (status == 2 || status == 3) {
                        // A new DAO helper per callback stores the record with this callback's
                        // time and the status as given.
                        DownloadedFile downloadInfoEntity = new DownloadedFile();
                        downloadInfoEntity.setFileName(bean.getFileName());
                        downloadInfoEntity.setPath(bean.getFilePath());
                        downloadInfoEntity.setSize(bean.getTotleSize());
                        downloadInfoEntity.setDlTime(System.currentTimeMillis());
                        downloadInfoEntity.setStatu(status);
                        DledFileDaoUtil dledFileDaoUtil = new DledFileDaoUtil(MainActivity.this);
                        dledFileDaoUtil.insertDlFileEntry(downloadInfoEntity);
                        //清除data状态
                        for (FileData data : fileDataList
                        ) {
                            if (data.getServer_filename().equals(bean.getFileName())) {
                                data.setStatu(0);
                            }
                        }
                        // Posted through runOnUI so the adapter is updated on the UI thread and
                        // skipped once the activity finishes.
                        runOnUI(new Runnable() {
                            @Override
                            public void run() {

                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else if (status == 4) {
                        //清除data状态

                        for (FileData data : fileDataList
                        ) {
                            if (data.getServer_filename().equals(bean.getFileName())) {
                                data.setStatu(0);
                            }
                        }
                        runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Sent for every status the listener receives, using the action from
                    // Constant.refresh.
                    Intent intent = new Intent();
                    intent.setAction(refresh);
                    sendBroadcast(intent);
                }
            });

            DownloadHelper.getInstance().addDownloadTask(bean);
            // Marks rows with this name as 1 after queueing; the listener above resets them to 0.
            for (FileData data : fileDataList
            ) {
                if (data.getServer_filename().equals(bean.getFileName())) {
                    data.setStatu(1);
                }
            }
            runOnUI(new Runnable() {
                @Override
                public void run() {

                    // Runs once per file, clearing the selection and resetting the button count.
                    adapter.clearSelect();
                    setselectTxt();
                }
            });
        }
        // A final clear after the loop; with an empty infos this is the only one.
        runOnUI(new Runnable() {
            @Override
            public void run() {
                adapter.clearSelect();
            }
        });
    }

    /**
     * Hands fileDataList to the adapter on the UI thread and shows the pager only when there are
     * rows; a page count of 0 is shown as 1, so index 0 with count 0 reads "1/1".
     */
    void refreshData() {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                // Set first, so the page numbers read below come from the new list.
                adapter.setFileList(fileDataList);
                if (fileDataList.isEmpty()) {
                    tvPageInfo.setVisibility(View.INVISIBLE);
                    imNext.setVisibility(View.INVISIBLE);
                    imPrev.setVisibility(View.INVISIBLE);
                } else {
                    tvPageInfo.setVisibility(View.VISIBLE);
                    imNext.setVisibility(View.VISIBLE);
                    imPrev.setVisibility(View.VISIBLE);
                    tvPageInfo.setText((adapter.getCurrentPage() + 1) + "/" + (adapter.getPageCount() == 0 ? 1 : adapter.getPageCount()));
                }

            }
        });
    }

    /**
     * Lists the drive root with no dir parameter. Errno 0 replaces the listing but refreshes the
     * screen only if it has rows; -6 refreshes the token; other errors and failed requests toast;
     * a parse exception is only logged.
     */
    void getFileData() {
        // 刷新令牌后重新加载时不重复压入根目录
        if (path.isEmpty()) {
            path.addLast("/");
        }
        HttpUtils.doGetAuth(baseUrl + "/rest/2.0/xpan/file?method=list" + "&access_token=" + token.getAccess_token(), new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(Boolean isSuccess, HttpResponseBean bean, String entity, String resultStr) {
                Log.d(TAG, "getFileData: " + resultStr);
                if (isSuccess) {
                    try {
                        FileResponse fileResponse = new Gson().fromJson(resultStr, FileResponse.class);
                        if (fileResponse.getErrno() == 0) {
                            fileDataList = fileResponse.getList();
                            if (!fileDataList.isEmpty())
                                refreshData();
                        } else if (fileResponse.getErrno() == -6) {
                            refreshToken();
                        } else {
                            toastMsg("网络错误");
                        }
                    } catch (Exception e) {
                        Log.d("test111", "Exception: " + e.getMessage());
                    }

                } else
                    toastMsg("网络错误");
            }
        });
    }

    /**
     * Menu with two actions: path opens the path settings screen; exit clears the stored token,
     * opens the login screen and finishes this one.
     */
    void showMorePop() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        PopupWindow popupWindow = new PopupWindow(MainActivity.this);
        popupWindow.setContentView(inflate);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 可以点击外部取消
        popupWindow.setFocusable(true);
        inflate.findViewById(R.id.tv_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PathSettingActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出登录
                popupWindow.dismiss();
                TokenUtils.clearToken(MainActivity.this);
                startActivity(new Intent(MainActivity.this, BaiduLoginActivity.class));
                MainActivity.this.finish();
            }
        });
        // Anchored below the settings icon, shifted 150 px left and 20 px down.
        popupWindow.showAsDropDown(imSettingMore, -150, 20);
    }

    /**
     * Lists one remote folder without touching the path stack; callers push or pop around it.
     * Unlike getFileData, an empty errno 0 listing still refreshes the screen.
     */
    void getFileByPath(String dir) {
        String pathUtf8 = "";
        try {
            // Encoded as a query value: "/My Docs" becomes "%2FMy+Docs".
            pathUtf8 = URLEncoder.encode(dir, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils.doGetAuth(baseUrl + "/rest/2.0/xpan/file?method=list" + "&access_token=" + token.getAccess_token() + "&dir=" + pathUtf8,
                (isSuccess, bean, entity, resultStr) -> {
                    Log.d(TAG, "getFileData: " + resultStr);
                    // errno -6 refreshes the token, which lists this folder again; any other
                    // error keeps the list on screen.
                    if (isSuccess) {
                        FileResponse fileResponse = new Gson().fromJson(resultStr, FileResponse.class);
                        if (fileResponse.getErrno() == 0) {
                            fileDataList = fileResponse.getList();
                            refreshData();
                        } else if (fileResponse.getErrno() == -6) {
                            refreshToken();
                        } else
                            toastMsg("网络错误");

                    } else
                        toastMsg("网络错误");
                });
    }

    void getDownloadInfo() {

        // The adapter's selection; this local shadows the field of the same name.
        List<FileData> fileDataList = adapter.getSelectList();
        if (fileDataList.isEmpty()) {
            toastMsg("未选择文件");
            return;
        }
        String[] ids = new String[fileDataList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = fileDataList.get(i).getFs_id() + "";
        }
        String arrayStr = "";
        try {
            // Ids 11 and 22 give "[11, 22]", which encodes to "%5B11%2C+22%5D" for the fsids
            // parameter.
            arrayStr = URLEncoder.encode(Arrays.toString(ids), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils.doGetAuth(baseUrl + "/rest/2.0/xpan/multimedia?" +
                        "method=filemetas"
                        + "&access_token=" + token.getAccess_token()
                        + "&dlink=1"
                        + "&fsids=" + arrayStr,
                new OnHttpResponseListener() {
                    @Override
                    public void onHttpResponse(Boolean isSuccess, HttpResponseBean bean, String entity, String resultStr) {
                        Log.d(TAG, "getFilemultimedia: " + resultStr);
                        if (isSuccess) {
                            try {
                                FilemetasResponse filemetasResponse = new Gson().fromJson(resultStr, FilemetasResponse.class);
                                if (filemetasResponse.getErrno() == 0) {
                                    // infos is replaced only on errno 0, and only then does the
                                    // permission step start.
                                    infos = filemetasResponse.getList();
                                    requestPer();
                                } else
                                    toastMsg("网络错误");
                            } catch (Exception e) {
                                Log.d(TAG, "Filemultimedia: exce" + e.getMessage());
                            }
                        } else
                            toastMsg("网络错误");
                    }
                });
    }

    void requestPer() {//获取读写sd卡权限
        // Only above API 21 is the permission asked for; at 21 and below the dialog shows at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {//如果 API level 是大于21的
            //判断是否具有权限
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                //请求码为0，在onRequestPermissionsResult结果回调中处理
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 0);
            } else {
                // Posted through runOnUI since requestPer is called from the filemetas response
                // callback.
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadPop();
                    }
                });
            }
        } else {
            runOnUI(() -> showDownloadPop());
        }
    }

    void setselectTxt() {
        // The label ends with the adapter's selection size, so three selected rows give a label
        // ending in "3)".
        int count = adapter.getSelectList().size();
        tvDownload.setText("下载至本地(已选" + count + ")");
    }
}
