/*
 * Fetches the voice clip for a comment entry, caches it in the audio directory as "<talkid>.amr",
 * and reports the local path through a listener. loadAudio checks the cache first. If the file is
 * there, it reports the path at once, before returning. If not, it hands off to downloadAudio,
 * which sends an asynchronous GET and writes the bytes in the success callback. In that case the
 * listener is called later from the HTTP client's callbacks, so the file is not there yet when
 * loadAudio returns.
 */
package com.app.meiyuan.util;

import android.util.Log;

import com.app.meiyuan.bean.Pointcmt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;

public class AudioDownloader {
    public static void loadAudio(Pointcmt.Data data, AudioDownloadListener listener) throws Exception {
        // The cache key is the talkid alone, so a file saved for an id is reused for any later
        // entry with that id, whatever its url.
        File file = new File(FileUtils.getAudioDir() + data.talkid + ".amr");
        if (!file.exists()) {
            // data.url must be non-null here, since toString is called on it directly.
            downloadAudio(data.url.toString(), data.talkid, listener);
        } else {
            if (listener != null) {
                listener.onDownloadSuccess(FileUtils.getAudioDir() + data.talkid + ".amr");
            }
        }
    }

    public static void downloadAudio(String url, final String audioId, final AudioDownloadListener listener) throws Exception {
        Log.e("url", url);
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // Only these content types are accepted; the handler routes any other type to onFailure.
        // Whatever type arrives, the bytes are saved under the ".amr" name.
        String[] allowedTypes = new String[]{"audio/amr", "audio/wav", "audio/mp1", "audio/mp3", "image/png", "image/jpeg"};
        client.get(url, new com.loopj.android.http.BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String path = FileUtils.getAudioDir() + audioId + ".amr";
                File file = new File(path);
                try {
                    // Any old file is removed and recreated, so the write starts from an empty
                    // file.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    OutputStream os = new FileOutputStream(file);
                    try {
                        os.write(binaryData);
                    } finally {
                        os.close();
                    }
                    // The path is reported only after the stream has closed, so the listener sees
                    // the whole file.
                    if (listener != null) {
                        listener.onDownloadSuccess(path);
                    }
                } catch (IOException e) {
                    // If create or write fails, the partial file is deleted so loadAudio won't
                    // take it for a cached clip. The listener gets the HTTP status and body
                    // together with the IOException.
                    e.printStackTrace();
                    file.delete();
                    if (listener != null) {
                        listener.onDownloadFailure(statusCode, headers, binaryData, e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Log.e("onFailure", "onFailure");
                if (listener != null) {
                    listener.onDownloadFailure(statusCode, headers, binaryData, error);
                }
            }
        });
    }

    /**
     * The failure method receives either the HTTP error from the client or the local IOException
     * from saving, with the response data in both cases.
     */
    public interface AudioDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloadFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error);
    }
}
