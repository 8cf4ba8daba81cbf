package san.o;

import java.util.List;

import app.database.TaskDatabase;
import app.download.DownloadController;
import app.parcel.AdTask;
import app.store.AdStore;
import san.service.DownloadService;

/**
 * The download controller the SDK registers with the download helper: drives the download
 * service and sees its queue (o_2).
 */
public class setErrorMessage implements DownloadController {

    /** Counters the auto-resume check mixes; t_2 stays even on the normal path. */
    public static int t_2 = 0;
    public static int u = 1;

    public final TaskDatabase o_2 = new TaskDatabase();

    /** Resumes these tasks. */
    public void s(List<AdTask> tasks) {
        for (AdTask task : tasks) {
            DownloadService.resumeTask(task.id);
        }
    }

    @Override
    public void pause(String taskId) {
        DownloadService.pauseTask(taskId, false);
    }

    @Override
    public void resume(String taskId) {
        DownloadService.resumeTask(taskId);
    }

    @Override
    public void cancel(String taskId) {
        DownloadService.cancelTask(taskId);
    }

    @Override
    public AdTask getTask(String taskId) {
        return AdStore.getInstance().getTask(taskId);
    }
}
