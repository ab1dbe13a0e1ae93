/*
 * Connects Android media route discovery and Cast SDK playback to a native object, whose methods
 * are reached through the native declarations at the end, each given mCppPointer as its first
 * argument. The router registers itself for remote-playback route events on the UI thread and
 * reports Cast routes to native code. When a route is selected, it builds a DevicePlayer for that
 * device and hands over the pending video. The player records an intention, connects its
 * GoogleApiClient, and then joins the known receiver session or launches a new one before loading
 * media. Outcomes arrive only through native callbacks, and the router keeps a single player,
 * disconnecting the old one when a different device is requested.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.util.List;

/**
 * Registers itself as its own MediaRouter callback in ActivateCallback, so route events arrive
 * through the overrides near the end of the class.
 */
public class ChromecastRouter extends MediaRouter.Callback
{
	//
	// Fields
	//
	private static final String LOG_TAG = "SymphonyJava";
	/**
	 * Serves as the Context for MediaRouter and GoogleApiClient, and posts work to the UI thread.
	 */
	private Activity mActivity;
	/**
	 * Handle passed back to every native callback; it stays 0 until SetCppPointer is called.
	 */
	private long mCppPointer = 0;
	/**
	 * Assigned inside a runnable that the constructor posts to the UI thread; later UI-thread
	 * runnables and ActivateCallback read it.
	 */
	private MediaRouter mMediaRouter;
	private MediaRouteSelector mMediaRouterSelector;
	/**
	 * Receiver application id from the latest PlayVideo, passed to a player created later by route
	 * selection.
	 */
	private String mApplicationId;
	/**
	 * The only player, for the device currently targeted; PlayVideo replaces it and
	 * StopActiveSession drops it.
	 */
	private DevicePlayer mDevicePlayer;
	/**
	 * Video waiting between PlayVideo and route selection; playVideoOnDevice consumes it and sets
	 * it back to null.
	 */
	private VideoDescription mVideoDescription;


	/**
	 * Records what the player should do once its connection or join completes; it returns to
	 * UNKNOWN after the outcome is reported.
	 */
	private enum Intention
	{
		RESUME_SESSION,
		PLAY_VIDEO,
		UNKNOWN
	}

	/**
	 * Load parameters for one video; title, subtitle and thumbnailUrl must be non-null because
	 * playVideo calls isEmpty on each.
	 */
	public class VideoDescription
	{
		VideoDescription(String _videoUrl,
						 String _title,
						 String _subtitle,
						 String _thumbnailUrl,
						 int _thumbnailWidth,
						 int _thumbnailHeight,
						 long _startVideoPosition)
		{
			videoUrl = _videoUrl;
			title = _title;
			subtitle = _subtitle;
			thumbnailUrl = _thumbnailUrl;
			thumbnailWidth = _thumbnailWidth;
			thumbnailHeight = _thumbnailHeight;
			startVideoPosition = _startVideoPosition;
		}

		public String videoUrl;
		public String title;
		public String subtitle;
		public String thumbnailUrl;
		public int thumbnailWidth;
		public int thumbnailHeight;
		/**
		 * Only values above zero are passed to load as a start position; zero or a negative value
		 * loads from the default position.
		 */
		public long startVideoPosition;
	}

	/**
	 * Owns the Cast connection to one device and receives its connection, failure and application
	 * events.
	 */
	public class DevicePlayer extends Cast.Listener implements
	        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

		private GoogleApiClient mApiClient;
		private CastDevice mCastDevice;
		private RemoteMediaPlayer mRemoteMediaPlayer;
		private ChromecastRouter.VideoDescription mVideoDescription;
		/**
		 * An empty value means no receiver session is known; it is set by launchApplication or
		 * ResumeSession, cleared by stopSession, and gates seek, status and stop requests.
		 */
		private String mSessionId = "";
		private String mApplicationId = "";
		private Intention mIntention = Intention.UNKNOWN;
		/**
		 * True once a join or launch has succeeded; seeks and status requests are ignored until
		 * then.
		 */
		private boolean mIsAppLaunched = false;
		/**
		 * While false, connection failures and application disconnects no longer run stopSession,
		 * so a player being discarded does not report its session as invalidated.
		 */
		private boolean mIsCallbackActive = true;

