/*
 * Stand-in for the outside utility library's DownloadHelper, which can't be had. It hands the work
 * to okdownload: one DownloadTask per bean, into the bean's folder under its file name, one task
 * at a time over one connection (several blocks of a file over 1 MB can end in a false error);
 * every callback goes to the bean's listener.
 */
package com.blankj.utilcode.download;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {
    private static final DownloadHelper instance = new DownloadHelper();
    /**
     * Queued and running tasks, oldest first; a task leaves it when it ends.
     */
    private final List<DownloadTask> taskList = new ArrayList<>();

    public static DownloadHelper getInstance() {
        return instance;
    }

    public void addDownloadTask(DownLoaderBean bean) {
        DownloadDispatcher.setMaxParallelRunningCount(1);
        DownloadTask task = new DownloadTask.Builder(bean.getDownLoadUrl(), new File(bean.getFilePath()))
                .setFilename(bean.getFileName())
                .setConnectionCount(1)
                .build();
        taskList.add(task);
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                bean.getListener().downloader(1, currentOffset, totalLength, task.getFile().getPath());
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                taskList.remove(task);
                BreakpointInfo info = task.getInfo();
                int status = cause == EndCause.COMPLETED ? 2 : cause == EndCause.CANCELED ? 4 : 3;
                bean.getListener().downloader(status, info == null ? 0L : info.getTotalOffset(), bean.getTotleSize(), task.getFile().getPath());
            }
        });
    }

    public List<DownloadTask> getTaskList() {
        return taskList;
    }

    /**
     * Cancels the task at that position of getTaskList() and drops it with its partial file; its
     * listener hears 4.
     */
    public void cancelTask(int pos) {
        DownloadTask task = taskList.remove(pos);
        task.cancel();
        task.getFile().delete();
    }
}
