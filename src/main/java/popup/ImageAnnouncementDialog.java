package popup;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * An image announcement: the picture downloaded into the app's external files (name.png).
 */
public class ImageAnnouncementDialog extends AnnouncementDialog {
    private String imagePath;

    public ImageAnnouncementDialog(Activity activity, int styleId) {
        super(activity, styleId);
    }

    /** A file path, or the name the downloader saved the picture under. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    protected View createBody() {
        File file = new File(imagePath);
        if (!file.isFile()) {
            file = new File(activity.getExternalFilesDir(null), imagePath + ".png");
        }
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        image.setContentDescription(info().getTitle());
        return image;
    }
}
