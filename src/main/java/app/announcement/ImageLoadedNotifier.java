/*
 * Runs on the UI thread after a download and passes the task's imageName to its callback, if set.
 */
package app.announcement;

public class ImageLoadedNotifier implements Runnable {
    private final ImageDownloadTask task;

    public ImageLoadedNotifier(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onSuccess(task.imageName);
        }
    }

}
