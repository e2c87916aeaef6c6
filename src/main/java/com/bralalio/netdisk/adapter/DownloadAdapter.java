/*
 * Lists active downloads, one row per download task, showing the file name, its directory, the
 * bytes received against the total, and a type icon. Tapping a row's delete icon passes that row's
 * position to the cancel listener, while the caller owns the task list and decides what cancelling
 * does.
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

import com.liulishuo.okdownload.DownloadTask;
import com.bralalio.base.listener.IOnRcvItemClickListener;
import com.bralalio.netdisk.Constant;
import com.bralalio.netdisk.R;
import com.bralalio.netdisk.utils.FileUtils;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
    Context context;
    List<DownloadTask> list;
    IOnRcvItemClickListener listener;

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept from the parent so binds can load file-type icons with it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_downloading, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // A task whose info is still null shows zero for both the received and the total size.
        DownloadTask task = list.get(position);
        holder.tvName.setText(task.getFilename());
        // Shows the task's parent directory with its Constant.basePath part replaced by an
        // internal-storage label.
        holder.tvPath.setText(task.getParentFile().getAbsolutePath().replace(Constant.basePath, "内部存储"));
        // downloaded / total
        holder.tvSize.setText(FileUtils.getPrintSize(task.getInfo() == null ? 0L : task.getInfo().getTotalOffset()) + "/" + FileUtils.getPrintSize(task.getInfo() == null ? 0L : task.getInfo().getTotalLength()));

        // Only the delete icon is clickable; the listener gets a null view and the position, and
        // it must be set through setCancelListener before a tap.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(null, position);
            }
        });
        holder.icon.setImageDrawable(FileUtils.getIconRes(context, task.getFilename()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvSize, tvPath;
        ImageView delete, icon;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_filename);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvPath = itemView.findViewById(R.id.tv_path);
            delete = itemView.findViewById(R.id.iv_delete);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Replaces the task list and redraws all rows; it must be set before layout because
     * getItemCount reads its size.
     */
    public void setList(List<DownloadTask> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setCancelListener(IOnRcvItemClickListener listener) {
        this.listener = listener;
    }
}
