/*
 * Downloads a remote file into an amr folder under the app root directory, or reuses a non-empty
 * local copy. It reports the outcome to an OnDownloadListener on the thread that created the
 * instance. down runs download on a new thread, and download sends message 0 for success or 1 for
 * failure to the Handler, which then calls onSuccess with the local path or onError. The path is
 * kept in the localFilePath field, which the Handler reads only when it handles the message.
 */
package com.ixtalix.internet.service;

import android.os.Handler;
import android.os.Message;

import com.ixtalix.internet.commontools.utils.DirectoryUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFile {

    /**
     * May stay null; the Handler then drops results without calling anything.
     */
    private OnDownloadListener listener;
    String localFilePath;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a Looper thread such as the main thread, and callbacks run there
     * rather than on the download thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                if (msg.what == 0) {
                    // localFilePath is read now, when the message is handled, so it gives the path
                    // set by the latest download call on this instance.
                    listener.onSuccess(localFilePath);
                } else {
                    listener.onError();
                }
            }
        }
    };

    /**
     * Does its network work on the calling thread; down wraps it in a new thread so it stays off
     * the main thread.
     */
    public void download(String filePath) {
        String fileName = getFilenameFromPath(filePath);

        // The folder is the root directory string with amr appended directly.
        String parent = DirectoryUtil.getRootDirectory() + "amr";
        localFilePath = parent + File.separator + fileName;
        File file = new File(localFilePath);
        // 已下载过的文件直接返回
        if (file.length() > 0) {
            // length is 0 for a file that does not exist, so only an existing non-empty file
            // counts as downloaded, and success is reported without any request.
            handler.sendEmptyMessage(0);
            return;
        }

        URL url = null;
        try {
            url = new URL(filePath);
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            handler.sendEmptyMessage(1);
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                return;
            }

            conn.connect();

            InputStream in = conn.getInputStream();

            //如果目标文件将所在的目录不存在，则创建目录
            File dir = new File(parent);
            if (!dir.exists()) {
                // mkdir creates only the last folder, so the root directory itself must already
                // exist.
                dir.mkdir();
            }
            FileOutputStream out = new FileOutputStream(file);

            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buf = new byte[1024];
            int ch = -1;
            while ((ch = in.read(buf)) > 0) {
                out.write(buf, 0, ch);
            }

            out.close();
            in.close();

            handler.sendEmptyMessage(0);
        } catch (IOException e) {
            // A partial file would later pass the length check above as a finished download.
            file.delete();
            handler.sendEmptyMessage(1);
            e.printStackTrace();
        }

    }

    public String getFilenameFromPath(String path) {
        return path.substring(path.lastIndexOf("/"));
    }

    public void down(final String path) {
        // Each call starts its own thread; the result still comes back through the Handler on its
        // Looper thread.
        new Thread() {
            @Override
            public void run() {
                download(path);
            }
        }.start();
    }

    /**
     * onSuccess receives the local file path; onError carries no detail.
     */
    public interface OnDownloadListener {

        public void onSuccess(String msg);

        public void onError();
    }

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }
}
