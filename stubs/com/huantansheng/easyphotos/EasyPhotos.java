// Stand-in for EasyPhotos: instead of its own album it opens the system's picture picker (through
// EasyPhotosActivity) and returns the picked Photos in the RESULT_PHOTOS extra.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private int count = 1;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
        }

        /** Used by the album's camera, which the stand-in does not offer. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        /** The most pictures to pick. */
        public AlbumBuilder setCount(int selectorMaxCount) {
            count = selectorMaxCount;
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, EasyPhotosActivity.class);
            intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
