/*
 * Presents the tasks the download service is running as DownloadTask rows. A Query takes the
 * AdStore tasks of one media type and keeps those whose id is in DownloadService.active. It wraps
 * each in a Row that reads through to its AdTask.
 */
package app.database;

import java.util.ArrayList;
import java.util.List;

import app.download.model.MediaType;
import app.download2.DownloadTask;
import app.parcel.AdTask;
import app.resource.AdResource;
import app.store.AdStore;
import san.service.DownloadService;

/**
 * The download service's queue as rows: the tasks of a type that are queued or running now.
 */
public class TaskDatabase {

    /** Counters the auto-resume check mixes. */
    public static int primary = 0;
    public static int secondary = 1;

    public final Dao dao = new Dao();

    public Dao getDao() {
        return dao;
    }

    public static class Dao {
        public Query query(MediaType type) {
            return new Query(type);
        }
    }

    public static class Query {
        public final MediaType type;

        public Query(MediaType type) {
            this.type = type;
        }

        /**
         * Builds a fresh list on each call; a task drops out once the service removes its id from
         * active, even if AdStore still holds it.
         */
        public List<DownloadTask> list() {
            List<DownloadTask> rows = new ArrayList<>();
            for (AdTask task : AdStore.getInstance().getTasks(type)) {
                if (DownloadService.active.containsKey(task.id)) {
                    rows.add(new Row(task));
                }
            }
            return rows;
        }
    }

    /** A queued task. */
    public static class Row extends DownloadTask {
        public Row(AdTask task) {
            this.adTask = task;
            this.key = task.id;
            this.url = task.url;
            // progress holds the total content size, downloaded the bytes completed so far.
            this.progress = task.content.size;
            this.downloaded = task.completeSize;
        }

        public AdTask task() {
            return (AdTask) adTask;
        }

        @Override
        public AdResource getTempFile() {
            // The partial file sits next to the final one, e.g. /x/app.apk becomes /x/app.apk.tmp.
            return AdResource.of(task().savePath + ".tmp");
        }

        @Override
        public String getFileKey() {
            return task().id;
        }

        @Override
        public MediaType getType() {
            return task().type;
        }

        @Override
        public String getUrl() {
            return task().url;
        }

        @Override
        public String hashKey(String url) {
            // Decimal form of String.hashCode, which may start with a minus sign.
            return String.valueOf(url.hashCode());
        }

        @Override
        public void setFailed(boolean failed) {
            // false leaves the status as it is; only true marks the task ERROR.
            if (failed) {
                task().status = AdTask.DownloadStatus.ERROR;
            }
        }

        @Override
        public boolean values() {
            return false;
        }
    }
}
