// Stand-in for Google Play services (cast framework): the mini controller, a fragment that shows nothing.
package com.google.android.gms.cast.framework.media.widget;

import android.support.v4.app.Fragment;

public class MiniControllerFragment extends Fragment {
}
