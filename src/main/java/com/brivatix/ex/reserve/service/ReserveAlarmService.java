/*
 * Handles the reserve-time alarm intent. onStartCommand moves the scan to DownloadService's shared
 * executor and stops this start id when the scan finishes; any other intent stops it at once.
 * checkReserves walks every reserve record and starts a download for each reserved, still-waiting
 * app whose duration is zero and which has a URL.
 */
package com.brivatix.ex.reserve.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import reserve.popup.AdConfig;
import san.service.DownloadService;

/**
 * Woken by the reserve alarm ("check_reserve_time"): reserved apps that are out now start
 * downloading.
 */
public class ReserveAlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "check_reserve_time".equals(intent.getStringExtra("action_type"))) {
            // The database scan and the download starts run off the main thread.
            DownloadService.executor.execute(() -> {
                checkReserves();
                // stopSelf(startId) stops the service only if this is its latest start, so an
                // alarm delivered meanwhile keeps it alive.
                stopSelf(startId);
            });
        } else {
            stopSelf(startId);
        }
        // If the system kills the service it is not restarted; the next alarm delivers a fresh
        // intent.
        return START_NOT_STICKY;
    }

    /** Starts the downloads of the reserved apps whose launch time has come. */
    public void checkReserves() {
        AdEventBus bus = AdEventBus.getInstance();
        for (AdInfo info : bus.reserveDao.queryAll(bus.getReadableDatabase())) {
            boolean waiting = info.downloadState == AdInfo.DownloadState.NO_RELEASED
                    || info.downloadState == AdInfo.DownloadState.RELEASED_WAITING_DOWNLOAD
                    || info.downloadState == AdInfo.DownloadState.MINI_SITE;
            // A duration of zero is taken as the launch time having come. Records in any other
            // download state fail the waiting check and are skipped.
            if (info.reserved && waiting && info.getDuration() == 0 && !TextUtils.isEmpty(info.url)) {
                AdConfig.startDownloadTask(this, info, null, info.url, info.getExtra("rid"), null);
            }
        }
    }
}
