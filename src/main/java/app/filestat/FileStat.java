/*
 * Records one directory's name, creation time, total file size and newest modification time, with
 * at most one level of subdirectory entries, and renders them as JSON. initFromFile fills the
 * fields through scanDirectory over the whole subtree, then builds children when its depth is 2 or
 * more. toJson serialises the fields and, when present, the children.
 */
package app.filestat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.applist2.FileTimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileStat {
    public String path;

    public long size = 0;
    public long lastModified;
    public long createTime;

    public List<FileStat> children;

    public FileStat() {

    }


    /**
     * Walks the whole subtree, adding regular-file lengths to size and raising lastModified for
     * files and subdirectories alike; results add onto existing values.
     */
    public final void scanDirectory(File file) {
        File[] fs = file.listFiles();
        if (fs == null) {
            return;
        }
        for (File file1 : fs) {
            if (file1.isFile()) {
                size += file1.length();
                long fileTime = file1.lastModified();
                if (fileTime > lastModified) {
                    lastModified = fileTime;
                }
            } else {
                long fileTime = file1.lastModified();
                if (fileTime > lastModified) {
                    lastModified = fileTime;
                }
                scanDirectory(file1);
            }
        }
    }

    public void initFromFile(File file, int deepth) {
        this.path = file.getName();
        // Element 0 of the result is the creation time, with the directory's modification time
        // used when it is zero.
        long[] times = FileTimeUtil.readFileTimes("stat " + file);
        this.createTime = times[0];
        if (this.createTime == 0) {
            createTime = file.lastModified();
        }

        scanDirectory(file);

        // Each child is built with depth 1, so its own children stay null however large deepth is.
        // If listing fails, the list stays empty rather than null.
        if (deepth >= 2) {
            this.children = new ArrayList<FileStat>();
            File[] chidrens = file.listFiles();
            if (chidrens == null) {
                return;
            }
            for (File f : chidrens) {
                if (f.isDirectory()) {
                    FileStat childFile = new FileStat();
                    childFile.initFromFile(f.getAbsoluteFile(), 1);
                    this.children.add(childFile);
                }
            }
        }

    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("f_path", path);
        // The size is written under "size" here, not "f_size" as in DirectoryStat.
        object.put("size", size);
        object.put("l_modify", lastModified);
        object.put("c_time", createTime);

        if (this.children != null) {
            JSONArray childrenObject = new JSONArray();
            for (FileStat item : this.children) {
                childrenObject.put(item.toJson());
            }
            // The child array is stored as its JSON text, so readers get a string under "s_f_path"
            // rather than a nested array.
            object.put("s_f_path", childrenObject.toString());
        }

        return object;
    }
}
