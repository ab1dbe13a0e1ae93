/*
 * Single action an end screen can trigger: moving on to the next item.
 */
package ru.valvonex.player.flow;

public interface IPlayerEndScreenController {
    void playNext();
}
