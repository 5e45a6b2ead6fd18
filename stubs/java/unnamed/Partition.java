// Stand-in for the USB mass-storage library's partition: its file system is a folder on this machine.
package unnamed;

public class Partition {
    private final FileSystem fileSystem;

    Partition(UsbFile root) {
        fileSystem = new FileSystem(root);
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }

    public static class FileSystem {
        private final UsbFile root;

        FileSystem(UsbFile root) {
            this.root = root;
        }

        public UsbFile getRootDirectory() {
            return root;
        }

        public long getFreeSpace() {
            return root.file.getUsableSpace();
        }
    }
}
