/*
 * Runs a DrmInitializer off the main thread with AsyncTask and reports the outcome to a
 * DrmListener: a null error leads to onDrmInited, anything else to onDrmInitFailed.
 */
package ru.valvonex.player.adapter.drm;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import ru.valvonex.player.error.CommonDrmError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.utils.Assert;

public class DrmInitializerTask extends AsyncTask<Void, Void, PlayerError> {

	private final String mUrl;
	private final DrmInitializer mInitializer;
	private final DrmInitializer.DrmListener mListener;

	public DrmInitializerTask(String url, DrmInitializer initializer, DrmInitializer.DrmListener listener) {
		mUrl = url;
		mInitializer = initializer;
		mListener = listener;
	}

	@Override
	protected PlayerError doInBackground(Void[] params) {
		return initDrm(mUrl, mInitializer);
	}

	@Override
	protected void onPostExecute(PlayerError playerError) {
		// With no listener the result is dropped.
		if (mListener != null) {
			if (playerError == null) {
				mListener.onDrmInited();
			} else {
				mListener.onDrmInitFailed(playerError);
			}
		}
	}

	/**
	 * Also usable synchronously. It asserts a non-empty URL and a non-null initializer, then logs
	 * the outcome. Any exception thrown by the initializer becomes a CommonDrmError of
	 * TYPE_EXCEPTION carrying its message, so callers only ever get a PlayerError or null.
	 */
	public static PlayerError initDrm(String url, DrmInitializer initializer) {
		Assert.assertFalse(TextUtils.isEmpty(url));
		Assert.assertNotNull(initializer);

		PlayerError error;
		try {
			error = initializer.initDrm(url);
			Log.d("DRM", "DRM init for url \"" + url + "\" " + (error == null ? "was successfull" : "failed with error \"" + error + "\""));
		} catch (Exception e) {
			Log.e("DRM", String.valueOf(e.getMessage()));
			e.printStackTrace();
			error = new CommonDrmError(CommonDrmError.TYPE_EXCEPTION, e.getMessage());
		}

		return error;
	}
}
