/*
 * Shows download tasks from a DownLoadManager as rows of name, progress bar and state text, and
 * keeps them current by listening to all tasks at once. Each progress, success or error event
 * redraws the whole list, and a success is also forwarded to the caller's
 * OnDownloadSuccessListener. Rows come from the list the manager returned at construction, which
 * the adapter reads but never replaces.
 */
package com.valronor.academic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valronor.academic.R;
import com.valronor.academic.download.DownLoadManager;
import com.valronor.academic.download.TaskInfo;

import java.util.List;

/**
 * 下载任务列表：文件名、进度条、进度（中断的任务显示“已暂停”）。任务下载完成时移出列表并回调
 */
public class ListAdapter extends BaseAdapter {

    /** 一个任务下载完成 */
    public interface OnDownloadSuccessListener {
        void onSuccess(TaskInfo info);
    }

    private LayoutInflater inflater;
    /**
     * Taken once from manager.getAllTask(). getCount and getView read it directly, so the rows
     * reflect whatever this list object holds at redraw time.
     */
    private List<TaskInfo> list;

    public ListAdapter(Context context, DownLoadManager manager, OnDownloadSuccessListener listener) {
        inflater = LayoutInflater.from(context);
        list = manager.getAllTask();
        // One listener covers every task. Each event only needs a redraw, because getView reads
        // the name, progress and state straight from each TaskInfo.
        manager.setAllTaskListener(new DownLoadManager.DownLoadListener() {
            @Override
            public void onProgress(TaskInfo info) {
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TaskInfo info) {
                // Redraws first, then tells the caller which task finished. The listener is used
                // without a null check, so it must not be null.
                notifyDataSetChanged();
                listener.onSuccess(info);
            }

            @Override
            public void onError(TaskInfo info) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_download_task, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.item_download_task_name);
            viewHolder.pbProgress = convertView.findViewById(R.id.item_download_task_progress);
            viewHolder.tvState = convertView.findViewById(R.id.item_download_task_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TaskInfo info = list.get(position);
        viewHolder.tvName.setText(info.getFileName());
        viewHolder.pbProgress.setProgress(info.getProgress());
        // A task that is downloading shows its percent; for example, progress 37 gives "37%". Any
        // other task shows the paused text, while the bar keeps its last progress.
        viewHolder.tvState.setText(info.isOnDownloading() ? info.getProgress() + "%" : "已暂停");
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        ProgressBar pbProgress;
        TextView tvState;
    }
}
