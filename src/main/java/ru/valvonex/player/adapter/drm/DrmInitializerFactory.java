/*
 * Chooses a DrmInitializer for a video from its content format name. An unrecognised format gets
 * an initializer that always reports TYPE_NOT_SUPPORTED. Widevine-family formats get a new
 * WidevineDrmInitializer built from the context, package version, content id, session and device
 * id. HlsVcas gets null, and every other known format gets a shared initializer that reports
 * success.
 */
package ru.valvonex.player.adapter.drm;

import android.content.Context;

import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.BaseWidevine;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.HlsVcas;
import ru.valvonex.player.error.CommonDrmError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.utils.Assert;

public class DrmInitializerFactory {

	/**
	 * Shared stateless instances, so one object serves every call.
	 */
	private static final DrmInitializer SUCCESS_INITIALIZER = new DrmInitializer() {

		@Override
		public PlayerError initDrm(String url) {
			return null;
		}
	};

	private static final DrmInitializer FAIL_INITIALIZER = new DrmInitializer() {

		@Override
		public PlayerError initDrm(String url) {
			return new CommonDrmError(CommonDrmError.TYPE_NOT_SUPPORTED);
		}
	};

	public static DrmInitializer getInitializerByType(Context context, int packageVersion, int contentId, VideoUrl videoUrl, String session, String deviceId) {
		Assert.assertNotNull(videoUrl);
		final ContentFormat contentFormat = ContentFormat.fromName(videoUrl.contentFormat);
		final DrmInitializer drmInitializer;

		if (contentFormat != null) {
			if (contentFormat instanceof HlsVcas) {
				drmInitializer = null;
			} else if (contentFormat instanceof BaseWidevine) {
				drmInitializer = new WidevineDrmInitializer(context, packageVersion, contentId, session, deviceId);
			} else {
				drmInitializer = SUCCESS_INITIALIZER;
			}
		} else {
			drmInitializer = FAIL_INITIALIZER;
		}

		return drmInitializer;
	}
}
