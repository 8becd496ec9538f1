/*
 * Uploads one file for each start request and reports the outcome as a broadcast. onStartCommand
 * copies the file path, file type and progress flag from the intent extras into fields, and upLoad
 * hands them to MeBiz.upLoadImageQiNiu. Its onResult callback sends LOCALUPLOAD_ACTION to this
 * app's own package, with serverId and snapshot extras on status 200 or with no extras otherwise,
 * and stops the service. onProgress reads the progress flag field while the upload runs.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.me.MeBiz;

/**
 * 上传图片的service
 */
public class uploadFileService extends Service {
    /**
     * Broadcast action; setPackage limits delivery to this app's own package.
     */
    public static final String LOCALUPLOAD_ACTION = "com.android.jsbcmasterapp.LOCALUPLOAD_ACTION";
    /**
     * Path read from the "filePath" extra on each start.
     */
    private String filePath;
    /**
     * Keeps its previous value when the "fileType" extra is missing; on the first start that value
     * is 0.
     */
    private int fileType;
    /**
     * Progress handling runs only when this holds 1.
     */
    private int isShowProgressTips;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings a null intent and no file to upload.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        filePath = intent.getStringExtra("filePath");
        // The field itself is the default, so a start without the extra reuses the last type.
        fileType = intent.getIntExtra("fileType", fileType);
        // A missing extra reads as 0, turning progress handling off.
        isShowProgressTips = intent.getIntExtra("isShowProgressTips", 0);
        upLoad();
        return super.onStartCommand(intent, flags, startId);
    }

    private void upLoad() {
        // The upload runs through the callback below; the service stays alive until onResult calls
        // stopSelf.
        MeBiz.getInstance().upLoadImageQiNiu(this, fileType, filePath, null, null, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onResult(int statusCode, String fullPath, String savePath, String requestURL, String snapshot, String id) {
                // Status 200 broadcasts the stored file; any other status broadcasts no file. Both
                // stop the service.
                switch (statusCode) {
                    case 200: {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("serverId", id);
                            params.put("snapshot", snapshot);

                            // Receivers read the stored file's id under "serverId" and its
                            // snapshot under "snapshot".
                            sendBroadcast(new Intent(LOCALUPLOAD_ACTION)
                                    .setPackage(getPackageName())
                                    .putExtra("serverId", id).putExtra("snapshot", snapshot));
                            stopSelf();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                    default:
                        sendBroadcast(new Intent(LOCALUPLOAD_ACTION).setPackage(getPackageName()));
                        stopSelf();
                        break;
                }
            }

            @Override
            public void onProgress(double progress) {
                // Only the value 1 counts; any other value skips this block.
                if (1 == isShowProgressTips) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("progress", progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is used only through start requests.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
