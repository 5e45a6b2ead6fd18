// Stand-in for the USB mass-storage library's output stream on a drive file.
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

public class UsbFileWriter {
    private final FileOutputStream out;

    public UsbFileWriter(UsbFile file) {
        try {
            out = new FileOutputStream(file.file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
