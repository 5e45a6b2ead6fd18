// Stand-in for the USB mass-storage library's file: a file or folder of the drive's folder on this machine.
package unnamed;

import java.io.File;
import java.io.IOException;

public class UsbFile {
    final File file;

    UsbFile(File file) {
        this.file = file;
    }

    public UsbFile[] listFiles() throws IOException {
        File[] files = file.listFiles();
        if (files == null) {
            throw new IOException("not a directory: " + file);
        }
        UsbFile[] children = new UsbFile[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new UsbFile(files[i]);
        }
        return children;
    }

    public UsbFile createFile(String name) throws IOException {
        File child = new File(file, name);
        if (!child.exists() && !child.createNewFile()) {
            throw new IOException("cannot create " + child);
        }
        return new UsbFile(child);
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public long length() {
        return file.length();
    }

    public long lastModified() {
        return file.lastModified();
    }

    public void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    /**
     * This stub's close does nothing and flushes nothing, whereas the library's close writes out
     * the file's pending changes and releases it.
     */
    public void close() {
    }
}
