/*
 * Mixes several 16-bit little-endian PCM streams into one by cutting them into 1024-byte chunks
 * and combining the samples at each position. The factory methods choose a concrete mixChunks
 * strategy: a clamped sum (the default), an integer average, or per-track weights. mixFiles and
 * mixTracks open every file and read one chunk per track on each pass. They pad short or finished
 * tracks with zero bytes so all chunks have the same length, and pass each mixed chunk to the
 * registered OnAudioMixListener before reporting finish or error. mixTracks also delays each track
 * by putting silence in front of it, sized from its start time.
 */
package com.prirara.voice.box.voice.mix;

import com.prirara.voice.box.voice.mix.bean.TrackBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import unnamed.Logger;

/**
 *  音频混音
 */
public abstract class MultiAudioMixer {

    /**
     * Optional receiver of mixed chunks and of completion; while it is null, mixFiles and
     * mixTracks still read and mix, but their output is discarded.
     */
    private OnAudioMixListener listener;

    /**
     * 创建一个和合成器
     */
    public static MultiAudioMixer createSumMixer() {
        return new SumMixer();
    }

    /**
     * Adds the samples of all tracks at each position in an int and clamps the total to the short
     * range, so loud inputs saturate instead of wrapping.
     */
    private static class SumMixer extends MultiAudioMixer {
        @Override
        public byte[] mixChunks(byte[][] dataArrayOfMultyAudio) {
            // A null or empty input yields null, which the streaming loops treat as nothing to
            // deliver.
            if (null == dataArrayOfMultyAudio || dataArrayOfMultyAudio.length == 0) {
                return null;
            }

            // The mixed samples are written back into this first track's array, so the returned
            // buffer is the caller's first chunk overwritten; with one track it comes back
            // unchanged.
            byte[] result = dataArrayOfMultyAudio[0];
            if (dataArrayOfMultyAudio.length == 1) {
                return result;
            }

            // 检查所有轨道长度均相同
            for (int i = 0; i < dataArrayOfMultyAudio.length; ++i) {
                // Any track whose length differs from the first aborts the mix with null; the
                // streaming loops pad every chunk to 1024 bytes, so this check holds for them.
                if (dataArrayOfMultyAudio[i].length != result.length) {
                    Logger.e("app", "column of the road of audio + " + i + " is diffrent.");
                    return null;
                }
            }

            // 理论上应该校验数据长度需要是偶数

            int wavCount = dataArrayOfMultyAudio.length;
            int byteCount = result.length;
            // An odd trailing byte belongs to no sample and keeps the first track's value.
            int shortCount = byteCount / 2;
            short[][] shortMultyArray = new short[wavCount][shortCount];
            short[] mixRet = new short[shortCount];

            // 将各个轨道数据转换为16位数据存储
            for (int nWavIndex = 0; nWavIndex < wavCount; ++nWavIndex) {
                for (int nDataIndex = 0; nDataIndex < shortCount; ++nDataIndex) {
                    // Rebuilds each sample little-endian, low byte first: bytes 0x34 then 0x12
                    // give 0x1234 (4660); masking with 0xff stops the low byte's sign from
                    // spreading into the high bits.
                    shortMultyArray[nWavIndex][nDataIndex] = (short) ((dataArrayOfMultyAudio[nWavIndex][nDataIndex * 2] & 0xff) | (dataArrayOfMultyAudio[nWavIndex][nDataIndex * 2 + 1] & 0xff) << 8);
                }
            }

            // 混音算法
            for (int i = 0; i < shortCount; ++i) {
                int mixVal = 0;

                for (int j = 0; j < wavCount; ++j) {
                    // Summing in an int leaves room above the short range before the clamp.
                    mixVal += shortMultyArray[j][i];
                }

                // Sums outside the short range are clipped: 30000 + 10000 = 40000 becomes 32767.
                mixRet[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixVal));
            }

            // 合成结果转byte数组
            for (int i = 0; i < shortCount; ++i) {
                // Splits each sample back into little-endian bytes, low byte first, matching the
                // order used when reading.
                result[2 * i] = (byte) (mixRet[i] & 0x00FF);
                result[2 * i + 1] = (byte) ((mixRet[i] & 0xFF00) >> 8);
            }

