package app.ui;

import android.view.View;

/**
 * What a template can ask of the activity that shows it.
 */
public interface ViewActions {
    /**
     * The view the template wants the activity to show.
     */
    void bindView(View view);

    void refresh();

    void setMode(int layout);
}
