package app.upgrade;

import app.callback.DataLoader;

/**
 * A loader's completion that can take the loader back to be run once more, after the other loaders
 * of the chain.
 */
public interface UpgradeRetryListener extends DataLoader.Completion {
    /**
     * The loader passed is the one to be run once more.
     */
    void retry(DataLoader loader);
}
