/*
 * upload loads up to max stored events as one JSON batch, tags it with parent_id and posts it.
 * Only after an HTTP 200 does it delete the events up to the batch's last_id. The retry, error and
 * duration fields report the outcome to the caller.
 */
package ad.sanstats;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ad.cache.MadsHelper;
import app.callback.AdUtils;
import app.net.HttpResponse;
import app.settings.StatsDatabase;

/**
 * Uploads one batch of stored stats events to the stats host (MadsHelper.getPingUrl, the cloud
 * config's "adcs_domain") and removes them from the database only after the host took them.
 */
public class UploadWorker {
    public final StatsDatabase database;
    public boolean retry;
    public Exception error;
    /**
     * Stays -1 until upload has run once.
     */
    public long duration = -1;

    public UploadWorker(StatsDatabase database) {
        this.database = database;
    }

    public boolean upload(Context context, int max, String parentId) {
        long start = SystemClock.elapsedRealtime();
        try {
            JSONObject batch = database.loadBatch(max);
            long lastId = batch.getLong("last_id");
            // A negative last_id means nothing is stored; this counts as success and sends no
            // request.
            if (lastId < 0) {
                return true;
            }
            // last_id is only needed locally for the delete, so it is taken out of the body.
            batch.remove("last_id");
            batch.put("parent_id", parentId);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            HttpResponse response = AdUtils.okPost("stats", MadsHelper.getPingUrl((byte) 3), headers,
                    batch.toString().getBytes(StandardCharsets.UTF_8), 15000, 15000);
            if (response.statusCode != 200) {
                // Throwing sends any non-200 answer to the catch, which returns false and keeps
                // the events stored for the next attempt.
                throw new IOException("stats upload refused: " + response.statusCode + " " + response.statusMessage);
            }
            database.removeUploaded(lastId, parentId);
            // True when more events remain, for example when more than max were stored.
            retry = database.getEventCount() > 0;
            return true;
        } catch (Exception e) {
            AdUtils.logWarnWithTrace(SanStatsManager.TAG, "upload failed!", e);
            error = e;
            return false;
        } finally {
            // Set on every path, including the early return for an empty batch.
            duration = SystemClock.elapsedRealtime() - start;
        }
    }
}
