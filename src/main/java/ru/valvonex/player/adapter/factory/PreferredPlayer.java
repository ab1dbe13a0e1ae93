/*
 * Names the two player kinds a PreferredPlayerProvider can choose.
 */
package ru.valvonex.player.adapter.factory;

public enum PreferredPlayer {
    STANDARD_PLAYER,
    EXO_PLAYER
}
