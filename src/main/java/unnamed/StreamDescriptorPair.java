/*
 * Holds an InputStream and a ParcelFileDescriptor together in final fields, set once by the
 * constructor and exposed through plain getters.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamDescriptorPair {

    public final InputStream stream;
    public final ParcelFileDescriptor descriptor;

    public StreamDescriptorPair(InputStream stream, ParcelFileDescriptor descriptor) {
        this.stream = stream;
        this.descriptor = descriptor;
    }

    public InputStream getStream() {
        return stream;
    }

    public ParcelFileDescriptor getDescriptor() {
        return descriptor;
    }
}
