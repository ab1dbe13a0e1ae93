/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.drm.ExoMediaDrm): the request types its callbacks get. */
package com.google.android.exoplayer2.drm;

/**
 * Only the two request types, without ExoMediaDrm's session and key methods.
 */
public interface ExoMediaDrm {

    final class KeyRequest {
        private final byte[] data;
        private final String defaultUrl;

        public KeyRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }

    final class ProvisionRequest {
        private ProvisionRequest() {
        }
    }
}