            return result;
        }
    }

    public static MultiAudioMixer createAverageMixer() {
        return new AverageMixer();
    }

    /**
     * Divides the sum at each position by the track count, so the result always fits in a short,
     * while each track's level drops as more tracks are added.
     */
    private static class AverageMixer extends MultiAudioMixer {
        @Override
        public byte[] mixChunks(byte[][] dataArrayOfMultyAudio) {
            if (null == dataArrayOfMultyAudio || dataArrayOfMultyAudio.length == 0) {
                return null;
            }

            byte[] result = dataArrayOfMultyAudio[0];
            if (dataArrayOfMultyAudio.length == 1) {
                return result;
            }

            // 检查所有轨道长度均相同
            for (int i = 0; i < dataArrayOfMultyAudio.length; ++i) {
                if (dataArrayOfMultyAudio[i].length != result.length) {
                    Logger.e("app", "column of the road of audio + " + i + " is diffrent.");
                    return null;
                }
            }

            // 理论上应该校验数据长度需要是偶数

            int wavCount = dataArrayOfMultyAudio.length;
            int byteCount = result.length;
            int shortCount = byteCount / 2;
            short[][] shortMultyArray = new short[wavCount][shortCount];
            short[] mixRet = new short[shortCount];

            // 将各个轨道数据转换为16位数据存储
            for (int nWavIndex = 0; nWavIndex < wavCount; ++nWavIndex) {
                for (int nDataIndex = 0; nDataIndex < shortCount; ++nDataIndex) {
                    shortMultyArray[nWavIndex][nDataIndex] = (short) ((dataArrayOfMultyAudio[nWavIndex][nDataIndex * 2] & 0xff) | (dataArrayOfMultyAudio[nWavIndex][nDataIndex * 2 + 1] & 0xff) << 8);
                }
            }

            // 混音算法
            for (int i = 0; i < shortCount; ++i) {
                int mixVal = 0;

                for (int j = 0; j < wavCount; ++j) {
                    mixVal += shortMultyArray[j][i];
                }

                // Integer division truncates toward zero: samples 3 and 4 give 7 / 2 = 3, and -3
                // and -4 give -3.
                mixRet[i] = (short) (mixVal / wavCount);
            }

            // 合成结果转byte数组
            for (int i = 0; i < shortCount; ++i) {
                result[2 * i] = (byte) (mixRet[i] & 0x00FF);
                result[2 * i + 1] = (byte) ((mixRet[i] & 0xFF00) >> 8);
            }

            return result;
        }
    }

    /**
     * 创建一个默认的合成器
     */
    public static MultiAudioMixer createDefaultMixer() {
        // The default strategy is the clamping sum.
        return createSumMixer();
    }

    /**
     * 创建一个加权合成器
     */
    public static MultiAudioMixer createWeightedMixer(float[] weights) {
        return new WeightedMixer(weights);
    }

    /**
     * Scales each track by its own weight before summing; the weights are kept by reference and
     * must be in the same order as the chunks.
     */
    private static class WeightedMixer extends MultiAudioMixer {
        private float[] weights;

        public WeightedMixer(float[] weights) {
            this.weights = weights;
        }

        @Override
        public byte[] mixChunks(byte[][] dataArrayOfMultyAudio) {
            if (null == dataArrayOfMultyAudio || dataArrayOfMultyAudio.length == 0) {
                return null;
            }

            // The weight count is checked before the single-track shortcut, so one track needs
            // exactly one weight, yet that lone track is returned without its weight applied.
            if (null == weights || weights.length != dataArrayOfMultyAudio.length) {
                // 权重与录音文件个数不匹配
                return null;
            }

            byte[] result = dataArrayOfMultyAudio[0];
            if (dataArrayOfMultyAudio.length == 1) {
                return result;
            }

            // 检查所有轨道长度均相同
            for (int i = 0; i < dataArrayOfMultyAudio.length; ++i) {
                if (dataArrayOfMultyAudio[i].length != result.length) {
                    Logger.e("app", "column of the road of audio + " + i + " is diffrent.");
                    return null;
                }
            }

            // 理论上应该校验数据长度需要是偶数

            int wavCount = dataArrayOfMultyAudio.length;
            int byteCount = result.length;
            int shortCount = byteCount / 2;
            short[][] shortMultyArray = new short[wavCount][shortCount];
            short[] mixRet = new short[shortCount];

            // 将各个轨道数据转换为16位数据存储
            for (int nWavIndex = 0; nWavIndex < wavCount; ++nWavIndex) {
                for (int nDataIndex = 0; nDataIndex < shortCount; ++nDataIndex) {
                    shortMultyArray[nWavIndex][nDataIndex] = (short) ((dataArrayOfMultyAudio[nWavIndex][nDataIndex * 2] & 0xff) | (dataArrayOfMultyAudio[nWavIndex][nDataIndex * 2 + 1] & 0xff) << 8);
                }
            }

            // 混音算法
            for (int i = 0; i < shortCount; ++i) {
                int mixVal = 0;

                for (int j = 0; j < wavCount; ++j) {
                    // The compound assignment multiplies in float and truncates the running total
                    // back to int at each step: with weights 0.5 and 0.5, samples 1001 and 999
                    // give 500.5 → 500, then 999.5 → 999.
                    mixVal += shortMultyArray[j][i] * weights[j];
                }

                // Weighted totals outside the short range keep only their low 16 bits.
                mixRet[i] = (short) (mixVal);
            }

            // 合成结果转byte数组
            for (int i = 0; i < shortCount; ++i) {
                result[2 * i] = (byte) (mixRet[i] & 0x00FF);
                result[2 * i + 1] = (byte) ((mixRet[i] & 0xFF00) >> 8);
            }

            return result;
        }
    }


    /**
     * The stored listener serves later mixFiles and mixTracks calls; passing null turns their
     * output off.
     */
    public void setOnAudioMixListener(OnAudioMixListener listener) {
        this.listener = listener;
    }

    /**
     * 调用混音器合成音频数据
     */
    public void mixFiles(String[] paths) {
        // paths must be non-null because its length is read before the try block; an empty array
        // leads to one null mix and then an immediate onMixFinished.
        int nLen = paths.length;
        FileInputStream fis[] = new FileInputStream[nLen];
        // 存放当前轨道合成前的音频数据
        byte[][] arrMixBuf = new byte[nLen][];
        // arrEndFlag标识对应的wav文件达到末尾
        boolean[] arrEndFlag = new boolean[nLen];

        // 临时数组buffer
        byte[] buf = new byte[1024];
        try {
            int i = 0;
            for (i = 0; i < nLen; i++) {
                // All files are opened first; a missing file throws here and reaches onMixError(1)
                // after the streams already opened are closed.
                fis[i] = new FileInputStream(paths[i]);
            }
            boolean bEnd = false;
            do {
                for (i = 0; i < nLen; i++) {
                    FileInputStream fit = fis[i];

                    int nRead;
                    // A track flagged as ended is never read again, and a -1 from read sets that
                    // flag.
                    if (!arrEndFlag[i] && (nRead = fit.read(buf)) != -1) {
                        // Trims the buffer to the bytes actually read and pads it back to 1024
                        // with zeros, so a final 300-byte read becomes 300 data bytes plus 724
                        // bytes of silence and all chunks stay equal in length.
                        arrMixBuf[i] = Arrays.copyOf(Arrays.copyOf(buf, nRead), buf.length);
                    } else {
                        arrEndFlag[i] = true;
                        // A finished track adds silence while the longer tracks keep going.
                        arrMixBuf[i] = new byte[1024];
                    }
                }

                // Because the mixer writes into arrMixBuf[0], each pass fills that slot with a
                // fresh array; the pass that first finds every track ended still mixes and
                // delivers one all-zero chunk before the loop stops.
                byte[] mixBuffer = mixChunks(arrMixBuf);
                if (mixBuffer != null) {
                    if(listener != null) {
                        listener.onMixData(mixBuffer);
                    }
                }

                // 判断各个轨道音频是否都处理结束
                bEnd = true;
                // The loop ends only when every track has reached end of file.
                for (boolean b : arrEndFlag) {
                    if (!b) {
                        bEnd = false;
                        break;
                    }
                }

            } while (!bEnd);

            if(listener != null) {
                listener.onMixFinished();
            }

        } catch (IOException e) {
            e.printStackTrace();
            if(listener != null) {
                listener.onMixError(1);
            }
        }finally {
            // 关闭文件流
            try {
                // Slots left null by a failed open are skipped.
                for (FileInputStream s : fis) {
                    if (s != null) {
                        s.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用混音器合成音频数据
     */
    public void mixTracks(List<TrackBean> tracks) {
        // A null or empty list returns without any listener callback, unlike an empty array passed
        // to mixFiles.
        if (null == tracks || tracks.size() <= 0) {
            // 音频文件列表为空
            return ;
        }

        int nLen = tracks.size();
        FileInputStream fis[] = new FileInputStream[nLen];
        // 存放当前轨道合成前的音频数据
        byte[][] arrMixBuf = new byte[nLen][];
        // arrEndFlag标识对应的wav文件达到末尾
        boolean[] arrEndFlag = new boolean[nLen];

        // 临时数组buffer
        byte[] buf = new byte[1024];

        // 各轨道开头需补的静音字节数（16位、双声道、44100Hz）
        int[] arrReadPos = new int[nLen];
        // 初始化
        for (int i = 0; i < arrReadPos.length; ++i) {
            // Converts startTime into a byte offset for 16-bit stereo at 44100 Hz: (16 / 8) × 2 ×
            // 44100 = 176400 bytes per unit, so a startTime of 1.5 gives 264600; the cast drops
            // any fraction.
            arrReadPos[i] = (int) (((16.0F * tracks.get(i).startTime) / 8) * 2 * 44100);
        }

        try {
            int i = 0;
            for (i = 0; i < nLen; i++) {
                fis[i] = new FileInputStream(tracks.get(i).path);
            }

            boolean bEnd = false;
            do {
                for (i = 0; i < nLen; i++) {
                    FileInputStream fit = fis[i];

                    int nPos = arrReadPos[i];

                    // Each whole 1024 bytes of delay becomes a silent chunk without reading the
                    // file; a delay of 264600 bytes gives 258 silent chunks and leaves 408.
                    if (nPos >= 1024) {
                        arrMixBuf[i] = new byte[1024];
                        nPos -= 1024;
                        arrReadPos[i] = nPos;
                    }
                    else if (nPos > 0 && nPos < 1024) {
                        // The leftover delay fills the front of one chunk and file data fills the
                        // rest: for example 408 zero bytes followed by up to 616 bytes read from
                        // the file.
                        byte[] arrTmp = new byte[1024];
                        byte[] arrData = new byte[1024 - nPos];
                        fit.read(arrData);

                        System.arraycopy(arrData, 0, arrTmp, nPos, arrData.length);
                        arrMixBuf[i] = arrTmp;
                        arrReadPos[i] = 0;
                    }else {
                        int nRead;
                        if (!arrEndFlag[i] && (nRead = fit.read(buf)) != -1) {
                            arrMixBuf[i] = Arrays.copyOf(Arrays.copyOf(buf, nRead), buf.length);
                        }
                        else {
                            arrEndFlag[i] = true;
                            arrMixBuf[i] = new byte[1024];
                        }
                    }
                }

                byte[] mixBuffer = mixChunks(arrMixBuf);
                if (mixBuffer != null) {
                    if(listener != null) {
                        listener.onMixData(mixBuffer);
                    }
                }

                // 判断各个轨道音频是否都处理结束
                bEnd = true;
                for (boolean b : arrEndFlag) {
                    if (!b) {
                        bEnd = false;
                        break;
                    }
                }
            } while (!bEnd);

            if(listener != null) {
                listener.onMixFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null) {
                listener.onMixError(1);
            }
        }finally {
            // 关闭文件流
            try {
                for (FileInputStream s : fis) {
                    if (s != null) {
                        s.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用混音器合成音频数据
     */
    public abstract byte[] mixChunks(byte[][] data);

    /**
     * Callbacks run synchronously on the thread that calls mixFiles or mixTracks; onMixData
     * receives the mixer's output array, which for these mixers is that pass's first-track chunk.
     */
    public interface OnAudioMixListener {
        void onMixData(byte[] data);
        void onMixFinished();
        void onMixError(int error);
    }
}
