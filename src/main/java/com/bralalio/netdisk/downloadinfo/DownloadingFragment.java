/*
 * Shows the live download tasks held by DownloadHelper and redraws them when told to. init, called
 * from onCreateView, hands the helper's task list to the adapter, wires the cancel button to
 * DownloadHelper.cancelTask by row position, and registers DownloadBroadcast for the
 * Constant.refresh action. Both the cancel handler and the receiver only call
 * notifyDataSetChanged, posted to rootView, so the adapter redraws from the list it was given
 * rather than getting a new one.
 */
package com.bralalio.netdisk.downloadinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.download.DownloadHelper;
import com.liulishuo.okdownload.DownloadTask;
import com.bralalio.base.listener.IOnRcvItemClickListener;
import com.bralalio.netdisk.Constant;
import com.bralalio.netdisk.R;
import com.bralalio.netdisk.adapter.DownloadAdapter;

import java.util.List;

public class DownloadingFragment extends Fragment {
    View rootView;
    Context mContext;
    DownloadAdapter adapter;
    RecyclerView recyclerView;
    DownloadBroadcast broadcast;
    IntentFilter filter;


    void init() {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        List<DownloadTask> list = DownloadHelper.getInstance().getTaskList();
        adapter.setList(list);
        // The redraw is posted to the view's queue, so it runs after cancelTask returns, on the
        // thread that owns rootView.
        adapter.setCancelListener(new IOnRcvItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                DownloadHelper.getInstance().cancelTask(pos);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        broadcast = new DownloadBroadcast();
        filter = new IntentFilter();
        filter.addAction(Constant.refresh);
        // The receiver stored in broadcast is the one unregistered in onDestroyView.
        mContext.registerReceiver(broadcast, filter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_downloading, container, false);
        init();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each view has one receiver.
        mContext.unregisterReceiver(broadcast);
        super.onDestroyView();
    }

    class DownloadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any Constant.refresh broadcast, whatever its extras, triggers one full redraw. The
            // receiver is only registered while rootView exists, so rootView and adapter are set
            // here.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
