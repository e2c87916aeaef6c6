/*
 * Shows the finished-download history as a list, one row per downloaded file, with its name, size,
 * type icon and a status line. A row whose download status is complete and whose file still exists
 * on disk shows the file's location and sends taps to the click listener. Other rows show a status
 * message instead and get no tap action. Long presses on any row go to the separate long-click
 * listener, and the list and both listeners come from outside through the setters.
 */
package com.bralalio.netdisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.listener.IOnLongClickListener;
import com.bralalio.base.listener.IOnRcvItemClickListener;
import com.bralalio.netdisk.Constant;
import com.bralalio.netdisk.R;
import com.bralalio.netdisk.https.bean.DownloadedFile;
import com.bralalio.netdisk.utils.FileUtils;

import java.io.File;
import java.util.List;

public class DledFileAdapter extends RecyclerView.Adapter<DledFileAdapter.Holder> {
    /**
     * Set from the parent in onCreateViewHolder, so it is ready before any bind uses it to load
     * icons.
     */
    Context context;
    List<DownloadedFile> list;
    IOnRcvItemClickListener listener;
    IOnLongClickListener longClickListener;

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_dledfile, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        DownloadedFile file = list.get(position);
        holder.tvName.setText(file.getFileName());
        // a recycled view may still carry the click listener of another item
        holder.itemView.setOnClickListener(null);
        // status 2: download completed
        if (file.getStatu() == 2) {
            // The file is looked up at its saved directory plus its name; only when it is still
            // there does the row get a location and a tap action.
            if (new File(file.getPath() + File.separator + file.getFileName()).exists()) {
                // The Constant.basePath part of the directory is replaced by an internal-storage
                // label, so the path reads relative to storage.
                holder.tvPath.setText(file.getPath().replace(Constant.basePath, "内部存储"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener gets a null view and the adapter position; it must be set
                        // before the first tap or this call fails.
                        listener.onItemClick(null, position);
                    }
                });
            } else {
                holder.tvPath.setText("文件已修改或删除");
            }
        } else {
            holder.tvPath.setText("下载失败");
        }

        holder.tvSize.setText(FileUtils.getPrintSize(file.getSize()));
        // Long presses are wired on every row whatever its status; returning true marks the event
        // as handled so no tap follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onItemClick(v, position);
                return true;
            }
        });
        holder.icon.setImageDrawable(FileUtils.getIconRes(context, file.getFileName()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvSize, tvPath;
        ImageView icon;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_filename);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvPath = itemView.findViewById(R.id.tv_path);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Replaces the backing list and redraws every row; getItemCount reads this list, so it must be
     * set before the view lays out.
     */
    public void setList(List<DownloadedFile> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(IOnRcvItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongClickListener(IOnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
