/*
 * Plays one video, either from the app's assets or from an http URL, through an Android
 * MediaPlayer onto a TextureView that the host activity supplies, and passes player events to
 * native code through a stored handle. The calls must come in order: the constructor sets the data
 * source, createVideoOutput gets the view and listens for its texture, and isValidVideoOutput
 * attaches a Surface once the texture exists. After that, prepare starts asynchronous preparation,
 * play, pause, unpause and seekTo drive playback, and stop tears everything down. mSurface and
 * mIsViewAttached are shared by isValidVideoOutput and the texture callbacks, and every layout
 * change is posted to the UI thread.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoPlayerWithTextureView implements
	MediaPlayer.OnPreparedListener,
	MediaPlayer.OnCompletionListener,
	MediaPlayer.OnSeekCompleteListener,
	MediaPlayer.OnErrorListener,
	MediaPlayer.OnVideoSizeChangedListener,
	MediaPlayer.OnBufferingUpdateListener,
	MediaPlayer.OnInfoListener,
	TextureView.SurfaceTextureListener
{
	private static final String LOG_TAG = "SymphonyJava";	
	private static final int DEFULT_VIEW_WIDTH = 800;
	private static final int DEFULT_VIEW_HEIGHT = 480;
	private static final String HTTP_STRING = "http";
	/**
	 * Codes reported by getError; mCurrentError keeps the last one set, and ERROR_NO means no step
	 * has failed.
	 */
	private static final int ERROR_NO = 0;
	private static final int ERROR_CAN_NOT_OPEN_FILE = 1;
	private static final int ERROR_WHILE_SET_DATA_SOURCE = 2;
	private static final int ERROR_WHILE_PREPARE = 3;
	private static final int ERROR_WHILE_START_PLAYING = 4;
	private static final int ERROR_INVALID_ACTIVITY = 5;			
			
	private SymphonyActivity mActivity = null;	
	private MediaPlayer mMediaPlayer = null;	
	private TextureView mTextureView = null;
	private Surface mSurface = null;
	private int mCurrentError = ERROR_NO;
	/**
	 * Edges last accepted by setVideoRect, reapplied to the view by play and unpause.
	 */
	private int mViewLeft = 0;
	private int mViewTop = 0;
	private int mViewRight = 0;
	private int mViewBottom = 0;	
	private boolean mCanPrintToLog = false;
	/**
	 * Set once isValidVideoOutput has attached a surface, so that a texture created later is
	 * attached again in onSurfaceTextureAvailable.
	 */
	private boolean mIsViewAttached = false;	
	/**
	 * Handle passed back to native code; while it is 0, player events are not forwarded.
	 */
	private int mCppPointer = 0;
		
	/**
	 * On failure the constructor does not throw: getError returns a nonzero code and mMediaPlayer
	 * stays null, so the playback calls later return false or defaults.
	 */
	public VideoPlayerWithTextureView( Activity activity, String fileName, boolean canPrintToLog )
	{				
		mCanPrintToLog = canPrintToLog;
		mCurrentError = ERROR_NO;		
		mActivity = (SymphonyActivity) activity;

		if ( null == mActivity ) mCurrentError = ERROR_INVALID_ACTIVITY;
		else
		{
			AssetFileDescriptor assetFd = null;
			boolean isLocalFile = true;
			String namePrefix = fileName.substring( 0, 4 );
			if ( 0 == HTTP_STRING.compareTo( namePrefix ) ) isLocalFile = false;
			
			if ( isLocalFile )
			{
				try { assetFd = mActivity.getAssets().openFd( fileName );
				}
				catch (IOException e )
				{
					if ( mCanPrintToLog ) e.printStackTrace();
					mCurrentError = ERROR_CAN_NOT_OPEN_FILE; return;
				}

				if ( null == assetFd )
				{
					if ( mCanPrintToLog )
					{
						String errMsg = String.format( "openFd( %s ) return null", fileName );
						Log.w( LOG_TAG, errMsg );				
					}
					mCurrentError = ERROR_CAN_NOT_OPEN_FILE;
					return;
				}
			}			
			mMediaPlayer = new MediaPlayer();			
			mMediaPlayer.setOnErrorListener( this );
			mMediaPlayer.setOnPreparedListener( this );
			mMediaPlayer.setOnCompletionListener( this );
			mMediaPlayer.setOnSeekCompleteListener( this );
			mMediaPlayer.setOnVideoSizeChangedListener( this );
			mMediaPlayer.setOnBufferingUpdateListener( this );
			mMediaPlayer.setOnInfoListener( this );

			try
			{
				// An asset can sit inside a larger packaged file, so the start offset and length
				// pick out its bytes within the shared descriptor.
				if( isLocalFile ) mMediaPlayer.setDataSource( assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength() );
				else mMediaPlayer.setDataSource( fileName );
			}
			catch ( Exception e )
			{
				if ( mCanPrintToLog ) e.printStackTrace();
				mCurrentError = ERROR_WHILE_SET_DATA_SOURCE;
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			finally
			{
				// Runs on both the success and the failure path, so the asset descriptor never
				// outlives the constructor.
				if ( null != assetFd )
				{
					try { assetFd.close(); }
					catch ( IOException e ) { if ( mCanPrintToLog ) e.printStackTrace(); }
				}
			}
																	
		}
	}

	/**
	 * Returns false if construction failed or the activity has no video view; otherwise it only
	 * registers for texture events, and attaching waits for isValidVideoOutput.
	 */
	public boolean createVideoOutput( int videoViewId )
	{
		if ( null == mActivity ) return false;
		if ( null == mMediaPlayer ) return false;
		
		mTextureView = (TextureView)mActivity.getVideoView( );
		if ( null == mTextureView )
		{
			return false;
		}
		
		mTextureView.setSurfaceTextureListener(this);
		
		return true;
	}
	
	public void setCppPointer( int cppPointer )
	{
		mCppPointer = cppPointer;
	}
		
	public int getError( )
	{
		return mCurrentError;
	}

	
	/**
	 * Position in milliseconds, or 0 when there is no player.
	 */
	public int getCurrentPosition( )
	{
		if ( mMediaPlayer == null ) return 0; 
		else return mMediaPlayer.getCurrentPosition( );
	}
	
	
	
	/**
	 * Meant to be polled until it returns true. When the texture is ready, it wraps the texture in
	 * a new Surface and gives it to the player before releasing the previous surface, so the
	 * player is never left holding a released one.
	 */
	public boolean isValidVideoOutput( )
	{
		if ( null == mActivity ) return false;
		if ( null == mTextureView ) return false;

		if ( mTextureView.isAvailable() )
		{
			Log.w(LOG_TAG, "mTextureView.isAvailable( )");
			Surface oldSurface = mSurface;
			mSurface = new Surface( mTextureView.getSurfaceTexture() );

			if ( mSurface != null )
				Log.w(LOG_TAG, "mSurface != null" );
			else
				Log.w(LOG_TAG, "mSurface == null" );

			mIsViewAttached = true;

			mMediaPlayer.setSurface( mSurface );
			if ( oldSurface != null ) oldSurface.release();
		}

		return mTextureView.isAvailable();
	}



	/**
	 * prepareAsync returns at once; the result arrives later through onPrepared or onError, so
	 * play should wait for the native OnPrepared callback.
	 */
	public boolean prepare( )
	{
		if ( mMediaPlayer == null ) return false;
		
		try { mMediaPlayer.prepareAsync( );
		}
		catch (Exception e )
		{
			if ( mCanPrintToLog ) e.printStackTrace();
			mCurrentError = ERROR_WHILE_PREPARE;
			return false;
		}
		return true;
	}
	
	
	/**
	 * The stored rectangle is posted to the UI thread first. A position of 0 or less starts from
	 * wherever the player currently is, and any positive value is seeked to before starting.
	 */
	public boolean play( int playbackPosition )
	{
		Log.w( LOG_TAG, "play( int playbackPosition ), UP!" );
		if ( mMediaPlayer == null ) return false;
		if ( mTextureView == null ) return false;
		
		applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );

		if ( playbackPosition > 0 ) mMediaPlayer.seekTo( playbackPosition );
		Log.w(LOG_TAG, "Before Play" );
		try
		{
			mMediaPlayer.start();
			mMediaPlayer.setScreenOnWhilePlaying( true );
		}
		catch (Exception e )
		{
			if ( mCanPrintToLog ) e.printStackTrace();
			mCurrentError = ERROR_WHILE_START_PLAYING;
			return false;
		}
		Log.w(LOG_TAG, "After Play" );
		return true;
	}	
	
	
	public boolean pause( )
	{
		if ( mMediaPlayer == null ) return false;
		
		try { mMediaPlayer.pause( ); }
		catch (Exception e )
		{
			if ( mCanPrintToLog ) e.printStackTrace();
			return false;
		}		
				
		return true;
	}
	
	
	/**
	 * Like play, it reapplies the stored rectangle, but it does not seek and does not require a
	 * view.
	 */
	public boolean unpause( )
	{
		if ( mMediaPlayer == null ) return false;
		
		applyRectToVideoView( mViewLeft, mViewTop, mViewRight, mViewBottom );

		try { mMediaPlayer.start( ); }
		catch (Exception e )
		{
			if ( mCanPrintToLog ) e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	public void seekTo( int newPositionInMs )
	{
		if ( mMediaPlayer == null ) return;
		try { mMediaPlayer.seekTo( newPositionInMs ); }
		catch (Exception e )
		{
			if ( mCanPrintToLog ) e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Duration in milliseconds, or -1 when there is no player.
	 */
	public int getDuration( )
	{
		if ( mMediaPlayer == null ) return -1;
		else return mMediaPlayer.getDuration( );
		
	}
				
	/**
	 * The texture listener is removed first so that surface callbacks during teardown cannot reach
	 * the player. The player's listeners are cleared before reset and release so those calls raise
	 * no callbacks into native code. After this, every field is cleared and most calls return
	 * false or a default value.
	 */
	public void stop( )
	{
		if ( mTextureView != null )
		{
			mTextureView.setSurfaceTextureListener( null );
		}
		if ( mMediaPlayer != null )
		{
			mMediaPlayer.setSurface( null );
			mIsViewAttached = false;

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
			
			//
			// Notify C++ VideoPlayer that media player released
			//
			OnMediaPlayerReleased( mCppPointer );
																											
		}
		
		if ( mActivity != null && mTextureView != null )
		{
			final TextureView textureView = mTextureView;
			final SymphonyActivity mActivity = (SymphonyActivity) this.mActivity;

			// Hiding and then showing the view in one UI-thread pass makes the view invalidate and
			// redraw after the player has detached.
			Runnable r = new Runnable( )
			{
				public void run( )
				{
					textureView.setVisibility( View.INVISIBLE );
					textureView.setVisibility( View.VISIBLE );
				}
			};

			this.mActivity.runOnUiThread( r );
		}
		mTextureView = null;
		if ( mSurface != null ) mSurface.release();
		mSurface = null;
		mActivity = null;
		mCppPointer = 0;
		return;
	}
	
	/**
	 * Acts only when an edge changes. The stored edges are updated only after the post succeeds.
	 * For example, calling (0,0,800,480) twice posts a layout once and returns true both times.
	 */
	public boolean setVideoRect( int left, int top, int right, int bottom )
	{
		if ( mViewLeft != left || mViewTop != top || mViewRight != right || mViewBottom != bottom )
		{
			if ( !applyRectToVideoView( left, top, right, bottom ) ) return false;
			
			mViewLeft = left;
			mViewTop = top;
			mViewRight = right;
			mViewBottom = bottom;
		}
		return true;
	}

	public Surface getSurface()
	{
		return null;
	}

		
	/**
	 * Size comes from the edges: (100,50,740,410) gives a 640 by 360 view. The four arguments are
	 * also passed to setMargins as given. The method returns true once the work is posted, before
	 * the layout has actually changed.
	 */
	private boolean applyRectToVideoView( final int left, final int top, final int right, final int bottom )
	{
		if ( null == mActivity ) return false;
		if ( null == mTextureView ) return false;
				
		final TextureView textureView = mTextureView;		
		Runnable r = new Runnable( )
		{
			public void run()
			{								
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( right-left, bottom-top );												
				layoutParams.setMargins( left, top, right, bottom );
				textureView.setLayoutParams( layoutParams );				
			}
		};

		mActivity.runOnUiThread( r );		
		
		return true;
	}

	
	//
	// Player listener implementation:
	//
	
	@Override
	public void onPrepared( MediaPlayer mp )
	{
		if ( mCppPointer != 0 ) OnPrepared( mCppPointer );
		return;
	}
	
	
	/**
	 * Returning true tells MediaPlayer the error was handled, so onCompletion is not called as
	 * well; it returns false when there is no native handle.
	 */
	@Override
	public boolean onError( MediaPlayer mp, int what, int extra )
	{
		boolean handled = false;
		if ( mCppPointer != 0 )
		{
			OnError( mCppPointer, what, extra );
			handled = true;
		}
		return handled;
	}
	
	@Override
	public void onCompletion( MediaPlayer mp )
	{
		if ( mCppPointer != 0 ) OnCompletion( mCppPointer );
		return;
	}
	

	@Override
	public void onSeekComplete( MediaPlayer mp )
	{
		if ( mCanPrintToLog ) Log.w( LOG_TAG, String.format( "onSeekComplete = %d", mp.getCurrentPosition( ) ) );
		if ( mCppPointer != 0 ) OnSeekComplete( mCppPointer );
		return;
	}

	
	@Override
	public void onVideoSizeChanged( MediaPlayer mp, int width, int height )
	{
		if ( mCppPointer != 0 ) OnVideoSizeChanged( mCppPointer, width, height );
		return;
	}

	/**
	 * Info events are only logged, and are always reported as handled.
	 */
	@Override
	public boolean onInfo( MediaPlayer mp, int what, int extra )
	{			
		if ( mCanPrintToLog ) Log.w( LOG_TAG, String.format( "OnInfo: what = %d, extra = %d", what, extra ) );	
		return true;
	}

	@Override
	public void onBufferingUpdate( MediaPlayer mp, int percent )
	{
		if ( mCanPrintToLog ) Log.w( LOG_TAG, String.format( "onBufferingUpdate: Precent = %d", percent) );
	}


	/**
	 * Attaches only after isValidVideoOutput has attached once, which covers a texture recreated
	 * later, for example when the view is re-added.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		Log.w( LOG_TAG, String.format("onSurfaceTextureAvailable width = %d, height = %d", width, height));

		if ( mIsViewAttached )
		{
			mSurface = new Surface(surface);
			mMediaPlayer.setSurface( mSurface );
		}
	}

	/**
	 * The player is detached before the surface is released. Returning true lets the TextureView
	 * release its SurfaceTexture itself.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		Log.w( LOG_TAG, "onSurfaceTextureDestroyed");
		if ( mMediaPlayer != null )
		{
			mMediaPlayer.setSurface( null );
		}
		if ( mSurface != null ) mSurface.release();
		mSurface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		Log.w( LOG_TAG, "onSurfaceTextureSizeChanged");
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{

	}


	/**
	 * Native callbacks, each given the handle set through setCppPointer.
	 */
	private native void OnPrepared( int cppPointer );
	private native void OnBufferChanged( int cppPointer );
	private native void OnError( int cppPointer, int what, int extra );
	private native void OnSeekComplete( int cppPointer );
	private native void OnCompletion( int cppPointer );
	private native void OnVideoSizeChanged( int cppPointer, int width, int height );
	private native void OnMediaPlayerReleased( int cppPointer );			
}
