/*
 * Adapts a DocumentFile from a granted content tree to the AdResource file interface. Metadata
 * calls (exists, length, list, delete, rename) go to the DocumentFile. Byte access needs open
 * first, which asks the content resolver for a file descriptor and keeps a FileChannel on it for
 * seek, read and write until close releases both. openInputStream and openOutputStream bypass that
 * channel and open separate streams. The folder and file creation calls create nothing and only
 * report the document's current kind.
 */
package app.document;

import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import ad.util.AppContext;
import app.resource.AdResource;

/**
 * A file or folder of a storage the user granted through the system picker (a content:// tree),
 * reached through its DocumentFile; reads and writes go through the file descriptor the content
 * resolver opens.
 */
public class DocumentStorage extends AdResource {

    public final DocumentFile document;
    /**
     * Set by open and released by close; the channel works through it, so it stays open as long as
     * the channel does.
     */
    private ParcelFileDescriptor descriptor;
    private FileChannel channel;

    public DocumentStorage(DocumentFile document) {
        this.document = document;
    }

    @Override
    public void open(AccessMode mode) throws FileNotFoundException {
        // Read asks for "r" and any other mode for "rw"; the resolver can return null, which
        // becomes FileNotFoundException.
        descriptor = AppContext.context.getContentResolver().openFileDescriptor(document.getUri(), mode == AccessMode.Read ? "r" : "rw");
        if (descriptor == null) {
            throw new FileNotFoundException(document.getUri().toString());
        }
        // The channel comes from an input stream only for Read, so only that mode can read and
        // other modes can only write.
        channel = mode == AccessMode.Read ? new FileInputStream(descriptor.getFileDescriptor()).getChannel()
                : new FileOutputStream(descriptor.getFileDescriptor()).getChannel();
    }

    @Override
    public void seek(AccessMode mode, long offset) throws IOException {
        // mode is not used, and the channel must already be open or this throws
        // NullPointerException.
        channel.position(offset);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (channel == null) {
            throw new IOException("Target file do not opened!");
        }
        channel.write(ByteBuffer.wrap(b, off, len));
    }

    @Override
    public int read(byte[] b) throws IOException {
        if (channel == null) {
            throw new IOException("Target file do not opened!");
        }
        // Returns the bytes read, up to b.length, or -1 once the channel is at its end.
        return channel.read(ByteBuffer.wrap(b));
    }

    @Override
    public void close() {
        // The channel is closed before the descriptor; close errors are dropped, so close itself
        // never throws IOException.
        try {
            if (channel != null) {
                channel.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public boolean exists() {
        return document.exists();
    }

    @Override
    public File getFile() {
        // Built from the content URI's path, as getAbsolutePath gives it.
        return new File(getAbsolutePath());
    }

    @Override
    public boolean isDirectory() {
        return document.isDirectory();
    }

    @Override
    public String getName() {
        return document.getName();
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return AppContext.context.getContentResolver().openInputStream(document.getUri());
    }

    @Override
    public OutputStream openOutputStream() throws FileNotFoundException {
        return AppContext.context.getContentResolver().openOutputStream(document.getUri());
    }

    @Override
    public boolean renameTo(AdResource target) {
        // DocumentFile renames in place, so only the target's name is used, not its folder.
        return document.renameTo(target.getName());
    }

    @Override
    public long lastModified() {
        return document.lastModified();
    }

    @Override
    public String[] list() {
        DocumentFile[] children = document.listFiles();
        String[] names = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            names[i] = children[i].getName();
        }
        return names;
    }

    @Override
    public AdResource[] listFiles() {
        DocumentFile[] children = document.listFiles();
        AdResource[] resources = new AdResource[children.length];
        for (int i = 0; i < children.length; i++) {
            resources[i] = new DocumentStorage(children[i]);
        }
        return resources;
    }

    @Override
    public boolean createNewFile() {
        // Creates nothing: returns true only when the document already exists or is a file.
        return document.exists() || document.isFile();
    }

    @Override
    public boolean canWrite() {
        return document.canWrite();
    }

    @Override
    public long length() {
        return document.length();
    }

    @Override
    public boolean mkdirs() {
        // Creates nothing: returns true only when the document is already a directory; mkdir below
        // works the same way.
        return document.isDirectory();
    }

    /** The tree's path as the content URI names it. */
    @Override
    public String getAbsolutePath() {
        return document.getUri().getPath();
    }

    @Override
    public boolean mkdir() {
        return document.isDirectory();
    }

    @Override
    public AdResource getParent() {
        DocumentFile parent = document.getParentFile();
        // null at the top of the tree, or wherever the DocumentFile has no known parent.
        return parent == null ? null : new DocumentStorage(parent);
    }

    @Override
    public boolean delete() {
        return document.delete();
    }
}
