/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.dash.manifest.DashManifestParser): a type only; the manifest is not parsed. */
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public class DashManifestParser implements ParsingLoadable.Parser<DashManifest> {
    public DashManifestParser(String contentId) {
    }
}
