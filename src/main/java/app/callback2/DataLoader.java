package app.callback2;

public interface DataLoader {

    interface Completion{
        void onComplete();
    }

    void load(Completion callback);
}
