package unnamed;

import java.io.File;

/** What a DownloadTask reports, on the main thread. */
public interface DownloadListener {
    void onStart();

    void onProgress(int percent);

    /** The downloaded file, or null when the download failed. */
    void onComplete(File result);

    void onCancelled();
}
