/*
 * Empty callback type taken by GameBoxManagerTemplate.launcherMiniGame.
 */
package com.common.game;

public interface MiniGameCallback {
}
