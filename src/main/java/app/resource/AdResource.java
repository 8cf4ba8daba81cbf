/*
 * A file or directory handle that callers open with an access mode, then seek in, read from and
 * write to, alongside java.io.File-style queries such as exists, list, mkdirs and renameTo. Both
 * factories return a file.storage.LocalFile: of wraps a path, and create resolves a child name
 * under a parent directory.
 */
package app.resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import file.storage.LocalFile;

/**
 * A file or directory of the SDK's storage, opened for positioned reads and writes. A path makes a
 * file.storage.LocalFile (java.io.File); other storages subclass it the same way.
 */
public abstract class AdResource {

    public enum AccessMode {
        Read, Write, ReadWrite
    }

    public static AdResource of(String path) {
        return new LocalFile(path);
    }

    /** The entry called name in the directory parent. */
    public static AdResource create(AdResource parent, String name) {
        // A LocalFile parent is passed as is; any other subclass is reached only through its
        // absolute path string. The result is a LocalFile in both cases.
        if (parent instanceof LocalFile) {
            return new LocalFile((LocalFile) parent, name);
        }
        return new LocalFile(new File(parent.getAbsolutePath(), name));
    }

    public abstract void open(AccessMode mode) throws FileNotFoundException;

    public abstract void seek(AccessMode mode, long offset) throws IOException;

    public abstract void write(byte[] b, int off, int len) throws IOException;

    public abstract int read(byte[] b) throws IOException;

    public abstract void close();

    public abstract boolean exists();

    public abstract File getFile();

    public abstract boolean isDirectory();

    public abstract String getName();

    public abstract InputStream openInputStream() throws FileNotFoundException;

    public abstract OutputStream openOutputStream() throws FileNotFoundException;

    public abstract boolean renameTo(AdResource target);

    public abstract long lastModified();

    public abstract String[] list();

    public abstract AdResource[] listFiles();

    public abstract boolean createNewFile();

    public abstract boolean canWrite();

    public abstract long length();

    public abstract boolean mkdirs();

    public abstract String getAbsolutePath();


    public abstract boolean mkdir();

    public abstract AdResource getParent();

    public abstract boolean delete();
}
