package ru.valvonex.player.adapter;

import android.view.SurfaceView;

/**
 * A player behind the proxy interface that can draw on a surface and tells whether it plays on a
 * remote (cast) device.
 */
public interface MediaAdapter extends MediaPlayerProxy {

    void setSurfaceView(SurfaceView surfaceView);

    boolean isRemote();
}
