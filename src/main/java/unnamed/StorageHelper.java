package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public final class StorageHelper {
    private StorageHelper() {
    }

    /** From Android 11 on, shared storage needs all-files access until the user grants it. */
    public static boolean needsAllFilesAccess(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager();
    }
}
