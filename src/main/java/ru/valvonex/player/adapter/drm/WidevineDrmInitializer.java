/*
 * Acquires Widevine rights for one URL through the platform DrmManagerClient and blocks until the
 * outcome is known. initDrm checks support, then installs info and error listeners that share a
 * one-count latch with the calling thread. It sends a rights-acquisition request built by
 * acquireRights and waits up to WAIT_TIME for a rights-installed or error event. The callbacks
 * write mIsSuccessful and mErrorType, which initDrm reads after the wait. The listeners are
 * removed on every exit path once they have been set.
 */
package ru.valvonex.player.adapter.drm;

import android.annotation.TargetApi;
import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.valvonex.player.error.CommonDrmError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.error.WidevineDrmError;
import ru.valvonex.utils.WidevineUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidevineDrmInitializer implements DrmInitializer {

	private static final String KEY_SERVER = "WVDRMServerKey";
	private static final String KEY_PORTAL = "WVPortalKey";
	private static final String KEY_ASSET_URI = "WVAssetURIKey";
	private static final String KEY_DEVICE_ID = "WVDeviceIDKey";
	private static final String KEY_USER_DATA = "WVCAUserDataKey";
	private static final String EVENT_TYPE_UNKNOWN = "(UNKNOWN)";
	/**
	 * Upper bound, in milliseconds, on waiting for a DRM event after the request is accepted.
	 */
	private static final long WAIT_TIME = 5000L;

	/**
	 * Names used only for log output; types missing from these tables print as (UNKNOWN).
	 */
	private static final SparseArray<String> INFO_EVENT_TYPE_NAMES = new SparseArray<String>() {
		{
			put(DrmInfoEvent.TYPE_ACCOUNT_ALREADY_REGISTERED, "TYPE_ACCOUNT_ALREADY_REGISTERED");
			put(DrmInfoEvent.TYPE_ALREADY_REGISTERED_BY_ANOTHER_ACCOUNT, "TYPE_ALREADY_REGISTERED_BY_ANOTHER_ACCOUNT");
			put(DrmInfoEvent.TYPE_REMOVE_RIGHTS, "TYPE_REMOVE_RIGHTS");
			put(DrmInfoEvent.TYPE_RIGHTS_INSTALLED, "TYPE_RIGHTS_INSTALLED");
			put(DrmInfoEvent.TYPE_WAIT_FOR_RIGHTS, "TYPE_WAIT_FOR_RIGHTS");

		}
	};

	private static final SparseArray<String> ERROR_EVENT_TYPE_NAMES = new SparseArray<String>() {
		{
			put(DrmErrorEvent.TYPE_ACQUIRE_DRM_INFO_FAILED, "TYPE_ACQUIRE_DRM_INFO_FAILED");
			put(DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION, "TYPE_NO_INTERNET_CONNECTION");
			put(DrmErrorEvent.TYPE_NOT_SUPPORTED, "TYPE_NOT_SUPPORTED");
			put(DrmErrorEvent.TYPE_OUT_OF_MEMORY, "TYPE_OUT_OF_MEMORY");
			put(DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED, "TYPE_PROCESS_DRM_INFO_FAILED");
			put(DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED, "TYPE_REMOVE_ALL_RIGHTS_FAILED");
			put(DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED, "TYPE_RIGHTS_NOT_INSTALLED");
			put(DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED, "TYPE_RIGHTS_RENEWAL_NOT_ALLOWED");
		}
	};

	private final Context mContext;
	private final int mAppVersion;
	private final int mContentId;
	private final String mSession;
	private final String mDeviceId;

	/**
	 * Written by DRM callbacks and read by the waiting thread after the latch, hence volatile.
	 * Both are reset at the start of each initDrm call so that an earlier call's result does not
	 * carry into the next.
	 */
	private volatile boolean mIsSuccessful;
	private volatile int mErrorType;

	public WidevineDrmInitializer(Context context, int appVersion, int contentId, String session, String deviceId) {
		mContext = context;
		mAppVersion = appVersion;
		mContentId = contentId;
		mSession = session;
		mDeviceId = deviceId;
	}

	@Override
	public PlayerError initDrm(final String url) {
		PlayerError error = null;
		Log.d("WVM", "Initing drm for " + url);
		DrmManagerClient drmManager = WidevineUtils.getDrmManagerClient(mContext);
		if (drmManager != null && WidevineUtils.isSupported(drmManager)) {
			mIsSuccessful = false;
			mErrorType = 0;
			// Released once, by the first rights-installed info event or by any error event; other
			// info types are only logged.
			final CountDownLatch latch = new CountDownLatch(1);
			drmManager.setOnInfoListener(new DrmManagerClient.OnInfoListener() {
				@Override
				public void onInfo(DrmManagerClient client, DrmInfoEvent event) {
					final int type = event.getType();
					String name = INFO_EVENT_TYPE_NAMES.get(type);
					Log.i("WVM", String.format("onInfo -> %s, %s", name == null ? EVENT_TYPE_UNKNOWN : name, event.getMessage()));

					if (type == DrmInfoEvent.TYPE_RIGHTS_INSTALLED) {
						mIsSuccessful = true;
						latch.countDown();
					}
				}
			});
			drmManager.setOnErrorListener(new DrmManagerClient.OnErrorListener() {
				@Override
				public void onError(DrmManagerClient client, DrmErrorEvent event) {
					final int type = event.getType();
					String name = ERROR_EVENT_TYPE_NAMES.get(type);
					Log.e("WVM", String.format("onError -> %s, %s", name == null ? EVENT_TYPE_UNKNOWN : name, event.getMessage()));

					mErrorType = type;
					latch.countDown();
				}
			});

			try {
				final int result = acquireRights(drmManager, mAppVersion, mContentId, url, mDeviceId, mSession);
				if (result == DrmManagerClient.ERROR_NONE) {
					try {
						// await also returns after WAIT_TIME with no event. In that case neither
						// field is set, and the result below is CommonDrmError.UNKNOWN.
						latch.await(WAIT_TIME, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						// An interrupted wait still returns success if the rights were installed
						// in time; otherwise it returns TIMEOUT.
						if (mIsSuccessful) {
							return null;
						} else {
							return WidevineDrmError.TIMEOUT;
						}
					}

					if (mIsSuccessful) {
						return null;
					} else {
						// Zero means no error event arrived, as after a timeout. A non-zero
						// DrmErrorEvent type is kept inside the WidevineDrmError.
						if (mErrorType != 0){
							error = new WidevineDrmError(WidevineDrmError.TYPE_RIGHTS_INSTALL_FAILED, mErrorType);
						} else {
							error = CommonDrmError.UNKNOWN;
						}
					}
				} else {
					// A failing status code returned by acquireRights is reported with that code,
					// without waiting.
					error = new WidevineDrmError(CommonDrmError.TYPE_INIT_FAILED, result);
				}
			} finally {
				// Runs on every path, including the early returns above, so the client keeps no
				// listener tied to this call's latch.
				drmManager.setOnInfoListener(null);
				drmManager.setOnErrorListener(null);
			}
		} else {
			error = CommonDrmError.NOT_SUPPORTED;
		}
		return error;
	}

	private int acquireRights(DrmManagerClient drmManager, int appVersion, int contentId, String url, String deviceId, String session) {
		// User data is the session, content id and app version joined by semicolons. For example,
		// session abc, content 42 and version 7 give abc;42;7.
		String optData = new StringBuilder().append(session).append(";")
				.append(contentId).append(";")
				.append(appVersion).toString();
		// the session part of optData is left out of the log
		Log.d("WVM", "OptData for content " + contentId + ", version " + appVersion);

		// Rights-acquisition request for the video/wvm type, carrying license server, portal,
		// asset URL, device id and user data. The value returned is the client's immediate status
		// code, which initDrm checks against ERROR_NONE.
		final DrmInfoRequest drmInfoRequest = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, "video/wvm");
		drmInfoRequest.put(KEY_SERVER, "https://license.example/getemms/");
		drmInfoRequest.put(KEY_PORTAL, "YOUR_PORTAL_ID");
		drmInfoRequest.put(KEY_ASSET_URI, url);
		drmInfoRequest.put(KEY_DEVICE_ID, deviceId);
		drmInfoRequest.put(KEY_USER_DATA, optData);

		return drmManager.acquireRights(drmInfoRequest);
	}
}
