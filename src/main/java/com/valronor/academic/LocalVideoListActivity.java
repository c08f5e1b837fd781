/*
 * Lists the video files the current user has downloaded and opens one in SimplePlayer when tapped.
 * The download manager is switched to the stored phone number with breakpoint support on, and it
 * feeds the lower list through ListAdapter. Whenever that adapter calls back, the upper list is
 * rebuilt from the files in the user's FILETEMP folder.
 */
package com.valronor.academic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valronor.academic.adapter.ListAdapter;
import com.valronor.academic.adapter.LocalVideoAdapter;
import com.valronor.academic.download.DownLoadManager;
import com.valronor.academic.download.DownLoadService;
import com.valronor.academic.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LocalVideoListActivity extends BaseCompatActivity implements View.OnClickListener {

    private LinearLayout localVideoBack;
    private ListView localVideoList;
    private ListView localVideoListDown;
    private DownLoadManager manager;
    private String user = null;
    private ListAdapter adapter;
    private ArrayList<DownloadInfo> list;
    private LocalVideoAdapter localVideoAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_video_list);

        localVideoBack = findViewById(R.id.local_video_back);
        localVideoBack.setOnClickListener(this);
        localVideoList = findViewById(R.id.local_video_list);
        localVideoListDown = findViewById(R.id.local_video_list_down);

        manager = DownLoadService.getDownLoadManager();
        user = PreferencesUtils.getString(this,ConfigURL.USER_PHONE);
        // The manager is switched to this user before ListAdapter is built on it.
        manager.changeUser(user);
        manager.setSupportBreakpoint(true);

        adapter = new ListAdapter(this, manager,(
                info) -> {
                    // The list is reset before reloading because loadLocalVideoData appends to it;
                    // without this, every entry would appear twice.
                    list = new ArrayList<>();
                    loadLocalVideoData();
                }
        );
        localVideoListDown.setAdapter(adapter);

        list = new ArrayList<>();
        loadLocalVideoData();
    }

    private void loadLocalVideoData() {
        // One folder per user, keyed by the same phone number given to the manager.
        File file = new File(ConfigURL.BASE_DOWNLOAD_PATH+"/"+user+"/FILETEMP");

        File[] files = file.listFiles();
        // listFiles returns null when the folder is missing or is not a directory; either way
        // nothing is listed, and a list shown from an earlier load is dropped.
        if (files == null || files.length == 0) {
            localVideoList.setAdapter(null);
            return;
        }
        for (int i = 0; i < files.length; i++) {
            DownloadInfo downloadInfo = new DownloadInfo();
            // The id is the file's index in files, and the time is the moment of loading, not the
            // file's own date.
            downloadInfo.setId(i);
            // The name is the text before the first dot, so "intro.part1.mp4" becomes "intro"; a
            // name without a dot is shown whole.
            downloadInfo.setName(files[i].getName().split("\\.", 2)[0]);
            downloadInfo.setAddress(files[i].getPath());
            downloadInfo.setTime(System.currentTimeMillis());
            list.add(downloadInfo);
        }
        // The list is reversed so the last listed file comes first; Java does not guarantee the
        // order listFiles returns.
        Collections.reverse(list);
        localVideoAdapter = new LocalVideoAdapter(list,this);
        localVideoList.setAdapter(localVideoAdapter);
        localVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list shows the files in reverse order
                File clicked = files[files.length - 1 - position];
                // Example: files a, b, c are shown as c, b, a, so tapping position 0 gives files[3
                // - 1 - 0] = files[2] = c.
                String path = clicked.getPath();
                String name = clicked.getName().split("\\.", 2)[0];
                Intent intent = new Intent(LocalVideoListActivity.this, SimplePlayer.class);
                intent.putExtra(ConfigURL.LOCAL_VIDEO_PATH,path);
                intent.putExtra(ConfigURL.LOCAL_VIDEO_TITLE,name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.local_video_back:
                // There is only one case, so the missing break has no effect.
                finish();
        }
    }
}
