package unnamed;

/**
 * A WAV file with a 44-byte header and the format of its PCM data.
 */
public class AudioSource {
    private final String path;
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;

    public AudioSource(String path, int sampleRate, int channels, int bitsPerSample) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }
}
