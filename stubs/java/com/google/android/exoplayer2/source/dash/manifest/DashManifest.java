/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.dash.manifest.DashManifest): a type only; the manifest is not parsed. */
package com.google.android.exoplayer2.source.dash.manifest;

public class DashManifest {
}
