package com.dratavik.hhmusic.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dratavik.hhmusic.utils.FileUploadTask;

/**
 * A tap on a music file of MyUpLoad uploads that file, MyUpLoad hearing the upload.
 */
class UploadItemClickListener implements AdapterView.OnItemClickListener {

    final MyUpLoad activity;

    UploadItemClickListener(MyUpLoad activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new FileUploadTask(activity.musicInfos.get(position).getUrl(), "songs", activity).start();
    }
}
