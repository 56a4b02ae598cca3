/*
 * Recorder contract that RecordButton drives in order: prepare, start, stop, then delete or keep
 * the file.
 */
package com.app.meiyuan.audio;

import java.io.File;

public interface AudioRecorder {
    void prepare();

    void start();

    void stop();

    void deleteFile();

    double getVolume();

    File getOutputFile();
}
