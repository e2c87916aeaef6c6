/*
 * Shows one page of local folders so the user can pick a single folder. Each row maps to an
 * absolute index, currentPage times Constant.pathPageSize plus the row position, and select holds
 * the index of the checked folder or -1 when none is checked. Checking a box stores its index and
 * notifies the checked listener, while a tap on the row body goes to the click listener. setList
 * resets both the page and the choice.
 */
package com.bralalio.netdisk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalio.base.listener.IOnRcvItemCheckedListener;
import com.bralalio.base.listener.IOnRcvItemClickListener;
import com.bralalio.netdisk.Constant;
import com.bralalio.netdisk.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<FolderSelectAdapter.Holder> {
    Context context;
    List<File> list;
    /**
     * select is an absolute index into list, or -1 for none; currentPage is zero-based.
     */
    int select = -1, currentPage = 0;
    IOnRcvItemCheckedListener itemCheckedListener;
    IOnRcvItemClickListener itemClickListener;

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int pos) {
        final int position = currentPage * Constant.pathPageSize + pos;
        final File file = list.get(position);
        holder.tvName.setText(file.getName());
        holder.tvTime.setText(getTime(file.lastModified()));

        // detach the old listener so that restoring the checked state does not fire it
        holder.checkBox.setOnCheckedChangeListener(null);
        // Only the row whose absolute index equals select is shown as checked.
        holder.checkBox.setChecked(position == select);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Unchecking is ignored, so select keeps its value until another box is checked or
            // setList runs.
            if (isChecked) {
                select = position;
                itemCheckedListener.onItemCheck(null, position);
            }
        });

        // A tap on the row body reports the absolute index; the click listener must be set before
        // any tap.
        holder.itemView.setOnClickListener((v) -> itemClickListener.onItemClick(null, position));
    }

    @Override
    public int getItemCount() {
        return getCurrentPageItemCount();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvTime;
        CheckBox checkBox;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_filename);
            tvTime = itemView.findViewById(R.id.tv_time);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    public void setList(List<File> list) {
        this.list = list;
        select = -1;
        currentPage = 0;
        notifyDataSetChanged();
    }

    public int getSelect() {
        return select;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int pos) {
        currentPage = pos;
        notifyDataSetChanged();
    }

    public int getPageCount() {
        // Ceiling division: 25 folders with a page size of 10 give 2 full pages plus 1, so 3
        // pages; an empty list gives 0.
        return list.size() / Constant.pathPageSize
                + (list.size() % Constant.pathPageSize == 0 ? 0 : 1);
    }

    int getCurrentPageItemCount() {
        int pageCount = getPageCount();
        if (list.isEmpty())
            return 0;
        else if (currentPage + 1 == pageCount && list.size() % Constant.pathPageSize != 0) {
            return list.size() % Constant.pathPageSize;
        }
        return Constant.pathPageSize;
    }

    /**
     * Takes milliseconds, as File.lastModified returns them, so there is no scaling here.
     */
    public String getTime(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(timestamp);
    }

    public void setItemCheckedListener(IOnRcvItemCheckedListener l) {
        this.itemCheckedListener = l;
    }

    public void setItemClickListener(IOnRcvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
