/*
 * Implements AdResource on top of java.io.File. Path queries, directory operations and stream
 * opening go straight to the wrapped File. open, seek, read and write go through a
 * RandomAccessFile that open creates, so open must come first. close closes that file but leaves
 * the field set, so a later read or write reaches the closed file and fails there rather than with
 * the not-opened message.
 */
package file.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import app.callback.AdUtils;
import app.resource.AdResource;

public class LocalFile extends AdResource {
    public File file;
    /**
     * Null until open is called; each call to open creates a new one.
     */
    public RandomAccessFile randomAccessFile;


    public LocalFile(File file) {
        // This is the only constructor that null-checks its argument.
        AdUtils.checkNotNull(file);
        this.file = file;
    }

    public LocalFile(String pathname) {
        this.file = new File(pathname);
    }

    public LocalFile(LocalFile parent, String child) {
        this.file = new File(parent.file, child);
    }

    @Override
    public void open(AccessMode mode) throws FileNotFoundException {
        // Any mode other than Read opens read-write, which creates the file if it is missing.
        String fileMode = mode == AccessMode.Read ? "r" : "rw";
        randomAccessFile = new RandomAccessFile(file, fileMode);
    }

    @Override
    public void seek(final AccessMode mode, final long offset) throws IOException {
        // mode is ignored. There is no open check here, so calling seek before open throws
        // NullPointerException.
        randomAccessFile.seek(offset);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        if (randomAccessFile == null) {
            throw new IOException("Target file do not opened!");
        }
        randomAccessFile.write(b, off, len);
    }

    @Override
    public int read(final byte[] b) throws IOException {
        if (randomAccessFile == null) {
            throw new IOException("Target file do not opened!");
        }
        // Returns the number of bytes read, or -1 at end of file, as RandomAccessFile does.
        return randomAccessFile.read(b);
    }

    @Override
    public void close() {
        if (randomAccessFile != null) {
            // Any failure while closing is swallowed.
            try {
                randomAccessFile.close();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream openOutputStream() throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    @Override
    public boolean renameTo(final AdResource val) {
        // val must be a LocalFile; any other AdResource type throws ClassCastException.
        return file.renameTo(((LocalFile) val).file);
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public String[] list() {
        // Returns null when the path is not a directory or cannot be read, as File.list does.
        return file == null ? null : file.list();
    }

    @Override
    public AdResource[] listFiles() {
        File[] f = file.listFiles();
        // A null from File.listFiles is passed on as null, not as an empty array.
        if (f == null) return null;

        ArrayList<LocalFile> lf = new ArrayList<LocalFile>();
        for (File i : f) {
            lf.add(new LocalFile(i));
        }
        return lf.toArray(new AdResource[lf.size()]);
    }

    @Override
    public boolean createNewFile() {
        try {
            // An IOException becomes false, the same result as when the file already exists.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public boolean mkdirs() {
        return file.mkdirs();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public boolean mkdir() {
        return file.mkdir();
    }

    @Override
    public AdResource getParent() {
        File parent = file.getParentFile();
        // Null for a filesystem root or for a relative name with no parent part.
        if (parent != null) return new LocalFile(parent);
        return null;
    }

    @Override
    public boolean delete() {
        return file.delete();
    }
}
