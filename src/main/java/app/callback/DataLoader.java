/*
 * Declares a load step that reports finishing through Completion.onComplete.
 */
package app.callback;

public interface DataLoader {

    interface Completion{
        void onComplete();
    }

    void load(Completion callback);
}
