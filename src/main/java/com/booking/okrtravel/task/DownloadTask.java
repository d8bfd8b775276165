/*
 * Background download over HttpURLConnection. It writes the response body to a file in the public
 * Downloads folder and reports start, percent progress, completion and cancellation to the
 * listener on the main thread. Any non-2xx answer, I/O failure or cancellation deletes nothing it
 * did not write and gives a null file.
 */
package com.booking.okrtravel.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DownloadListener;

/**
 * Downloads the address given as the first parameter into the shared Downloads folder under the
 * file name given second, reporting the percentage done. It completes with null when the download
 * fails.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
    private final DownloadListener listener;

    /** The context is the caller's; the shared Downloads folder needs none. */
    public DownloadTask(DownloadListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected File doInBackground(String... params) {
        // Files land in the public Downloads folder under the name given as params[1]; params[0]
        // is the address.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(folder, params[1]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            try {
                int code = connection.getResponseCode();
                // A non-2xx answer returns null before the folder or file is touched.
                if (code < 200 || code > 299) {
                    return null;
                }
                // The length is -1 when the server does not send one, and then no progress is
                // published.
                long total = connection.getContentLengthLong();
                folder.mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Checked before each write, so cancelling stops the copy within one
                        // 8192-byte buffer.
                        if (isCancelled()) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // Computed in long before the cast to avoid overflow on large files,
                            // e.g. 4096 of 16384 bytes gives 25.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // A partly written file is removed, so a failed download leaves no truncated copy.
            file.delete();
            return null;
        }
        // A loop that stopped on cancellation leaves a partial file, which is removed here.
        if (isCancelled()) {
            file.delete();
            return null;
        }
        return file;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File result) {
        listener.onComplete(result);
    }

    @Override
    protected void onCancelled(File result) {
        listener.onCancelled();
    }
}
