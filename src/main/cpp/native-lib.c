// SimpleLame.convert: encodes a raw 16-bit little-endian PCM file to MP3 with libmp3lame.
#include <jni.h>
#include <stdio.h>
#include <lame/lame.h>

#define PCM_SAMPLES 8192
#define MP3_SIZE (PCM_SAMPLES * 5 / 4 + 7200)

static void encode(const char *pcmPath, const char *mp3Path, int channels, int sampleRate,
                   int outChannels, int bitRate, int mp3SampleRate) {
    FILE *pcm = fopen(pcmPath, "rb");
    if (pcm == NULL) {
        return;
    }
    FILE *mp3 = fopen(mp3Path, "wb+");
    if (mp3 == NULL) {
        fclose(pcm);
        return;
    }
    lame_t lame = lame_init();
    lame_set_num_channels(lame, channels);
    lame_set_in_samplerate(lame, sampleRate);
    lame_set_out_samplerate(lame, mp3SampleRate);
    lame_set_mode(lame, outChannels == 1 ? MONO : JOINT_STEREO);
    lame_set_brate(lame, bitRate);
    lame_init_params(lame);

    short pcmBuffer[PCM_SAMPLES];
    unsigned char mp3Buffer[MP3_SIZE];
    size_t read;
    int written;
    while ((read = fread(pcmBuffer, sizeof(short), PCM_SAMPLES, pcm)) > 0) {
        if (channels == 2) {
            written = lame_encode_buffer_interleaved(lame, pcmBuffer, (int) read / 2, mp3Buffer, MP3_SIZE);
        } else {
            written = lame_encode_buffer(lame, pcmBuffer, pcmBuffer, (int) read, mp3Buffer, MP3_SIZE);
        }
        if (written > 0) {
            fwrite(mp3Buffer, 1, written, mp3);
        }
    }
    written = lame_encode_flush(lame, mp3Buffer, MP3_SIZE);
    if (written > 0) {
        fwrite(mp3Buffer, 1, written, mp3);
    }
    lame_mp3_tags_fid(lame, mp3);
    lame_close(lame);
    fclose(mp3);
    fclose(pcm);
}

JNIEXPORT void JNICALL Java_com_teldatra_hm_audiomerge_lame_SimpleLame_convert(
        JNIEnv *env, jclass clazz, jobject encoder, jstring wav, jstring mp3, jint channelCount,
        jint sampleRate, jint outChannelCount, jint bitRate, jint sampleRateMp3) {
    const char *pcmPath = (*env)->GetStringUTFChars(env, wav, NULL);
    const char *mp3Path = (*env)->GetStringUTFChars(env, mp3, NULL);
    encode(pcmPath, mp3Path, channelCount, sampleRate, outChannelCount, bitRate, sampleRateMp3);
    (*env)->ReleaseStringUTFChars(env, wav, pcmPath);
    (*env)->ReleaseStringUTFChars(env, mp3, mp3Path);
}
