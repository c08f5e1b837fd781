/*
 * Keeps download tasks in memory, keyed by user phone. start sends an asynchronous OkHttp request,
 * resuming with a Range header when a partial file exists, streams the body into the user's TEMP
 * file and renames it into FILETEMP when done. Each progress, success or failure is posted to the
 * main thread. There the task's downloading flag is cleared, finished tasks are removed, and the
 * single listener is told. Tasks that failed stay in the list and are started again by changeUser.
 */
package com.valronor.academic.download;

import android.os.Handler;
import android.os.Looper;

import com.valronor.academic.ConfigURL;
import com.valronor.academic.MyApplication;
import com.valronor.academic.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载管理器：每个用户（手机号）一份任务列表。文件先下载到 BASE_DOWNLOAD_PATH/<手机号>/TEMP，
 * 下载完成后移入 BASE_DOWNLOAD_PATH/<手机号>/FILETEMP（本地视频列表读取的目录），任务随之移出列表。
 * 支持断点续传时，中断的任务保留已下载部分，再次开始时从断点继续。
 */
public class DownLoadManager {

    /** 任务进度、完成、中断的回调，在主线程 */
    public interface DownLoadListener {
        void onProgress(TaskInfo info);

        void onSuccess(TaskInfo info);

        void onError(TaskInfo info);
    }

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Lists are created on first access by getTasks, so even a lookup adds an empty entry for that
     * user.
     */
    private final Map<String, ArrayList<TaskInfo>> userTasks = new HashMap<>();
    /**
     * Set only by changeUser. Until it is called, getAllTask reads the list stored under a null
     * key, which HashMap allows.
     */
    private String userID;
    /**
     * Read at each start call, so changing it affects only tasks started afterwards.
     */
    private boolean supportBreakpoint;
    private DownLoadListener listener;

    /** 切换到该用户的任务列表，并继续其中中断的任务 */
    public void changeUser(String userPhone) {
        userID = userPhone;
        // Tasks still downloading are skipped, so a running transfer is not started twice.
        // Downloads of the previously selected user are not stopped here.
        for (TaskInfo info : getTasks(userPhone)) {
            if (!info.isOnDownloading()) {
                start(userPhone, info);
            }
        }
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    public void setAllTaskListener(DownLoadListener listener) {
        this.listener = listener;
    }

    /** 当前用户的下载任务 */
    public ArrayList<TaskInfo> getAllTask() {
        return getTasks(userID);
    }

    /**
     * 为已登录的手机号添加并开始一个下载任务。任务已在列表中或文件已缓存时返回 -1，否则返回任务在列表中的位置。
     */
    public int addTask(String taskID, String url, String fileName) {
        // The user is read from preferences, not from userID, so the task goes to the logged-in
        // phone even if changeUser has not been called for it.
        String user = PreferencesUtils.getString(MyApplication.getContext(), ConfigURL.USER_PHONE);
        if (hasTask(taskID, fileName)) {
            return -1;
        }
        ArrayList<TaskInfo> tasks = getTasks(user);
        TaskInfo info = new TaskInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        tasks.add(info);
        start(user, info);
        // start only queues the request, so the task is always still in the list when this index
        // is returned.
        return tasks.size() - 1;
    }

    /** 已登录的手机号是否已有该任务或已缓存该文件（此时 addTask 返回 -1），不添加任务 */
    public boolean hasTask(String taskID, String fileName) {
        String user = PreferencesUtils.getString(MyApplication.getContext(), ConfigURL.USER_PHONE);
        for (TaskInfo info : getTasks(user)) {
            // Tasks are matched by id only; the FILETEMP check below matches by file name.
            if (info.getTaskID().equals(taskID)) {
                return true;
            }
        }
        return new File(userDir(user) + "/FILETEMP", fileName).exists();
    }

    private ArrayList<TaskInfo> getTasks(String user) {
        ArrayList<TaskInfo> tasks = userTasks.get(user);
        if (tasks == null) {
            tasks = new ArrayList<>();
            userTasks.put(user, tasks);
        }
        return tasks;
    }

    private static String userDir(String user) {
        return ConfigURL.BASE_DOWNLOAD_PATH + "/" + user;
    }

    private void start(String user, TaskInfo info) {
        // The partial file lives under the user it was started for, so a resumed task finds the
        // bytes it wrote before.
        File temp = new File(userDir(user) + "/TEMP", info.getFileName());
        if (!supportBreakpoint) {
            // Without resume support, any partial file is deleted so that the download starts from
            // zero.
            temp.delete();
        }
        // File.length returns 0 for a missing file, so a new task sends no Range header.
        long done = temp.length();
        info.setOnDownloading(true);
        Request.Builder request = new Request.Builder().url(info.getUrl());
        if (done > 0) {
            // Asks for the rest of the file. For example, 1048576 bytes on disk give
            // "bytes=1048576-".
            request.header("Range", "bytes=" + done + "-");
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure keeps the partial file and marks the task as interrupted.
                post(info, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status, such as 416 for a range past the end, goes to the same
                        // error path as a network failure.
                        throw new IOException("HTTP " + r.code());
                    }
                    // 服务器不支持断点（返回 200 而不是 206）时从头下载
                    boolean append = r.code() == 206;
                    // With 206 the new bytes are appended after the existing ones. With 200 the
                    // FileOutputStream opens without append, which truncates the old partial data.
                    long offset = append ? done : 0;
                    info.setDownFileSize(offset);
                    // The total is the resumed offset plus the remaining length. For example, 1000
                    // bytes on disk and 4000 left give 5000.
                    info.setFileSize(offset + r.body().contentLength());
                    temp.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            info.setDownFileSize(info.getDownFileSize() + n);
                            // A progress event is posted for each buffer read, so a large file
                            // produces many main-thread posts.
                            post(info, null);
                        }
                    }
                    File dir = new File(userDir(user) + "/FILETEMP");
                    dir.mkdirs();
                    // Once the rename succeeds, hasTask will find the file in FILETEMP and refuse
                    // to add it again.
                    if (!temp.renameTo(new File(dir, info.getFileName()))) {
                        throw new IOException("rename " + temp);
                    }
                    post(info, true);
                } catch (IOException e) {
                    post(info, false);
                }
            }

            /** done: null 为进度，true 为完成（移出任务列表），false 为中断 */
            private void post(TaskInfo info, Boolean done) {
                // Running on the main thread keeps the list removal and the listener calls in step
                // with UI code. The listener is read when the post runs, so one set after the
                // download began still receives it.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (done != null) {
                        // Only final events clear the flag, so interrupted tasks become eligible
                        // for changeUser to restart.
                        info.setOnDownloading(false);
                        if (done) {
                            getTasks(user).remove(info);
                        }
                    }
                    if (listener != null) {
                        if (done == null) {
                            listener.onProgress(info);
                        } else if (done) {
                            listener.onSuccess(info);
                        } else {
                            listener.onError(info);
                        }
                    }
                });
            }
        });
    }
}