		DevicePlayer(CastDevice castDevice)
		{
			mCastDevice = castDevice;
			mRemoteMediaPlayer = new RemoteMediaPlayer();

			// Each status update from the receiver forwards the current player state to native
			// code; updates with no status yet are skipped.
			mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener()
			{
				@Override
				public void onStatusUpdated()
				{
					MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
					if (mediaStatus != null)
					{
						ChromecastRouter.this.OnVideoPlayerStateUpdated(mCppPointer, mCastDevice.getDeviceId(), mediaStatus.getPlayerState());
					}
				}
			});

			Cast.CastOptions.Builder apiOptionsBuilder = new Cast.CastOptions.Builder(mCastDevice, this);

			// The client is built but not connected; PlayVideo or ResumeSession connects it, and
			// onConnected then continues through joinApplication.
			mApiClient = new GoogleApiClient.Builder(ChromecastRouter.this.mActivity).addApi(Cast.API, apiOptionsBuilder.build()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		}

		//
		// Public Methods
		//
		public void SetVideoPosition(long videoPosition)
		{
			// Without a launched app and a known session, the seek is dropped with no report.
			if (mIsAppLaunched && !mSessionId.isEmpty())
			{
				mRemoteMediaPlayer.seek(mApiClient, videoPosition);
			}
		}

		public boolean CheckDeviceId(String deviceId)
		{
			// The argument must be non-null because equals is called on it.
			return deviceId.equals(mCastDevice.getDeviceId());
		}

		/**
		 * Joins at once if connected and starts a connection if idle; while a connection is
		 * pending it only updates the intention that onConnected will act on.
		 */
		public void PlayVideo(ChromecastRouter.VideoDescription videoDescription, String applicationId)
		{
			mVideoDescription = videoDescription;
			mApplicationId = applicationId;
			mIntention = Intention.PLAY_VIDEO;
			// Re-gates seeks and status requests until the new join or launch succeeds.
			mIsAppLaunched = false;

			if (mApiClient.isConnected())
			{
				joinApplication();
			}
			else if (!mApiClient.isConnecting())
			{
				mApiClient.connect();
			}
		}

		public boolean PauseVideo()
		{
			boolean result = false;
			if (mApiClient.isConnected())
			{
				MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
				// Returns true once the pause request is sent from the playing state; the
				// request's own result is not awaited.
				if (mediaStatus == null || mediaStatus.getPlayerState() != MediaStatus.PLAYER_STATE_PLAYING)
				{
					return false;
				}

				mRemoteMediaPlayer.pause(mApiClient);
				result = true;
			}

			return result;
		}

		public boolean ResumeVideo()
		{
			boolean result = false;
			if (mApiClient.isConnected())
			{
				MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
				// Resuming is only attempted from the paused state; the result of play is not
				// awaited.
				if (mediaStatus == null || mediaStatus.getPlayerState() != MediaStatus.PLAYER_STATE_PAUSED)
				{
					return false;
				}

				mRemoteMediaPlayer.play(mApiClient);
				result = true;
			}

			return result;
		}

		public boolean StopVideo()
		{
			boolean result = false;
			if (mApiClient.isConnected())
			{
				MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
				// Stopping is sent for any state besides idle or unknown, such as playing, paused
				// or buffering.
				if (mediaStatus == null || mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE || mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_UNKNOWN)
				{
					return false;
				}

				mRemoteMediaPlayer.stop(mApiClient);
				result = true;
			}

			return result;
		}

