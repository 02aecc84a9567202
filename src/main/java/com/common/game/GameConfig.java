package com.common.game;

/**
 * Settings the game reads about the player.
 */
public class GameConfig {
    private static boolean euUser;

    /**
     * Set from the consent lookup: whether the player is in the EEA.
     */
    public static void setEuUser(boolean isEuUser) {
        // Static, so one value serves the whole process.
        euUser = isEuUser;
    }
}
