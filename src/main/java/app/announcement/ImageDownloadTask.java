/*
 * Downloads one image with an HTTP GET on a background thread and writes it to the external files
 * dir as imageName plus .png, the same path loadImage checks. Success is posted to the Activity's
 * UI thread through ImageLoadedNotifier, which reads the public imageName and callback fields.
 * Failure is posted to the UI thread by an inline runnable.
 */
package app.announcement;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask implements Runnable {
    public final String url;
    public final Context context;
    public final String imageName;
    public final long startTime;
    public final ResultCallback callback;
    /**
     * id only labels the failure message, as id: followed by the id.
     */
    public final String id;


    public ImageDownloadTask(String url, Context context, String imageName, long startTime, ResultCallback callback,String id) {
        this.url = url;
        this.context = context;
        this.imageName = imageName;
        this.startTime = startTime;
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            URL imgUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imgUrl.openConnection();
            // Connecting gives up after 5000 ms with a SocketTimeoutException, an IOException,
            // which the catch reports as a failure.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // getInputStream throws IOException for HTTP error statuses, which also leads to the
            // failure path.
            inputStream = connection.getInputStream();
            // 将图片文件保存到本地
            File cacheDir = context.getExternalFilesDir(null);
            File imageFile = new File(cacheDir, imageName + ".png");
            fileOutputStream = new FileOutputStream(imageFile);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Bytes are copied in 1024-byte chunks. The last read may fill only part of the
                // buffer, which is why exactly len bytes are written.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                LogUtils.debug("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - startTime));
                ((Activity) context).runOnUiThread(new ImageLoadedNotifier(this));
            }
        } catch (IOException e) {
            e.printStackTrace();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Failures report code -1 with the id, for example id:banner.
                        callback.onFailed("-1", "id:"+id);
                    }
                }
            });
        } finally {
            // Each stream is closed in its own try, so a failing close cannot skip the other.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
