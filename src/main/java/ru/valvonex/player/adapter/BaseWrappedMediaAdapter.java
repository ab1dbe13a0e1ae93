/*
 * Implements MediaAdapter as an abstract decorator that forwards calls to a wrapped adapter held
 * in mMediaAdapter. The one exception is setSurfaceView, which does nothing here. Each listener
 * setter first passes its listener through a matching protected get…Listener hook, then hands the
 * result to the wrapped adapter. The hooks return their argument unchanged, so a subclass
 * overrides only the hook it needs to substitute or wrap a listener.
 */
package ru.valvonex.player.adapter;

import android.view.SurfaceView;

import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.utils.Assert;

public abstract class BaseWrappedMediaAdapter<A extends MediaAdapter> implements MediaAdapter{
    /**
     * The wrapped adapter, fixed at construction and checked by the constructor's assertion, so
     * the forwarding methods call it without null checks.
     */
    protected final A mMediaAdapter;
    
    protected BaseWrappedMediaAdapter(A mediaAdapter){
        Assert.assertNotNull(mediaAdapter);
        mMediaAdapter = mediaAdapter;
    }
    
    /**
     * The surface is not forwarded and is simply dropped, so a subclass whose wrapped adapter
     * renders video must override this and pass the view on.
     */
    @Override
    public void setSurfaceView(SurfaceView surfaceView) {}
    
    /**
     * Returns the wrapped adapter typed as A rather than MediaAdapter, so callers can reach
     * methods specific to that adapter type.
     */
    public A getMediaAdapter(){
        return mMediaAdapter;
    }
    
    @Override
    public boolean isRemote() {
        return mMediaAdapter.isRemote();
    }
    
    /**
     * Identity hook used by setOnStartPreparingListener, so by default the wrapped adapter
     * receives the caller's own listener, null included. An override can return a listener that
     * does extra work and then calls the original.
     */
    protected MediaPlayerProxy.OnStartPreparingListener getOnStartPreparingListener(final MediaPlayerProxy.OnStartPreparingListener listener){
        return listener;
    }
    protected MediaPlayerProxy.OnPreparedListener getOnPreparedListener(final MediaPlayerProxy.OnPreparedListener listener){
        return listener;
    }
    protected MediaPlayerProxy.OnBufferingUpdateListener getOnBufferingUpdateListener(final MediaPlayerProxy.OnBufferingUpdateListener listener){
        return listener;
    }
    protected MediaPlayerProxy.OnCompletionListener getOnCompletionListener(final MediaPlayerProxy.OnCompletionListener listener){
        return listener;
    }
    protected MediaPlayerProxy.OnErrorListener getOnErrorListener(final MediaPlayerProxy.OnErrorListener listener){
        return listener;
    }
    protected MediaPlayerProxy.BufferingListener getBufferingListener(final MediaPlayerProxy.BufferingListener listener){
        return listener;
    }
    protected MediaPlayerProxy.PlaybackListener getPlaybackListener(final MediaPlayerProxy.PlaybackListener listener){
        return listener;
    }
    protected MediaPlayerProxy.SeekListener getSeekListener(final MediaPlayerProxy.SeekListener listener){
        return listener;
    }
    /**
     * Each setter sends its listener through the matching hook first, so overriding a hook changes
     * what the wrapped adapter registers without overriding the setter itself.
     */
    @Override
    public void setOnStartPreparingListener(final MediaPlayerProxy.OnStartPreparingListener listener) {
        mMediaAdapter.setOnStartPreparingListener(getOnStartPreparingListener(listener));
    }
    
    @Override
    public void setOnPreparedListener(final MediaPlayerProxy.OnPreparedListener listener) {
        mMediaAdapter.setOnPreparedListener(getOnPreparedListener(listener));
    }
    
    @Override
    public void setOnBufferingUpdateListener(final MediaPlayerProxy.OnBufferingUpdateListener listener) {
        mMediaAdapter.setOnBufferingUpdateListener(getOnBufferingUpdateListener(listener));
    }
    
    @Override
    public void setOnCompletionListener(final MediaPlayerProxy.OnCompletionListener listener) {
        mMediaAdapter.setOnCompletionListener(getOnCompletionListener(listener));
    }
    
    @Override
    public void setOnErrorListener(final MediaPlayerProxy.OnErrorListener listener) {
        mMediaAdapter.setOnErrorListener(getOnErrorListener(listener));
    }
    
    @Override
    public void setBufferingListener(final MediaPlayerProxy.BufferingListener listener) {
        mMediaAdapter.setBufferingListener(getBufferingListener(listener));
    }
    
    @Override
    public void setPlaybackListener(final MediaPlayerProxy.PlaybackListener listener) {
        mMediaAdapter.setPlaybackListener(getPlaybackListener(listener));
    }
    
    @Override
    public void setSeekListener(final MediaPlayerProxy.SeekListener listener) {
        mMediaAdapter.setSeekListener(getSeekListener(listener));
    }
    
    /**
     * The content data and start offset reach the wrapped adapter unchanged; this class keeps no
     * playback state of its own.
     */
    @Override
    public void init(final PlayerContentData contentData, final int seekTo) {
        mMediaAdapter.init(contentData, seekTo);
    }
    
    @Override
    public int getVideoWidth(){
        return mMediaAdapter.getVideoWidth();
    }
    
    @Override
    public int getVideoHeight(){
        return mMediaAdapter.getVideoHeight();
    }
    
    @Override
    public void start() {
        mMediaAdapter.start();
    }
    
    @Override
    public void start(final int msec) {
        mMediaAdapter.start(msec);
    }
    
    @Override
    public void pause() {
        mMediaAdapter.pause();
    }
    
    @Override
    public void seekTo(final int msec) {
        mMediaAdapter.seekTo(msec);
    }
    
    @Override
    public void stop() {
        mMediaAdapter.stop();
    }
    
    /**
     * Destruction is delegated entirely, since this class holds no resources besides the wrapped
     * adapter.
     */
    @Override
    public void destroy() {
        mMediaAdapter.destroy();
    }
    
    /**
     * Duration and position come straight from the wrapped adapter with no conversion or caching.
     */
    @Override
    public int getDuration() {
        return mMediaAdapter.getDuration();
    }
    
    @Override
    public int getCurrentPosition() {
        return mMediaAdapter.getCurrentPosition();
    }
}
