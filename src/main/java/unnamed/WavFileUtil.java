/*
 * Builds 44-byte canonical PCM WAV headers and uses them to wrap raw PCM into a WAV file, strip a
 * header back off, or rewrite the header of an existing recording in place. buildWavHeader is the
 * single source of header bytes. writeWavHeader streams the header ahead of the copied data, while
 * fixWavHeader recomputes the sizes from the file length and hands the result to overwriteHeader.
 * The file operations catch their own failures and log or print them; only writeWavHeader
 * propagates IOException.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileUtil {

    public static void overwriteHeader(File file, byte[] headerData) {
        // A null or empty header, or a missing file, is logged and leaves the file untouched.
        if (headerData == null || headerData.length <= 0) {
            Logger.info("AudioEncodeUtil", "appendDataHeader header is null");
            return;
        }
        if (!file.exists()) {
            Logger.info("AudioEncodeUtil", "appendWavHeader file not exist");
            return;
        }

        RandomAccessFile r = null;
        try {
            // Mode "rw" opens the existing file without truncating it, so writing at offset 0
            // replaces only the first headerData.length bytes and keeps the audio after them.
            r = new RandomAccessFile(file, "rw");
            byte[] header = new byte[44]; //临时数组 刚好是音频头长度
            r.seek(0);
            r.read(header);
            r.seek(0);
            r.write(headerData);
            r.seek(0);
            r.read(header);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("AudioEncodeUtil", "appendDataHeader e=" + e.getMessage());
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void fixWavHeader(File file){
        if (!file.exists()) {
            Logger.info("AudioEncodeUtil", "appendWavHeader file not exist");
            return;
        }

        try {
            // The file is taken to already begin with a 44-byte header, so the data length is the
            // file length minus 44; a 32044-byte file gives 32000 data bytes. The format is fixed
            // at 16000 Hz, mono, 16-bit.
            long totalSize = file.length();
            byte[] headerBytes = buildWavHeader(
                    totalSize-44L,
                    16000,
                    1,
                    16);
            overwriteHeader(file ,headerBytes);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void convertPcmToWav(String pcmFilePath, String wavFilePath,
                                       int sampleRate, int channels, int bitsPerSample) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(pcmFilePath);
            fos = new FileOutputStream(wavFilePath);

            // The header needs the data size before any data is written, so the size is taken from
            // the input channel before copying.
            long totalPcmSize = fis.getChannel().size();
            // 写入 WAV 头部
            writeWavHeader(fos, totalPcmSize,
                    sampleRate, channels, bitsPerSample);

            // 拷贝原始 PCM 数据
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1 KiB chunks until read returns -1 at the end of the stream.
            while ((bytesRead = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 仅去除wav头部44字节，保留音频PCM数据，生成普通PCM文件
     */
    public static void stripWavHeader(String wavFilePath, String pcmFilePath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(wavFilePath);
            fos = new FileOutputStream(pcmFilePath);
            byte[] headerBuffer = new byte[44];
            // 读取并跳过wav文件的前44个字节（wav头部）
            fis.read(headerBuffer);
            // 拷贝剩余的PCM数据到新文件
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Everything read after the header buffer is copied unchanged in 1 KiB chunks.
            while ((bytesRead = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] buildWavHeader(long totalAudioLen,
                                        int sampleRate,
                                        int channels,
                                        int bitNum) {
        Logger.info("AudioEncodeUtil" ,"totalAudioLen=" + totalAudioLen + ",sampleRate=" + sampleRate + ",channels=" + channels + ",bitNum");
        // The RIFF size counts all bytes after its own 8-byte tag and length field: 36 more header
        // bytes plus the data, so 32000 data bytes give 32036.
        long totalDataLen = totalAudioLen + 36;
        // Bytes per second; for example, 16000 Hz × 1 channel × 16 bits / 8 = 32000.
        long byteRate = sampleRate * channels * bitNum / 8;

        byte[] header = new byte[44];

        header[0] = 'R'; header[1] = 'I'; header[2] = 'F'; header[3] = 'F';
        // Multi-byte fields are little-endian, low byte first, with each next byte shifted down 8
        // more bits; only the low 32 bits of a value are stored.
        header[4] = (byte)(totalDataLen & 0xff);
        header[5] = (byte)((totalDataLen >> 8) & 0xff);
        header[6] = (byte)((totalDataLen >> 16) & 0xff);
        header[7] = (byte)((totalDataLen >> 24) & 0xff);

        header[8] = 'W'; header[9] = 'A'; header[10] = 'V'; header[11] = 'E';
        header[12] = 'f'; header[13] = 'm'; header[14] = 't'; header[15] = ' ';
        // The fmt chunk body is 16 bytes long.
        header[16] = 16; header[17] = 0; header[18] = 0; header[19] = 0;
        header[20] = 1; header[21] = 0; // PCM
        header[22] = (byte) channels; header[23] = 0;
        header[24] = (byte)(sampleRate & 0xff);
        header[25] = (byte)((sampleRate >> 8) & 0xff);
        header[26] = (byte)((sampleRate >> 16) & 0xff);
        header[27] = (byte)((sampleRate >> 24) & 0xff);
        header[28] = (byte)(byteRate & 0xff);
        header[29] = (byte)((byteRate >> 8) & 0xff);
        header[30] = (byte)((byteRate >> 16) & 0xff);
        header[31] = (byte)((byteRate >> 24) & 0xff);
        // Block align is the number of bytes per sample frame across all channels, e.g. 1 × 16 / 8
        // = 2.
        header[32] = (byte)(channels * bitNum / 8);
        header[33] = 0;
        header[34] = (byte) bitNum; header[35] = 0;

        header[36] = 'd'; header[37] = 'a'; header[38] = 't'; header[39] = 'a';
        // The data chunk length is the PCM byte count alone, without any header bytes.
        header[40] = (byte)(totalAudioLen & 0xff);
        header[41] = (byte)((totalAudioLen >> 8) & 0xff);
        header[42] = (byte)((totalAudioLen >> 16) & 0xff);
        header[43] = (byte)((totalAudioLen >> 24) & 0xff);

        return header;
    }

    /** 写入 WAV 头 */
    public static void writeWavHeader(FileOutputStream fos,
                                      long totalAudioLen,
                                      int sampleRate,
                                      int channels,
                                      int bitNum) throws IOException {
        byte[] header = buildWavHeader( totalAudioLen,
                 sampleRate,
                 channels,
                 bitNum);
        // Writes at the stream's current position, so it must come before the PCM data for the
        // file to parse as WAV.
        fos.write(header, 0, 44);
    }
}
