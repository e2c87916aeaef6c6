/*
 * Shows one page of a remote file listing, with a folder layout or a file layout for each entry.
 * The full list is kept, and each visible row maps to an absolute index, currentPage times
 * Constant.mainPageSize plus the row position. That index is used for the data, the selection
 * flags and the click callback. A file row shows a downloaded label when a file of that name is in
 * the local storage directory, or a downloading label when its status is 1; otherwise it shows a
 * checkbox that mirrors its selection flag. setFileList resets the page and the selection,
 * setCurrentPage moves between pages, and setSelect, clearSelect and getSelectList manage the
 * selection over the whole list.
 */
package com.bralalio.netdisk.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.listener.IOnRcvItemClickListener;
import com.bralalio.base.utils.SpUtils;
import com.bralalio.netdisk.Constant;
import com.bralalio.netdisk.R;
import com.bralalio.netdisk.https.bean.FileData;
import com.bralalio.netdisk.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types follow the value of getIsdir: 1 inflates the folder layout and any other value
     * the file layout.
     */
    static final int typeFile = 0;
    static final int typeFolder = 1;

    Context context;
    IOnRcvItemClickListener itemClickListener;
    List<FileData> fileList = new ArrayList<>();
    /**
     * Selection flags keyed by absolute index in fileList, not by row position; they are created
     * in setFileList, so that call must run before any file row binds.
     */
    SparseBooleanArray selectArray;
    /**
     * Zero-based index of the page on screen.
     */
    int currentPage = 0;

    // whether the file is already present in the local storage directory
    boolean exist(String name) {
        // The directory comes from stored preferences under Constant.pathKey, falling back to
        // Constant.defaultPath; the check is by file name only, so any local file with the same
        // name counts as downloaded.
        String directory = (String) SpUtils.get(context, Constant.pathKey, Constant.defaultPath);
        return new File(directory + File.separator + name).exists();

    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a page size of 20, row 3 on page index 2 maps to entry 43.
        int pos = currentPage * Constant.mainPageSize + position;
        return fileList.get(pos).getIsdir();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == typeFolder) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
            return new FolderHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
            return new FileHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final int pos = currentPage * Constant.mainPageSize + position;
        final FileData file = fileList.get(pos);
        if (holder instanceof FolderHolder) {
            FolderHolder folderHolder = (FolderHolder) holder;
            folderHolder.name.setText(file.getServer_filename());
            folderHolder.time.setText(getTime(file.getServer_ctime()));
        } else {
            FileHolder fileHolder = (FileHolder) holder;
            fileHolder.name.setText(file.getServer_filename());
            fileHolder.time.setText(getTime(file.getServer_ctime()));
            if (exist(file.getServer_filename())) {
                fileHolder.checkBox.setVisibility(View.GONE);
                fileHolder.tvStatus.setVisibility(View.VISIBLE);
                fileHolder.tvStatus.setText("已下载");
            } else if (file.getStatu() == 1) {
                fileHolder.checkBox.setVisibility(View.GONE);
                fileHolder.tvStatus.setVisibility(View.VISIBLE);
                fileHolder.tvStatus.setText("下载中");
            } else {
                fileHolder.checkBox.setVisibility(View.VISIBLE);
                fileHolder.checkBox.setChecked(selectArray.get(pos));
                fileHolder.tvStatus.setVisibility(View.GONE);
            }

            fileHolder.size.setText(FileUtils.getPrintSize(file.getSize()));
            fileHolder.icon.setImageDrawable(FileUtils.getIconRes(context, file.getServer_filename()));
        }

        // Every row, folder or file, reports its absolute index on tap, except an entry whose
        // status is 1, whose taps are dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file.getStatu() != 1)
                    itemClickListener.onItemClick(null, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getCurrentPageItemCount();
    }

    class FolderHolder extends RecyclerView.ViewHolder {
        TextView name, time;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_filename);
            time = itemView.findViewById(R.id.tv_time);
        }
    }

    class FileHolder extends RecyclerView.ViewHolder {
        TextView name, time, size, tvStatus;
        CheckBox checkBox;
        ImageView icon;

        public FileHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_filename);
            time = itemView.findViewById(R.id.tv_time);
            size = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.checkbox);
            tvStatus = itemView.findViewById(R.id.tv_status);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    public void setItemClickListener(IOnRcvItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Goes back to the first page and builds one false flag for each index from 0 to size minus 1,
     * so no selection carries over to a new listing.
     */
    public void setFileList(List<FileData> list) {
        this.fileList = list;
        currentPage = 0;
        selectArray = new SparseBooleanArray();
        for (int i = 0; i < list.size(); i++)
            selectArray.append(i, false);

        notifyDataSetChanged();
    }

    public void setCurrentPage(int pos) {
        currentPage = pos;
        notifyDataSetChanged();
    }

    public int getPageCount() {
        // Ceiling division: 45 entries with a page size of 20 give 2 full pages plus 1 for the
        // remainder, so 3; an empty list gives 0.
        return fileList.size() / Constant.mainPageSize
                + (fileList.size() % Constant.mainPageSize == 0 ? 0 : 1);
    }

    /**
     * Takes the absolute index, the same one the click listener receives, and flips its flag, then
     * redraws so the checkbox shows the new state.
     */
    public void setSelect(int position) {
        boolean select = selectArray.get(position);
        selectArray.put(position, !select);
        notifyDataSetChanged();
    }

    public void clearSelect() {
        for (int i = 0; i < selectArray.size(); i++)
            selectArray.put(i, false);
        notifyDataSetChanged();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Walks every index of the full list, not only the current page, and returns the selected
     * entries in list order.
     */
    public List<FileData> getSelectList() {
        List<FileData> list = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            boolean select = selectArray.get(i);
            if (select)
                list.add(fileList.get(i));
        }
        return list;
    }

    /**
     * Only the last page can be short: with 45 entries and a page size of 20, page index 2 holds 5
     * rows and every other page holds 20.
     */
    int getCurrentPageItemCount() {
        int pageCount = getPageCount();
        if (fileList.isEmpty())
            return 0;
        else if (currentPage + 1 == pageCount && fileList.size() % Constant.mainPageSize != 0) {
            return fileList.size() % Constant.mainPageSize;
        }
        return Constant.mainPageSize;
    }


    // the timestamp is given in seconds
    public String getTime(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(timestamp * 1000L);
    }
}
