/*
 * Background task that removes seven fixed dot-named entries under the CacheManager's rootPath.
 * For each name, doWork creates an AdResource and checks that it exists. If it does, doWork first
 * empties it with ResourceUtils.clear and then deletes the entry itself. The seven steps do not
 * depend on each other, so a missing entry is skipped and the remaining ones are still handled in
 * the same run.
 */
package app.cache;

import app.ads.core.BackgroundTask;
import app.download3.ResourceUtils;
import app.resource.AdResource;

public class CacheCleanupTask extends BackgroundTask {
    /**
     * Supplies rootPath, which doWork reads afresh on every run, so a changed root takes effect on
     * the next run.
     */
    public final CacheManager manager;

    public CacheCleanupTask(CacheManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void doWork() {
        final AdResource tmpFile = AdResource.create(manager.rootPath, ".tmp");
        if (tmpFile.exists()) {
            ResourceUtils.clear(tmpFile, false);
            tmpFile.delete();
        }
        final AdResource cacheFile = AdResource.create(manager.rootPath, ".cache");
        if (cacheFile.exists()) {
            ResourceUtils.clear(cacheFile, false);
            cacheFile.delete();
        }
        final AdResource cloudthumbsFile = AdResource.create(manager.rootPath, ".cloudthumbs");
        if (cloudthumbsFile.exists()) {
            ResourceUtils.clear(cloudthumbsFile, false);
            cloudthumbsFile.delete();
        }
        final AdResource dataFile = AdResource.create(manager.rootPath, ".data");
        if (dataFile.exists()) {
            ResourceUtils.clear(dataFile, false);
            dataFile.delete();
        }
        final AdResource logFile = AdResource.create(manager.rootPath, ".log");
        if (logFile.exists()) {
            ResourceUtils.clear(logFile, false);
            logFile.delete();
        }
        final AdResource packagedFile = AdResource.create(manager.rootPath, ".packaged");
        if (packagedFile.exists()) {
            ResourceUtils.clear(packagedFile, false);
            packagedFile.delete();
        }
        final AdResource packageDataFile = AdResource.create(manager.rootPath, ".packageData");
        if (packageDataFile.exists()) {
            ResourceUtils.clear(packageDataFile, false);
            packageDataFile.delete();
        }
    }
}
