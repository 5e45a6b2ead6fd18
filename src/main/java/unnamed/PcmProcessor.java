/*
 * Mixes two WAV sources into a destination WAV by working on their raw PCM after a 44-byte header.
 * mixAudioFiles can first rewrite source 1 into a temp file with silence before and after it. It
 * then copies source 1's first fixLen seconds unchanged, and mixPcmStreams blends the rest with
 * source 2, chunk by chunk, after applyGain scales each chunk. The raw result is wrapped as WAV by
 * WavFileUtil. AudioServiceController's cancel flag is checked between steps, and a set flag skips
 * the WAV output.
 */
package unnamed;

import com.prirara.voice.box.voice.mix.MultiAudioMixer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PcmProcessor {
    private static final int bufferSize = 2048;

    public static void mixAudioFiles(AudioSource audioSrc1, AudioSource audioSrc2, AudioSource audioDest, float fixLen, float gain0, float gain1, int convertRateA, int convertRateB)
    {
        RandomAccessFile randomAccessFile0 = null;
        RandomAccessFile randomAccessFile1 = null;
        RandomAccessFile randomAccessFile2 = null;
        String pcm0 = audioSrc1.getPath();
        String pcm1 = audioSrc2.getPath();
        // Both temp names come from the destination path. pcmMix receives headerless mixed PCM,
        // and wavMix receives the padded copy of source 1.
        String pcmMix = audioDest.getPath() + ".tempPcm";
        String wavMix = audioDest.getPath() + "src_temp.wav";

        // Rate, channels and bit depth for every size calculation and for the final header come
        // from source 1 only; source 2's format is never read.
        int audioSampleRate = audioSrc1.getSampleRate();
        int audioChannels = audioSrc1.getChannels();
        int audioBitsPerSample = audioSrc1.getBitsPerSample();

        try
        {
            randomAccessFile0 = new RandomAccessFile(pcm0, "rw");
            randomAccessFile1 = new RandomAccessFile(pcm1, "rw");
            randomAccessFile2 = new RandomAccessFile(pcmMix, "rw");
            int readSize0 = 0;// 第0个文件读取了多长的数据
            int fixedRateSize = computeAlignedSize(fixLen, audioSampleRate, audioChannels, audioBitsPerSample);
            int convertSize0 = computeAlignedSize(convertRateA, audioSampleRate, audioChannels, audioBitsPerSample);
            int convertSize1 = computeAlignedSize(convertRateB, audioSampleRate, audioChannels, audioBitsPerSample);
            // A positive lead or tail size means source 1 is rewritten with that much silence
            // before and after its data, and the rewritten copy is used from then on.
            boolean hasConvert = convertSize0 > 0 || convertSize1 > 0;
            if(hasConvert)
            {
                RandomAccessFile tf0 = new RandomAccessFile(wavMix, "rw");
                // A blank 44-byte header keeps the padded copy's layout the same as a WAV, so the
                // later seek(44) still lands on audio data.
                tf0.write(new byte[44]);
                randomAccessFile0.seek(44);
                int wholeSize = (int) randomAccessFile0.length() - 44;
                writePaddedSegment(randomAccessFile0,tf0,wholeSize,convertSize0,convertSize1);
                randomAccessFile0.close();
                // The original source 1 is already closed; the finally block closes the padded
                // copy that now takes its place.
                randomAccessFile0 = tf0;
            }
            // 文件0的音频数据大小
            int len0 = (int) randomAccessFile0.length() - 44;
            // Source 2 starts fixedRateSize bytes into the output, because these bytes of source 1
            // pass through unmixed.
            randomAccessFile0.seek(44);
            copyBytes(randomAccessFile0,randomAccessFile2,fixedRateSize);

            readSize0 += fixedRateSize;
            // 读取文件1
            randomAccessFile1.seek(44);
            // 开始处理
            mixPcmStreams(randomAccessFile0,randomAccessFile1,randomAccessFile2,len0,gain0,gain1);
            // A cancel during mixing leaves the output partial and skips the tail copy.
            if(!AudioServiceController.isCancelled())
            {
                // 读取剩余部分
                int restLength = (int) (randomAccessFile0.getChannel().size() - (readSize0 + len0));
                // Because len0 is the file size minus 44, restLength reduces to 44 minus
                // fixedRateSize, so this copy runs only when fewer than 44 bytes were passed
                // through.
                if(restLength > 0)
                {
                    randomAccessFile0.seek(44 + readSize0 + len0);
                    copyBytes(randomAccessFile0, randomAccessFile2, restLength);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Return skips WAV conversion, so the temp files are removed here; finally still
            // closes the files.
            new File(pcmMix).delete();
            new File(wavMix).delete();
            return;
        }
        finally {
            if (randomAccessFile0 != null) {
                try {
                    randomAccessFile0.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (randomAccessFile1 != null) {
                try {
                    randomAccessFile1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (randomAccessFile2 != null) {
                try {
                    randomAccessFile2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 生成WAV文件
        if(!AudioServiceController.isCancelled())
            WavFileUtil.convertPcmToWav(pcmMix, audioDest.getPath(), audioSampleRate, audioChannels, audioBitsPerSample);

        // 删除临时文件
        File pcmTemp = new File(pcmMix);
        // Temp files are deleted whether or not conversion ran; wavMix exists only when padding
        // was applied.
        pcmTemp.delete();

        File wavTemp = new File(wavMix);
        if(wavTemp.exists())wavTemp.delete();
    }

    /**
     * Reads A from its current position in chunks of bufferSize and pairs each chunk with one from
     * B. Both chunks are scaled, mixed and written. totalLength caps what is read from A: when
     * less than one buffer remains, both buffers shrink to the remainder, so totalLength 5000
     * reads 2048, 2048, then 904. Reading also stops at the end of A.
     */
    public static void mixPcmStreams(RandomAccessFile streamA, RandomAccessFile streamB, RandomAccessFile streamOutput, int totalLength, float gainA, float gainB)
    {
        MultiAudioMixer mixer = MultiAudioMixer.createDefaultMixer();
        byte[] bufferA = new byte[bufferSize];
        byte[] bufferB = new byte[bufferSize];
        int totalReadedBytes = 0;
        try
        {
            while(true)
            {
                int readSize0 = streamA.read(bufferA);
                if(readSize0 == -1)break;
                // Cancelling returns before this chunk is written, so the output ends at the
                // previous chunk.
                if(AudioServiceController.isCancelled())return;
                // Music shorter than the speech ends in silence rather than repeating its last chunk.
                java.util.Arrays.fill(bufferB, Math.max(streamB.read(bufferB), 0), bufferB.length, (byte) 0);
                bufferA = applyGain(bufferA,gainA);
                bufferB = applyGain(bufferB,gainB);
                byte[] ds = mixer.mixChunks(new byte[][]{bufferA, bufferB});
                // The write is capped at readSize0 because a short read of A leaves older bytes in
                // the rest of bufferA.
                streamOutput.write(ds, 0, Math.min(readSize0, ds.length));
                totalReadedBytes += readSize0;
                int rsLen = totalLength - totalReadedBytes;
                if(rsLen <= 0)break;
                if(rsLen < bufferB.length){
                    bufferA = new byte[rsLen];
                    bufferB = new byte[rsLen];
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Scales 16-bit samples in place and clamps them to the short range; sample 20000 with gain
     * 2.0 gives 40000, which is clamped to 32767. The loop steps two bytes at a time, so an
     * odd-length array throws on its last byte.
     */
    public static byte[] applyGain(byte[] pcm, float gain)
    {
        for(int i = 0; i < pcm.length; i += 2)
        {
            short as = ByteCodec.toShort(pcm[i + 1], pcm[i]); // 小端存储， 覆盖回原数组
            int mc = (int) ((float) as * gain);
            if(mc > 32767)mc = 32767;
            if(mc < -32768)mc = -32768;
            byte[] rs = ByteCodec.toBytes((short) mc);
            pcm[i + 1] = rs[0];
            pcm[i] = rs[1];
        }
        return pcm;
    }

    /**
     * @param streamA 输入流
     * @param streamB 输出流
     * @param bytes 写入字节数
     */
    public static void copyBytes(RandomAccessFile streamA, RandomAccessFile streamB, int bytes)
    {
        // Copies at most bytes from A's current position to B. The buffer shrinks for the final
        // partial chunk so nothing past the limit is read. The copy stops early at the end of A,
        // and a count of zero or less copies nothing.
        byte[] b = new byte[bufferSize];
        int totalReadedBytes = 0;
        try {
            while (totalReadedBytes < bytes) {
                int readLen = streamA.read(b);
                if(readLen == -1)break;
                streamB.write(b, 0, readLen);
                totalReadedBytes += readLen;
                int rsLen = bytes - totalReadedBytes;
                if(rsLen <= 0)break;
                if(rsLen < b.length)
                {
                    b = new byte[rsLen];
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes beginSize zero bytes, then bytes copied from A, then endSize zero bytes, each at B's
     * current position.
     */
    public static void writePaddedSegment(RandomAccessFile streamA, RandomAccessFile streamB, int bytes, int beginSize, int endSize)
    {
        writeSilence(streamB,beginSize);
        copyBytes(streamA,streamB,bytes);
        writeSilence(streamB,endSize);
    }
    /**
     * Writes zeros in full blocks and then one partial block, so 5000 bytes become 2048, 2048 and
     * 904; a count of zero or less writes nothing.
     */
    public static void writeSilence(RandomAccessFile o,int bytes)
    {
        if(bytes <= 0)return;
        try {
            byte[] b = new byte[bufferSize];
            while(bytes > 0)
            {
                if(bytes >= bufferSize)
                {
                    o.write(b, 0, bufferSize);
                    bytes -= bufferSize;
                }
                else
                {
                    o.write(b, 0, bytes);
                    bytes -= bytes;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Converts a duration in seconds to a byte count aligned to whole frames
    public static int computeAlignedSize(float seconds, int rate, int channels, int bitDepth)
    {
        int bytesPerSample = bitDepth / 8;
        int colSize = bytesPerSample * channels;
        float rs = seconds * rate * channels * bytesPerSample;
        // Rounds down to whole frames. For 0.3333 s at 44100 Hz, 2 channels and 16 bits, rs is
        // about 58794.1, which becomes 58794 and then 58792, a multiple of the 4-byte frame. A
        // bitDepth under 8 makes colSize 0, and this division then throws.
        int aligned = (int) rs / colSize * colSize;
        return aligned;
    }
}
