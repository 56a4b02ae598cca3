/*
 * Builds a multipart/form-data body into a byte buffer as parts are added, then serves it as a
 * repeatable, non-streaming HttpEntity whose length is the buffer size. The boundary is fixed at
 * construction and declared in the content type. Callers add text parts and finish with
 * addFilePart(..., true), which writes the closing delimiter; without that call the body is never
 * terminated.
 */
package com.app.meiyuan.http;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A multipart/form-data body built in memory: text parts, then the file part, which closes the
 * body when it is the last one.
 */
class CrashReportEntity extends AbstractHttpEntity {
    private final String boundary = "----CrashReport" + System.currentTimeMillis();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    CrashReportEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    void addPart(String key, String value) {
        // Each part is the boundary line, its headers, a blank line, the value, then CRLF. For
        // example, key title with value x gives the boundary line, a Content-Disposition header
        // with name="title", a text/plain header, a blank line and x.
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
    }

    void addFilePart(String key, File file, boolean isLast) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        try {
            // The whole file is copied into memory, so the body grows with the size of the file.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked, and the part's headers stay already written
            // in the buffer.
            throw new IllegalStateException("Cannot read file part: " + file, e);
        }
        write("\r\n");
        if (isLast) {
            // The closing delimiter is the boundary followed by "--". Parts written after it fall
            // outside the body.
            write("--" + boundary + "--\r\n");
        }
    }

    private void write(String s) {
        // UTF-8 keeps non-ASCII keys and values matching the charset declared in each text part.
        byte[] bytes = s.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        out.write(bytes, 0, bytes.length);
    }

    @Override
    public boolean isRepeatable() {
        // Every read works from the same stored bytes, and getContent returns a fresh stream each
        // time.
        return true;
    }

    @Override
    public long getContentLength() {
        return out.size();
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        out.writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
