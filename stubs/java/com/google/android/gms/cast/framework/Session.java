// Stand-in for Google Play services (cast framework): a session with a receiver device.
package com.google.android.gms.cast.framework;

public abstract class Session {
}
