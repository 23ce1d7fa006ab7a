/*
 * Copies a download stream into a file on the calling thread, then posts the outcome to the
 * handler it was built with. The handler's thread learns the result without blocking on the copy.
 * ok becomes true only after the whole stream was written and flushed, and a failed close turns it
 * back to false. Both streams are closed either way.
 */
package com.ralsarex.mobile72.studywithme.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralsarex.lib.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a downloaded chat attachment to its file and tells the handler how it went: what 3 when
 * the file is written, what 4 when it is not, with the attachment id as the long "file_tag".
 */
public class FileHelper {

    /**
     * The what values the handler tells apart.
     */
    private static final int DOWNLOAD_SUCCESS = 3;
    private static final int DOWNLOAD_FAILED = 4;

    private Handler handler;

    public FileHelper(Handler handler) {
        this.handler = handler;
    }

    /**
     * Copies the stream into aim (creating its folder), closes both, then reports to the handler.
     */
    public void downFile(InputStream in, File aim, long fileId) {
        // Stays false on any IOException, so the failure message is sent.
        boolean ok = false;
        OutputStream out = null;
        try {
            File dir = aim.getParentFile();
            // Missing parent folders are made first, since FileOutputStream throws when the folder
            // is absent.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // An existing file at aim is overwritten; a failed copy leaves the bytes written so
            // far in it.
            out = new FileOutputStream(aim);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            ok = true;
        } catch (IOException e) {
            LogUtils.e("FileHelper, write " + aim + " failed", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // A close that fails may not have written everything, so the download counts as
                // failed.
                ok = false;
            }
            try {
                // The caller's stream is closed here too, so the caller must not read it again.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Sent only after both closes, so a success message means the file was written and closed.
        Message msg = handler.obtainMessage(ok ? DOWNLOAD_SUCCESS : DOWNLOAD_FAILED);
        Bundle data = new Bundle();
        data.putLong("file_tag", fileId);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
