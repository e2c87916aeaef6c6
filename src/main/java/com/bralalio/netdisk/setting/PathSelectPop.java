/*
 * folder and folders are replaced together by open, which the constructor, row taps and the up
 * button all call. turnPage only moves the adapter's page. Confirm reads the adapter's tick as an
 * index into folders, so ticks and positions must refer to the current list. A listener, if one is
 * set, is told only after the new path is written.
 */
package com.bralalio.netdisk.setting;

import static com.bralalio.netdisk.Constant.basePath;
import static com.bralalio.netdisk.Constant.defaultPath;
import static com.bralalio.netdisk.Constant.pathKey;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.utils.SpUtils;
import com.bralalio.netdisk.R;
import com.bralalio.netdisk.adapter.FolderSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the download folder: browses the local folders below Constant.basePath page by page,
 * starting at the stored one. Confirm stores the ticked folder, or the open one when none is
 * ticked, under Constant.pathKey.
 */
public class PathSelectPop {
    PopupWindow popupWindow;
    FolderSelectAdapter adapter = new FolderSelectAdapter();
    IOnPathChangeListen listener;
    /**
     * The open folder and its sub-folders, in the adapter's order.
     */
    File folder;
    List<File> folders;
    TextView tvPath, tvPageInfo;

    public PathSelectPop(Activity activity) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.popup_path_select, null);
        // The width is five sixths of the screen, e.g. 900 px on a 1080 px display. The last
        // argument makes the popup focusable.
        popupWindow = new PopupWindow(inflate, activity.getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvPath = inflate.findViewById(R.id.tv_path);
        tvPageInfo = inflate.findViewById(R.id.tv_num_loca);
        RecyclerView recyclerView = inflate.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Tapping a folder opens it, and the position is used as an index into folders.
        adapter.setItemClickListener((view, position) -> open(folders.get(position)));
        // The adapter keeps the ticked position itself.
        adapter.setItemCheckedListener((view, position) -> {
        });
        inflate.findViewById(R.id.tv_up).setOnClickListener(view -> {
            // Going up stops at basePath, so from there the view never climbs above it.
            if (!folder.getAbsolutePath().equals(basePath)) {
                open(folder.getParentFile());
            }
        });
        inflate.findViewById(R.id.tv_prev).setOnClickListener(view -> turnPage(-1));
        inflate.findViewById(R.id.tv_next).setOnClickListener(view -> turnPage(1));
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(view -> popupWindow.dismiss());
        inflate.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // -1 means nothing is ticked. For example, with folders [A, B], ticking the second row
            // stores B's path, and ticking nothing stores the open folder.
            File chosen = adapter.getSelect() == -1 ? folder : folders.get(adapter.getSelect());
            SpUtils.put(activity, pathKey, chosen.getAbsolutePath());
            if (listener != null) {
                listener.pathChange();
            }
            popupWindow.dismiss();
        });
        // This runs last because open writes to tvPath and tvPageInfo, which must already be
        // found. When nothing is stored, defaultPath is used.
        open(new File((String) SpUtils.get(activity, pathKey, defaultPath)));
    }

    void open(File dir) {
        folder = dir;
        folders = new ArrayList<>();
        // listFiles returns null when dir is missing, unreadable or not a folder, and that case
        // leaves folders empty.
        File[] dirs = dir.listFiles(File::isDirectory);
        if (dirs != null) {
            // File compares pathnames, so on Android the order is case-sensitive: "Zip" sorts
            // before "apps".
            Arrays.sort(dirs);
            folders.addAll(Arrays.asList(dirs));
        }
        adapter.setList(folders);
        tvPath.setText(dir.getAbsolutePath().replace(basePath, "内部存储"));
        showPageInfo();
    }

    void turnPage(int step) {
        int page = adapter.getCurrentPage() + step;
        // Steps outside the pages are ignored. With 3 pages, next from page 2 gives 3 and nothing
        // changes.
        if (page >= 0 && page < adapter.getPageCount()) {
            adapter.setCurrentPage(page);
            showPageInfo();
        }
    }

    void showPageInfo() {
        // The int addition happens before the string concatenation, so page 0 of 4 shows "1/4". A
        // page count of 0 is shown as 1.
        tvPageInfo.setText(adapter.getCurrentPage() + 1 + "/" + Math.max(1, adapter.getPageCount()));
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void setListener(IOnPathChangeListen listener) {
        this.listener = listener;
    }
}
