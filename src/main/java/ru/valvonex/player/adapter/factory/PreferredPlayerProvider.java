package ru.valvonex.player.adapter.factory;

import ru.valvonex.player.adapter.MediaAdapter;

/**
 * Chooses the player for one media format and may wrap the adapter built for it.
 */
public interface PreferredPlayerProvider {

    PreferredPlayer getPreferredPlayer();

    MediaAdapter wrapMediaAdapter(MediaAdapter mediaAdapter);
}
