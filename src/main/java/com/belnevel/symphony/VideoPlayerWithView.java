/*
 * Plays either a bundled asset or an "http" URL through an Android MediaPlayer, showing it in a
 * SurfaceView that the host activity supplies. It forwards player events to native code through
 * the integer handle set by setCppPointer. The constructor reports failures as a code read through
 * getError instead of throwing. Calls are expected in order: createVideoOutput stores the view
 * that prepare, play and unpause require, prepare starts asynchronous preparation whose end
 * reaches native code as OnPrepared, and play then binds the display and starts. Layout changes
 * are posted to the UI thread. stop tears everything down and leaves the object unusable.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * One instance receives every MediaPlayer and SurfaceHolder event, because it registers itself on
 * both the player and the view's holder.
 */
public class VideoPlayerWithView implements MediaPlayer.OnPreparedListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnSeekCompleteListener,
MediaPlayer.OnErrorListener,
MediaPlayer.OnVideoSizeChangedListener,
MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnInfoListener,
SurfaceHolder.Callback
{
    
    /**
     * Failures are recorded in mCurrentError and the constructor returns early, leaving
     * mMediaPlayer null so later methods return false or default values.
     */
    public VideoPlayerWithView( Activity activity, String filePathInResources, boolean debugMode )
    {

        mCanPrintToLog      =   debugMode;
        
        mCurrentError   =   ERROR_NO;                
        mActivity       =   (SymphonyActivity) activity;
        // A null activity sets ERROR_INVALID_ACTIVITY, and no player is created.
        if ( mActivity == null )
        {
            mCurrentError = ERROR_INVALID_ACTIVITY;
            return;
        }
        
        AssetFileDescriptor afd = null;

        boolean isLocal = true;        
        if ( HTTP_STRING.compareTo( filePathInResources.substring( 0, 4 ) ) != 0 )
            isLocal = true;
        else
            isLocal = false;

        if ( isLocal == true )
        {
            try
            {                
                // Any IOException here, including a missing asset, sets ERROR_CAN_NOT_OPEN_FILE
                // before a player exists.
                afd = mActivity.getAssets().openFd( filePathInResources );
            }
            catch( IOException e )
            {
                if ( mCanPrintToLog == true )
                    e.printStackTrace();
               
                mCurrentError = ERROR_CAN_NOT_OPEN_FILE;

                return;
            }

            if ( afd == null )
            {
                if ( mCanPrintToLog == true )
                    Log.w( LOG_TAG, String.format( "openFd( %s ) return null", filePathInResources ) );

                mCurrentError = ERROR_CAN_NOT_OPEN_FILE;

                return;
            }
        }

        mMediaPlayer = new MediaPlayer();

        // Listeners are registered before the data source is set and before prepareAsync, so the
        // preparation and error events it produces are delivered here.
        mMediaPlayer.setOnErrorListener( this );
        mMediaPlayer.setOnPreparedListener( this );
        mMediaPlayer.setOnCompletionListener( this );

        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        
        try
        {

            if ( isLocal == true )
                mMediaPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
            else
                mMediaPlayer.setDataSource( filePathInResources );
        }
        catch( Exception e )
        {
            if ( mCanPrintToLog == true )
                e.printStackTrace();
            
            // The player is released and nulled, so every method guarded by a null player check
            // becomes a no-op.
            mCurrentError = ERROR_WHILE_SET_DATA_SOURCE;
            mMediaPlayer.release();
            mMediaPlayer  = null;
        }
        finally
        {
            // The descriptor is closed on both the success path and the failure path.
            if ( afd != null )
            {
                try
                {
                    afd.close();
                }
                catch( IOException e )
                {
                    if ( mCanPrintToLog == true )
                        e.printStackTrace();
                }
            }
        }
    }

    /**
     * The argument is not read; the view always comes from the activity's getVideoView. The method
     * returns false if construction failed. Registering the holder callback lets surfaceCreated
     * rebind the display later.
     */
    public boolean createVideoOutput( int videoOutputImplementation )
    {
        if ( mActivity == null )
            return false;

        if ( mMediaPlayer == null )
            return false;

        {

            mSurfaceView = (SurfaceView) mActivity.getVideoView();
            if ( mSurfaceView == null )
                return false;

            mSurfaceView.getHolder().addCallback( this );
        }

        return true;

    }

    /**
     * A value of zero means no native counterpart, and every native callback below is skipped
     * while it stays zero.
     */
    public void setCppPointer( int cppPointer )
    {
        mCppPointer = cppPointer;
    }
    
    public int  getError()
    {
        return mCurrentError;
    }
    
    /**
     * Returns 0 rather than throwing when no player exists.
     */
    public int  getCurrentPosition()
    {
        if ( mMediaPlayer == null )
            return 0;
        
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * While the activity still supplies a video view, the output counts as valid once the stored
     * view has a parent. Otherwise validity depends on the holder's surface.
     */
    public boolean isValidVideoOutput()
    {
        if ( mActivity == null )
            return false;

        if ( mSurfaceView == null )
            return false;

        
        if ( mActivity.getVideoView() != null )
        {
            if ( mSurfaceView.getParent() == null )
                return false;
            else
                return true;
        }
        else
        {
            SurfaceHolder holder = mSurfaceView.getHolder();
            if ( holder == null )
                return false;

            Surface surface = holder.getSurface();
            if ( surface == null )
                return false;

            return surface.isValid();
        }
    }

    
    /**
     * A true result only means preparation started; its completion arrives in onPrepared. The
     * method returns false until createVideoOutput has set the view.
     */
    public boolean prepare()
    {
        if( mMediaPlayer == null || mSurfaceView == null )
            return false;
        
        boolean result = false;
        
        try
        {
            mMediaPlayer.prepareAsync();
            result = true;
        }
        catch ( Exception e )
        {
            if ( mCanPrintToLog == true )
                e.printStackTrace();
            
            mCurrentError      =  ERROR_WHILE_PREPARE;
        }
        
        
        return result;
    }

    
    public boolean play( int fromPositionInMs )
    {
        boolean res = false;
        
        if ( mMediaPlayer != null && mSurfaceView != null  )
        {
            
            // The stored rectangle is reapplied. If setVideoRect was never called, all four values
            // are 0, so the layout is posted as 0 by 0.
            applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );
            
            // A position of 0 or less starts from wherever the player currently is. The seek is
            // issued before start and finishes asynchronously in onSeekComplete.
            if ( fromPositionInMs > 0 )
                mMediaPlayer.seekTo( fromPositionInMs );
            
            try
            {
                // The display is set on every play so the holder's current surface is used.
                mMediaPlayer.setDisplay( mSurfaceView.getHolder() );
                mMediaPlayer.start();
                mMediaPlayer.setScreenOnWhilePlaying( true );
            }
            catch( Exception e )
            {
                if ( mCanPrintToLog == true )
                    e.printStackTrace();
                
                mCurrentError      =  ERROR_WHILE_START_PLAYING;
                
                return res;
            }
            
            // Set only after start succeeds, this flag tells surfaceCreated that it should rebind
            // a recreated surface.
            mIsViewAttached = true;
            
            res = true;
            
        }
        
        
        return res;
    }

    /**
     * Returns false when there is no player or the player throws, for example when pause is called
     * in a state that does not allow it.
     */
    public boolean pause()
    {
        boolean result = false;
        if ( mMediaPlayer != null )
        {
            try
            {
                mMediaPlayer.pause();
                result = true;
            }
            catch( Exception e)
            {
                result = false;
                if ( mCanPrintToLog == true )
                    e.printStackTrace();
            }
        }

        return result;

    }

    /**
     * Unlike play, this neither seeks nor rebinds the display; it only reapplies the rectangle and
     * restarts.
     */
    public boolean unpause()
    {
        boolean result = false;
        if ( mMediaPlayer != null && mSurfaceView != null )
        {

            applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );

            try
            {
                mMediaPlayer.start();
                result = true;
            }
            catch( Exception e )
            {
                result = false;
                if ( mCanPrintToLog == true )
                    e.printStackTrace();
            }

        }

        return result;

    }
    /**
     * Exceptions are swallowed, so callers learn of completion only through onSeekComplete.
     */
    public void seekTo( int timeMs)
    {
        if ( mMediaPlayer != null )
        {
            try
            {
                mMediaPlayer.seekTo( timeMs );
            }
            catch( Exception e)
            {
                if ( mCanPrintToLog == true )
                    e.printStackTrace();
            }
        }
    }

    /**
     * -1 signals that no player exists.
     */
    public int getDuration()
    {
        if ( mMediaPlayer != null )
            return mMediaPlayer.getDuration();
        else
            return -1;
    }

    public void stop()
    {
        // The callback is removed first so that surface events no longer reach this object while
        // it is torn down.
        if ( mSurfaceView != null )
            mSurfaceView.getHolder().removeCallback( this );

        if ( mMediaPlayer != null )
        {
            mMediaPlayer.setDisplay( null );
            mIsViewAttached = false;

            // All listeners are cleared before reset and release, so no further player events are
            // forwarded to native code for a handle that is being dropped.
            mMediaPlayer.setOnErrorListener( null );
            mMediaPlayer.setOnPreparedListener( null );
            mMediaPlayer.setOnCompletionListener( null );
            mMediaPlayer.setOnSeekCompleteListener( null );
            mMediaPlayer.setOnVideoSizeChangedListener( null );
            mMediaPlayer.setOnBufferingUpdateListener( null );
            mMediaPlayer.setOnInfoListener( null );

            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            
            // Native code is notified while mCppPointer still holds the handle; it is zeroed only
            // at the end of stop.
            OnMediaPlayerReleased( mCppPointer );
        }

        if ( mActivity != null && mSurfaceView != null )
        {

            // Copied into a final because mSurfaceView is nulled below, before the
            // UI thread runs this.
            final SurfaceView v = mSurfaceView;
            Runnable r = new Runnable()
            {

                @Override
                public void run()
                {
                    // Cycling the visibility on the UI thread makes the view refresh after the
                    // player has been detached from it.
                    v.setVisibility( View.INVISIBLE );
                    v.setVisibility( View.VISIBLE );
                }
            };

            mActivity.runOnUiThread( r );

        }

        // With the activity, view and player all null, every later call returns false or a
        // default, so a new instance is needed to play again.
        mSurfaceView = null;
        mActivity = null;
        mCppPointer = 0;

    }

    
    /**
     * Work happens only when the rectangle differs from the stored one. The stored values change
     * only if the apply step succeeded, so a call made before createVideoOutput returns false and
     * a later identical call tries again. Repeating setVideoRect(0,0,800,480) after it succeeds
     * returns true without posting anything.
     */
    public boolean setVideoRect( final int left, final int top, final int right, final int bottom )
    {
        if ( mViewLeft != left || mViewTop != top || mViewRight != right || mViewBottom != bottom )
        {
            if ( applyRectToVideoView( left, top, right, bottom ) == false )
                return false;
            
            mViewLeft   = left;
            mViewTop    = top;
            mViewRight  = right;
            mViewBottom = bottom;
        }
        
        return true;        
    }
    
    
    // ==============================================================
    // private methods
    // ==============================================================
    private boolean applyRectToVideoView( final int left, final int top, final int right, final int bottom )
    {
        // Returns false before createVideoOutput or after stop.
        if ( mActivity == null || mSurfaceView == null  )
            return false;

        final SurfaceView view = mSurfaceView;                      
        Runnable r = new Runnable()
        {
            
            @Override
            public void run()
            {
                // Width and height are the differences of the coordinates: (100, 50, 900, 530)
                // gives an 800 by 480 layout.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        right - left,
                        bottom - top );            
                
                // The margins receive the same four values unchanged.
                lp.setMargins( left, top, right, bottom );                                  
                view.setLayoutParams( lp );
            }
        };
        
        // The change is only posted, so true means queued on the UI thread, not yet applied.
        mActivity.runOnUiThread( r );

        return true;
        
    }

    /**
     * Returns null when there is no view or holder.
     */
    public Surface getSurface()
    {
        Surface surface = null;

        if( null != mSurfaceView )
        {
            SurfaceHolder holder = mSurfaceView.getHolder();
            if( null != holder )
                surface = holder.getSurface();
        }

        return surface;
    }
    
    @Override
    public void onBufferingUpdate( MediaPlayer mp, int percent )
    {
        if ( mCanPrintToLog == true )
            Log.w( LOG_TAG,  String.format( "onBufferingUpdate: Precent = %d", percent ));
    }
    
    @Override
    public void onVideoSizeChanged( MediaPlayer mp, int width, int height)
    {
        // The new size reaches native code only while a handle is set.
        if ( mCppPointer != 0 )
            OnVideoSizeChanged( mCppPointer, width, height );
    }
    
    @Override
    public boolean onInfo ( MediaPlayer mp, int what, int extra)
    {
        if ( mCanPrintToLog == true )
            Log.w( LOG_TAG,  String.format( "OnInfo: what = %d, extra = %d", what, extra ));


        // Returning true tells the player that the info event was handled.
        return true;
    }
    
    
    // ==============================================================
    // SurfaceHolder.Callback methods
    // ==============================================================
    @Override
    public void surfaceCreated( SurfaceHolder holder )
    {
        if ( mCanPrintToLog == true )
            Log.d( LOG_TAG, String.format( "SymphonyVideoPlayer: surfaceCreated, class = %s", holder.toString() ) );

        // The recreated surface is rebound only after play has succeeded and before stop, and only
        // while both the player and the view exist.
        if ( mIsViewAttached == true && mMediaPlayer != null && mSurfaceView != null )
            mMediaPlayer.setDisplay( mSurfaceView.getHolder() );
    }
    
    
    @Override
    public void surfaceDestroyed( SurfaceHolder holder )
    {
        
        if ( mCanPrintToLog == true )
            Log.d( LOG_TAG, String.format( "SymphonyVideoPlayer: surfaceDestroyed, class = %s", holder.toString() ) );
        
    }
    
    
    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
        if ( mCanPrintToLog == true )
            Log.d( LOG_TAG, String.format( "SymphonyVideoPlayer: surfaceChanged, class = %s, format = %d, width = %d, height = %d", holder.toString(), format, width, height ) );
    }
    
    // ==============================================================
    // MediaPlayer listeners
    // ==============================================================
    @Override
    public void onPrepared( MediaPlayer mp )
    {
        if ( mCppPointer != 0 )
            OnPrepared( mCppPointer );
    }

    
    @Override
    public boolean onError( MediaPlayer mp, int what, int extra )
    {
        // With no handle, returning false lets MediaPlayer fall back to its own error handling,
        // which then calls onCompletion; that call is also skipped while the handle is zero.
        if ( mCppPointer != 0 )
            OnError( mCppPointer, what, extra );
        else
            return false;

        return true;
    }

    
    @Override
    public void onCompletion( MediaPlayer mp )
    {
        if ( mCppPointer != 0 )
            OnCompletion( mCppPointer );
    }
    
    
    @Override
    public void onSeekComplete(MediaPlayer mp)
    {

        if ( mCanPrintToLog == true )
            Log.w( LOG_TAG,  String.format( "onSeekComplete = %d", mp.getCurrentPosition() ));
        
        if ( mCppPointer != 0 )
            OnSeekComplete( mCppPointer );

    }
    
    
    private native void OnBufferChanged( int cppPointer );
    
    
    private native void OnPrepared( int cppPointer );

    private native void OnError( int cppPointer, int what, int extra );

    private native void OnCompletion( int cppPointer );
    
    private native void OnVideoSizeChanged( int cppPointer, int width, int height );

    private native void OnSeekComplete( int cppPointer );

    private native void OnMediaPlayerReleased( int cppPointer );
    
    
    
    // ==============================================================
    // classes data members
    // ==============================================================
    private static final String LOG_TAG  = "SymphonyJava";

    /**
     * Set by createVideoOutput; prepare, play and unpause all require it.
     */
    private SurfaceView         mSurfaceView = null;
    private SymphonyActivity    mActivity    = null;
    private MediaPlayer         mMediaPlayer = null;
    
    /**
     * Holds one of the ERROR_ codes. It is set by the constructor, prepare and play, and is never
     * reset to ERROR_NO after a failure.
     */
    private int                 mCurrentError = ERROR_NO;
    
    /**
     * The last rectangle successfully posted by setVideoRect; it is reapplied on play and unpause.
     */
    private int                 mViewLeft   =   0;
    private int                 mViewTop    =   0;
    private int                 mViewRight  =   0;
    private int                 mViewBottom =   0;

    private int                 mCppPointer = 0;

    private boolean             mCanPrintToLog = false;
    /**
     * Set by play and cleared by stop.
     */
    private boolean             mIsViewAttached = false;
    
    private static final int    DEFULT_VIEW_WIDTH    = 800;
    private static final int    DEFULT_VIEW_HEIGHT   = 480;

    /**
     * Codes returned by getError.
     */
    private static final int    ERROR_NO                 = 0;
    private static final int    ERROR_CAN_NOT_OPEN_FILE  = 1;
    private static final int    ERROR_WHILE_SET_DATA_SOURCE  = 2;
    private static final int    ERROR_WHILE_PREPARE      = 3;
    private static final int    ERROR_WHILE_START_PLAYING= 4;
    private static final int    ERROR_INVALID_ACTIVITY   = 5;


    /**
     * Compared against the first four characters of the source path.
     */
    private static final String HTTP_STRING  = "http";

    
}
