/*
 * Lazily created singleton that runs ZipUtils extraction on a shared executor and reports the
 * result through an UnzipCallback, choosing assets or file system by the path prefix.
 */
package app.zip;

import android.text.TextUtils;

import com.common.common.utils.ThreadUtils;
import com.common.common.zipfile.UnZipException;

public class UnzipManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile UnzipManager instance;

    private UnzipManager() {
    }

    public static UnzipManager getInstance() {
        if (instance == null) {
            synchronized (UnzipManager.class) {
                if (instance == null) {
                    instance = new UnzipManager();
                }
            }
        }
        return instance;
    }

    public void unzipAsync(final String zipPath, final String outputDir, final UnzipCallback callback) {
        ThreadUtils.getInstance("").getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(zipPath)) {
                        String result;
                        if (zipPath.startsWith("@assets/")) {
                            result = ZipUtils.unzipFromAssets(zipPath, outputDir);
                        } else {
                            result = ZipUtils.unzipFromFile(zipPath, outputDir);
                        }
                        // Callbacks run on the executor thread, not the caller's, so any UI work
                        // must be posted back by the receiver.
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure("zipPath is null");
                    }
                } catch (UnZipException e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }
}
