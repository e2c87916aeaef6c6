/*
 * Lists finished downloads read from the local database and lets the user open, inspect, delete or
 * clear them. onCreateView calls init, which sets up the RecyclerView and calls getData; getData
 * reloads list from DledFileDaoUtil and hands it to the adapter together with the two click
 * listeners. A tap opens the file through startViewFile, and a long press opens showMorePop, whose
 * menu can open the file, show showDetail, delete one record or, through showDeleteDia, clear all
 * records. Each change to the database is followed by getData so that list and screen match, and
 * every handler indexes the shared field list by adapter position.
 */
package com.bralalio.netdisk.downloadinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.listener.IOnLongClickListener;
import com.bralalio.base.listener.IOnRcvItemClickListener;
import com.bralalio.netdisk.Constant;
import com.bralalio.netdisk.R;
import com.bralalio.netdisk.adapter.DledFileAdapter;
import com.bralalio.netdisk.greendao.DledFileDaoUtil;
import com.bralalio.netdisk.https.bean.DownloadedFile;
import com.bralalio.netdisk.utils.FileUtils;
import com.bralalio.netdisk.utils.OpenFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DownloadedFragment extends Fragment {

    View rootView;
    Context mContext;
    DledFileAdapter adapter;
    RecyclerView recyclerView;
    List<DownloadedFile> list;

    /**
     * Takes the type from the text after the last dot, lowercased: "Report.PDF" gives "pdf", and a
     * name with no dot gives the whole name, since lastIndexOf returns -1. Any exception while
     * building or starting the view intent, including no app to handle it, ends in the toast.
     */
    IOnRcvItemClickListener listener = new IOnRcvItemClickListener() {
        @Override
        public void onItemClick(View v, int pos) {

            DownloadedFile file = list.get(pos);

            try {
                String type = file.getFileName().substring(file.getFileName().lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
                startViewFile(file.getPath() + File.separator + file.getFileName(), type);
            } catch (Exception e) {
                Log.d("未找到打开该文件的应用", "Exception: " + e);
                Toast.makeText(mContext, "未找到打开该文件的应用", Toast.LENGTH_LONG).show();
            }
        }
    };

    IOnLongClickListener longClickListener = new IOnLongClickListener() {
        @Override
        public void onItemClick(View v, int pos) {
            showMorePop(v, pos);
        }
    };

    /**
     * Resolves the extension to a MIME type with OpenFileUtil, gets a Uri for the file from
     * OpenFileUtil.getUriForFile and asks the system to show it with ACTION_VIEW; the grant flags
     * let the receiving app read and write that Uri. startActivity throws when no activity
     * matches, and the callers catch that.
     */
    private void startViewFile(String name, String type) {
        Intent intent = new Intent();
        Log.d("jdoe", "startViewFile path ->" + name + " , type ->" + type);
        File file = new File(name);
        intent.setAction(Intent.ACTION_VIEW);
        String realType = OpenFileUtil.getFileType(type);
        Uri uri = OpenFileUtil.getUriForFile(mContext, file);
        intent.setDataAndType(uri, realType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    /**
     * Reverses the rows so the last one the query returns comes first on screen; for example,
     * stored order A, B, C is shown as C, B, A. This is also the refresh path after every delete.
     */
    void getData() {
        DledFileDaoUtil daoUtil = new DledFileDaoUtil(mContext);
        list = daoUtil.queryAllDlFileEntry();
        Collections.reverse(list);
        adapter.setList(list);
        adapter.setListener(listener);
        adapter.setLongClickListener(longClickListener);
    }

    /**
     * Treats dateValue as epoch milliseconds and formats it in the default time zone, to the
     * minute.
     */
    public String getTime(long dateValue) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return fmt.format(dateValue);
    }

    /**
     * getData needs the adapter to exist, so it runs last.
     */
    void init() {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        adapter = new DledFileAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        getData();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_downloaded, container, false);
        init();
        return rootView;
    }

    /**
     * Only database records are cleared; after deleteAll, getData reloads an empty list so the
     * screen empties.
     */
    void showDeleteDia() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("确认清空全部已下载记录？")
                .setMessage("本地文件不会被删除")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("确认清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DledFileDaoUtil daoUtil = new DledFileDaoUtil(mContext);
                        daoUtil.deleteAll();
                        getData();
                    }
                });
        dialog.create().show();
    }

    /**
     * Fills a centered popup from one record: size via FileUtils.getPrintSize, type by the same
     * after-last-dot rule used for opening, path with Constant.basePath replaced by a label, and
     * download time via getTime. The close icon dismisses it.
     */
    void showDetail(DownloadedFile file) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_dled_detail, null);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        TextView tvSize = contentView.findViewById(R.id.tv_size);
        TextView tvType = contentView.findViewById(R.id.tv_cate);
        TextView tvPath = contentView.findViewById(R.id.tv_path);
        ImageView icon = contentView.findViewById(R.id.icon);


        TextView tvDlTime = contentView.findViewById(R.id.tv_dltime);
        tvName.setText(file.getFileName());
        tvSize.setText("文件大小：" + FileUtils.getPrintSize(file.getSize()));
        tvType.setText("文件类型：" + file.getFileName().substring(file.getFileName().lastIndexOf(".") + 1).toLowerCase(Locale.getDefault()));
        tvPath.setText("存储路径：" + file.getPath().replace(Constant.basePath, "内部存储"));
        tvDlTime.setText("下载时间：" + getTime(file.getDlTime()));
        icon.setImageDrawable(FileUtils.getIconRes(mContext, file.getFileName()));

        ImageView ivClose = contentView.findViewById(R.id.im_colse);
        final PopupWindow popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * pos is captured when the menu opens and indexes list as it was at that moment; each menu
     * action dismisses the popup, so a position is not reused after getData replaces list.
     */
    void showMorePop(View anchor, final int pos) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_dled_longclick, null);

        final PopupWindow popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);


        contentView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                DownloadedFile file = list.get(pos);

                try {
                    String type = file.getFileName().substring(file.getFileName().lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
                    startViewFile(file.getPath() + File.separator + file.getFileName()
                            , type);
                } catch (Exception e) {
                    Log.d("未找到打开该文件的应用", "Exception: " + e);
                    Toast.makeText(mContext, "未找到打开该文件的应用", Toast.LENGTH_LONG).show();
                }
            }
        });
        contentView.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDetail(list.get(pos));
            }
        });
        contentView.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            // Deletes the record at pos, then reloads so that positions in list match the adapter
            // again.
            @Override
            public void onClick(View v) {
                DledFileDaoUtil daoUtil = new DledFileDaoUtil(mContext);
                daoUtil.deleteDlFileEntry(list.get(pos));
                popupWindow.dismiss();
                getData();
            }
        });
        contentView.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDeleteDia();
            }
        });
        // Items near the bottom pop the menu further up so it stays on screen
        int yoff = -60;
        // getTop is in pixels relative to the parent: an item whose top is 900 gets yoff -200, and
        // one at 400 gets -60. The menu is always shifted 300 pixels to the right.
        if (anchor.getTop() > 850) {
            yoff = -200;
        }
        Log.d("test111", "getTop" + anchor.getTop());
        popupWindow.showAsDropDown(anchor, 300, yoff, Gravity.CENTER_HORIZONTAL);
    }

}