		public boolean SetVolume(double volume)
		{
			boolean result = false;
			if (mApiClient.isConnected())
			{
				try
				{
					Cast.CastApi.setVolume(mApiClient, volume);
					result = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			return result;
		}

		public double GetVolume()
		{
			// -1 marks "not connected or failed"; Cast volume levels run from 0.0 to 1.0, so the
			// sentinel cannot collide with a real level.
			double result = -1;
			if (mApiClient.isConnected())
			{
				try
				{
					result = Cast.CastApi.getVolume(mApiClient);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			return result;
		}

		/**
		 * Always returns true; the actual outcome arrives later through OnResumeSessionCompleted.
		 */
		public boolean ResumeSession(String sessionId, String appId)
		{
			mIntention = Intention.RESUME_SESSION;
			mSessionId = sessionId;
			mApplicationId = appId;

			if (mApiClient.isConnected())
			{
				joinApplication();
			}
			else if (!mApiClient.isConnecting())
			{
				mApiClient.connect();
			}

			return true;
		}

		public boolean StopActiveSession()
		{
			boolean result = false;
			// True whenever a session id is known, even if stopApplication throws; mSessionId
			// stays set here, and the router's StopActiveSession disconnects and drops this player
			// right afterward.
			if (!mSessionId.isEmpty())
			{
				result = true;

				try
				{
					Cast.CastApi.stopApplication(mApiClient, mSessionId);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			return result;
		}

		public void UpdateState()
		{
			if (mIsAppLaunched && mApiClient.isConnected() && !mSessionId.isEmpty())
			{
				try
				{
					// The response arrives through the status listener set up in the constructor.
					mRemoteMediaPlayer.requestStatus(mApiClient);
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG, "Failed to launch application", e);
					// A failed status request tears the session down and reports it as
					// invalidated.
					stopSession();
				}
			}
		}

		public void EnableCallbacks()
		{
			mIsCallbackActive = true;
		}

		public void DisableCallbacks()
		{
			mIsCallbackActive = false;
		}

		//
		// Private Methods
		//
		private void playVideo()
		{
			try
			{
				MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

				if (!mVideoDescription.title.isEmpty())
				{
					mediaMetadata.putString(MediaMetadata.KEY_TITLE, mVideoDescription.title);
				}

				if (!mVideoDescription.subtitle.isEmpty())
				{
					mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, mVideoDescription.subtitle);
				}

				if (!mVideoDescription.thumbnailUrl.isEmpty())
				{
					mediaMetadata.addImage(new WebImage(Uri.parse(mVideoDescription.thumbnailUrl), mVideoDescription.thumbnailWidth, mVideoDescription.thumbnailHeight));
				}

				// Content type is fixed to an MPEG-2 transport stream, and the stream is treated
				// as buffered rather than live.
				MediaInfo mediaInfo = new MediaInfo.Builder(mVideoDescription.videoUrl)
						.setContentType("video/MP2T")
						.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
						.setMetadata(mediaMetadata)
						.build();

				PendingResult<RemoteMediaPlayer.MediaChannelResult> loadResult;

				if (mVideoDescription.startVideoPosition > 0)
				{
					// For example, a startVideoPosition of 30000 starts playback 30000 ms in,
					// since Cast load positions are in milliseconds.
					loadResult = mRemoteMediaPlayer.load(mApiClient, mediaInfo, true, mVideoDescription.startVideoPosition);
				}
				else
				{
					loadResult = mRemoteMediaPlayer.load(mApiClient, mediaInfo, true);
				}

				loadResult.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>()
				{
					@Override
					public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult)
					{
						// Success is judged by the player state after the load, not by the
						// result's status: any state other than idle counts as started.
						if (mRemoteMediaPlayer.getMediaStatus() != null && mRemoteMediaPlayer.getMediaStatus().getPlayerState() != MediaStatus.PLAYER_STATE_IDLE)
						{
							long duration = 0;
							if (mRemoteMediaPlayer.getMediaInfo() != null)
							{
								duration = mRemoteMediaPlayer.getMediaInfo().getStreamDuration();
								// An unknown stream duration is sent to native code as 0.
								if (duration == MediaInfo.UNKNOWN_DURATION) {
									duration = 0;
								}
							}
							OnStartVideoSuccessed(mCppPointer, mCastDevice.getDeviceId(), mSessionId, duration);
						}
						else
						{
							OnStartVideoFailed(mCppPointer, mCastDevice.getDeviceId());
						}

						// Cleared in both branches so a later join does not replay this load.
						mIntention = Intention.UNKNOWN;
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A synchronous failure while building or sending the load is reported and also
				// ends the session.
				OnStartVideoFailed(mCppPointer, mCastDevice.getDeviceId());
				stopSession();
			}
		}

		private void joinApplication()
		{
			if (mSessionId.isEmpty())
			{
				// No session to join: launch a new one or report the failed resume
				switch (mIntention)
				{
					case PLAY_VIDEO:
						launchApplication();
						break;

					case RESUME_SESSION:
						// A resume with no session reports failure with an empty session id; an
						// UNKNOWN intention falls through and does nothing.
						ChromecastRouter.this.OnResumeSessionCompleted(mCppPointer, mCastDevice.getDeviceId(), mSessionId, false);
						mIntention = Intention.UNKNOWN;
						break;
				}

				return;
			}

			try
			{
				// Joins by session id under the receiver id; an empty mApplicationId is replaced
				// by the default in getReceiverApplicationID.
				Cast.CastApi.joinApplication(mApiClient, getReceiverApplicationID(), mSessionId).setResultCallback
						(
								new ResultCallback<Cast.ApplicationConnectionResult>()
								{
									@Override
									public void onResult(Cast.ApplicationConnectionResult applicationConnectionResult)
									{
										Status status = applicationConnectionResult.getStatus();
										if (status.isSuccess())
										{
											mIsAppLaunched = true;

											try
											{
												// Registers the media player on its namespace so
												// load results and status updates reach it; this
												// must happen before playVideo sends a load.
												Cast.CastApi.setMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);

												switch (mIntention)
												{
													case PLAY_VIDEO:
														playVideo();
														break;

													case RESUME_SESSION:
														ChromecastRouter.this.OnResumeSessionCompleted(mCppPointer, mCastDevice.getDeviceId(), mSessionId, true);
														mIntention = Intention.UNKNOWN;
														break;
												}
											}
											catch (IOException e)
											{
												e.printStackTrace();
												stopSession();
											}
										}
										else
										{
											// After a failed join, a play request falls back to
											// launching the receiver, which replaces mSessionId,
											// while a resume reports failure and keeps the old id.
											switch (mIntention)
											{
												case PLAY_VIDEO:
													launchApplication();
													break;

												case RESUME_SESSION:
													ChromecastRouter.this.OnResumeSessionCompleted(mCppPointer, mCastDevice.getDeviceId(), mSessionId, false);
													mIntention = Intention.UNKNOWN;
													break;
											}

										}
									}
								}
						);
			}
			catch (Exception e)
			{
				Log.e(LOG_TAG, "Failed to join application", e);
				stopSession();
			}
		}

		private void launchApplication()
		{
			try
			{
				// Relaunches even when the receiver is already running, so a new session id is
				// always obtained.
				LaunchOptions launchOptions = new LaunchOptions.Builder().setRelaunchIfRunning(true).build();

				Cast.CastApi.launchApplication(mApiClient, getReceiverApplicationID(), launchOptions).setResultCallback(
						new ResultCallback<Cast.ApplicationConnectionResult>()
						{
							@Override
							public void onResult(Cast.ApplicationConnectionResult applicationConnectionResult)
							{
								Status status = applicationConnectionResult.getStatus();
								if (status.isSuccess())
								{
									// The new session id is later passed to native code through
									// OnStartVideoSuccessed.
									mSessionId = applicationConnectionResult.getSessionId();
									mIsAppLaunched = true;

									try
									{
										Cast.CastApi.setMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
										playVideo();
									}
									catch (IOException e)
									{
										e.printStackTrace();
										OnStartVideoFailed(mCppPointer, mCastDevice.getDeviceId());
										stopSession();
									}
								}
								else
								{
									// A launch that fails, whether synchronously or through its
									// result, is reported as a failed start and ends the session.
									OnStartVideoFailed(mCppPointer, mCastDevice.getDeviceId());
									stopSession();
								}
							}
						}
				);
			}
			catch (Exception e)
			{
				OnStartVideoFailed(mCppPointer, mCastDevice.getDeviceId());
				stopSession();
			}
		}

		private String getReceiverApplicationID()
		{
			String applicationId = mApplicationId;
			// Falls back to a fixed built-in receiver id when none was supplied.
			if (applicationId.isEmpty())
			{
				applicationId = "CC1AD845";
			}

			return applicationId;
		}

		private void stopSession()
		{
			// The receiver is asked to stop only when a session is known and the client is
			// connected; the local state is cleared and native code is notified in every case.
			if (!mSessionId.isEmpty() && mApiClient.isConnected())
			{
				Cast.CastApi.stopApplication(mApiClient, mSessionId);
			}

			mSessionId = "";
			mIntention = Intention.UNKNOWN;

			ChromecastRouter.this.OnActiveSessionInvalidated(mCppPointer, mCastDevice.getDeviceId());
		}

		//
		// Google API Callbacks
		//
		@Override
		public void onConnected(Bundle bundle)
		{
			// Resumes whichever intention PlayVideo or ResumeSession recorded before connecting.
			joinApplication();
		}

		@Override
		public void onConnectionSuspended(int cause)
		{

		}

		@Override
		public void onConnectionFailed(ConnectionResult connectionResult)
		{
			if (mIsCallbackActive)
			{
				stopSession();
			}
		}

		@Override
		public void onApplicationDisconnected(int statusCode)
		{
			super.onApplicationDisconnected(statusCode);

			// Unless callbacks are disabled, losing the receiver application clears the session
			// and reports it as invalidated.
			if (mIsCallbackActive)
			{
				stopSession();
			}
		}

		@Override
		public void onVolumeChanged()
		{
			super.onVolumeChanged();
		}

	}

	//
	// Constructors
	//
	public ChromecastRouter(Activity activity)
	{
		mActivity = activity;

		final Context context = mActivity;
		// MediaRouter must be obtained on the main thread. The selector limits discovery to routes
		// that support remote playback.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					mMediaRouter = MediaRouter.getInstance(context);

					MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder()
							.addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);

					mMediaRouterSelector = builder.build();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	//
	// Public Methods
	//
	public void SetCppPointer(long pointer)
	{
		// Must be set before route or playback events occur, or native callbacks receive 0.
		mCppPointer = pointer;
	}

	public void ActivateCallback()
	{
		// Re-enables player callbacks, then registers for route events with active discovery;
		// DeactivateCallback undoes both.
		if (mDevicePlayer != null)
		{
			mDevicePlayer.EnableCallbacks();
		}

		final ChromecastRouter router = this;
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					mMediaRouter.addCallback(mMediaRouterSelector, router, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void DeactivateCallback()
	{
		if (mDevicePlayer != null)
		{
			// Disabled first so disconnect events while inactive do not invalidate the session;
			// after removal, no route events reach this object.
			mDevicePlayer.DisableCallbacks();
		}

		try
		{
			final ChromecastRouter router = this;
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mMediaRouter.removeCallback(router);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void GetAllActiveDevices()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					List<MediaRouter.RouteInfo> routes = mMediaRouter.getRoutes();
					for (MediaRouter.RouteInfo route : routes)
					{
						// Replays every known non-local Cast route through OnRouteAdded in the
						// same form as onRouteAdded, with playback type reported as 0.
						if (route.getPlaybackType() != MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL)
						{
							CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
							if (castDevice != null)
							{
								ChromecastRouter.this.OnRouteAdded(mCppPointer, castDevice.getDeviceId(), castDevice.getFriendlyName(), castDevice.getModelName(), castDevice.getDeviceVersion(), route.getDescription(), 0, route.isSelected(), route.isEnabled());
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void UpdateStatus()
	{
		if (mDevicePlayer != null)
		{
			mDevicePlayer.UpdateState();
		}
	}

	/**
	 * Always returns true; the outcome is reported through native callbacks.
	 */
	public boolean PlayVideo(final String deviceId, String applicationId, final String videoUrl, String title, String subtitle, String thumbnailUrl, int thumbnailWidth, int thumbnailHeight, long startVideoPosition)
	{
		mApplicationId = applicationId;

		mVideoDescription = new ChromecastRouter.VideoDescription(videoUrl,
		                                                          title,
		                                                          subtitle,
		                                                          thumbnailUrl,
		                                                          thumbnailWidth,
		                                                          thumbnailHeight,
		                                                          startVideoPosition);

		// Reuses the player when it already targets this device; for any other device the old
		// player is discarded.
		if (mDevicePlayer != null)
		{
			if (mDevicePlayer.CheckDeviceId(deviceId))
			{
				mDevicePlayer.PlayVideo(mVideoDescription, applicationId);
				return true;
			}

			// Callbacks are disabled before disconnecting so the old client's disconnect is not
			// reported as an invalidated session.
			mDevicePlayer.DisableCallbacks();
			mDevicePlayer.mApiClient.disconnect();
			mDevicePlayer = null;
		}

		// If the route is already selected, a player is created here; otherwise selecting it
		// triggers onRouteSelected, which creates the player. If no route matches, nothing happens
		// and the description stays pending.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				List<MediaRouter.RouteInfo> routes = mMediaRouter.getRoutes();
				for (MediaRouter.RouteInfo route : routes)
				{
					CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
					if (castDevice != null && deviceId.equals(castDevice.getDeviceId()))
					{
						if (route.isSelected())
						{
							playVideoOnDevice(castDevice);
						}
						else
						{
							route.select();
						}
					}
				}
			}
		});


		return true;
	}

	public void SetVideoPosition(long videoPosition)
	{
		if (mDevicePlayer != null)
		{
			mDevicePlayer.SetVideoPosition(videoPosition);
		}
	}

	public boolean PauseVideo()
	{
		return mDevicePlayer != null ? mDevicePlayer.PauseVideo() : false;
	}

	public boolean ResumeVideo()
	{
		return mDevicePlayer != null ? mDevicePlayer.ResumeVideo() : false;
	}

	public boolean StopVideo()
	{
		return mDevicePlayer != null ? mDevicePlayer.StopVideo() : false;
	}

	public boolean SetVolume(double volume)
	{
		return mDevicePlayer != null ? mDevicePlayer.SetVolume(volume) : false;
	}

	public double GetVolume()
	{
		return mDevicePlayer != null ? mDevicePlayer.GetVolume() : -1;
	}

	public boolean ResumeSession(final String deviceId, String sessionId, String appId)
	{
		// Refuses without any attempt unless the current player targets the given device.
		return mDevicePlayer != null && mDevicePlayer.CheckDeviceId(deviceId) ? mDevicePlayer.ResumeSession(sessionId, appId) : false;
	}

	public boolean StopActiveSession()
	{
		boolean result = false;
		if (mDevicePlayer != null)
		{
			result = mDevicePlayer.StopActiveSession();
			// Callbacks are disabled before disconnecting so dropping the player does not also
			// report an invalidated session.
			mDevicePlayer.DisableCallbacks();
			mDevicePlayer.mApiClient.disconnect();
			mDevicePlayer = null;
		}

		return result;
	}

	public void StopOutdatedSession(final String deviceId, final String sessionId, final String appId)
	{
		// Stops a given session on a device through a separate short-lived client, leaving
		// mDevicePlayer untouched; nothing happens if the device is not among the current routes.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CastDevice foundCastDevice = null;
				List<MediaRouter.RouteInfo> routes = ChromecastRouter.this.mMediaRouter.getRoutes();
				for (MediaRouter.RouteInfo route : routes)
				{
					CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
					if (castDevice != null && deviceId.equals(castDevice.getDeviceId()))
					{
						foundCastDevice = castDevice;
						break;
					}
				}

				if (foundCastDevice != null)
				{
					final GoogleApiClient client;
					// A plain listener, so this client's Cast events reach none of the router's
					// handlers.
					Cast.CastOptions.Builder apiOptionsBuilder = new Cast.CastOptions.Builder(foundCastDevice, new Cast.Listener());
					client = new GoogleApiClient.Builder(ChromecastRouter.this.mActivity)
							.addApi(Cast.API, apiOptionsBuilder.build())
							.build();

					client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
					{

						@Override
						public void onConnected(Bundle bundle)
						{
							try
							{
								Cast.CastApi.stopApplication(client, sessionId).setResultCallback(new ResultCallback<Status>()
								{
									@Override
									public void onResult(Status status)
									{
										// The client disconnects once the stop result arrives or
										// the stop call throws.
										client.disconnect();
									}
								});
							}
							catch (Exception e)
							{
								Log.e(LOG_TAG, "Failed to join application", e);
								client.disconnect();
							}
						}

						@Override
						public void onConnectionSuspended(int cause)
						{

						}
					});

					client.connect();
				}
			}
		});
	}

	//
	// Private Methods
	//
	private void playVideoOnDevice(CastDevice castDevice)
	{
		// Hands the pending video to a new player and clears it, so each description is used once.
		mDevicePlayer = new DevicePlayer(castDevice);
		mDevicePlayer.PlayVideo(mVideoDescription, mApplicationId);
		mVideoDescription = null;
	}

	//
	// Media Router Callbacks
	//
	@Override
	public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route)
	{
		super.onRouteAdded(router, route);
		// Local routes are skipped, and only routes that carry Cast device extras are reported.
		if (route.getPlaybackType() != MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL)
		{
			CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
			if (castDevice != null)
			{
				ChromecastRouter.this.OnRouteAdded(mCppPointer, castDevice.getDeviceId(), castDevice.getFriendlyName(), castDevice.getModelName(), castDevice.getDeviceVersion(), route.getDescription(), 0, route.isSelected(), route.isEnabled());
			}
		}
	}

	@Override
	public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route)
	{
		super.onRouteSelected(router, route);

		// Any selection of a Cast route, including one made outside PlayVideo, creates a new
		// player and starts the pending video.
		CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
		if (castDevice != null)
		{
			playVideoOnDevice(castDevice);
		}
	}

	@Override
	public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route)
	{
		super.onRouteUnselected(router, route);
	}

