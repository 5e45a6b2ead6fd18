// Stand-in for the GDT ad SDK's ad data: what a loaded ad tells about itself.
package com.qq.e.comm.pi;

public interface AdData {
    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }

    String getTitle();

    String getDesc();

    int getAdPatternType();

    String getECPMLevel();

    int getVideoDuration();

    <T> T getProperty(Class<T> type);
}