	@Override
	public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route)
	{
		super.onRouteRemoved(router, route);

		// Removal is reported without the local-route check used in onRouteAdded.
		CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
		if (castDevice != null)
		{
			ChromecastRouter.this.OnRouteRemoved(mCppPointer, castDevice.getDeviceId());
		}
	}

	@Override
	public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route)
	{
		super.onRouteChanged(router, route);

		CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
		if (castDevice != null)
		{
			// Playback type is always reported as 0 here.
			ChromecastRouter.this.OnRouteChanged(mCppPointer, castDevice.getDeviceId(), route.getDescription(), 0);
		}
	}

	//
	// Symphony Callbacks
	//
	native private void OnRouteAdded(long selfPointer, String deviceId, String friendlyName, String modelName, String deviceVersion, String description, int playbackType, boolean isSelected, boolean isEnabled);

	native private void OnRouteRemoved(long selfPointer, String deviceId);

	native private void OnRouteChanged(long selfPointer, String deviceId, String description, int playbackType);

	native private void OnStartVideoFailed(long selfPointer, String deviceId);

	/**
	 * Duration is in milliseconds and is 0 when the stream duration is unknown.
	 */
	native private void OnStartVideoSuccessed(long selfPointer, String deviceId, String sessionId, long duration);

	/**
	 * playerState is a MediaStatus player-state constant taken directly from the receiver's
	 * status.
	 */
	native private void OnVideoPlayerStateUpdated(long selfPointer, String deviceId, int playerState);

	/**
	 * sessionId is the player's current id, which is empty when a resume was requested with no
	 * session.
	 */
	native private void OnResumeSessionCompleted(long selfPointer, String deviceId, String sessionId, boolean success);

	native private void OnActiveSessionInvalidated(long selfPointer, String deviceId);

}
