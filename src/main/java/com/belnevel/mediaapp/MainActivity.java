package com.belnevel.mediaapp;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnevel.symphony.SymphonyActivity;

/**
 * The launcher. It hosts the engine's views: the GL view the engine draws on, the video view
 * under it, and the layouts the SDK player and text inputs are added to. The other screens take
 * their localized strings from here.
 */
public class MainActivity extends SymphonyActivity {

    private FrameLayout mMainLayout = null;
    private View mGLView = null;
    private SurfaceView mVideoView = null;
    private TextureView mVideoTextureView = null;
    private View mDefaultFocusLayout = null;

    /**
     * "view" while the video is shown by a view of its own under the GL view (the SDK player's
     * layout) instead of being drawn by the engine; "textureView" while the video view is the
     * TextureView that VideoPlayerWithTextureView draws into.
     */
    private String mVideoOutputType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Resources.layout.com_tangible_games_main);

        mMainLayout = (FrameLayout) findViewById(Resources.id.MEDIAAPP_MAIN_LAYOUT);
        mGLView = findViewById(Resources.id.MEDIAAPP_OPENGL_VIEW);
        mVideoView = (SurfaceView) findViewById(Resources.id.MEDIAAPP_VIDEO_VIEW);
        mVideoTextureView = (TextureView) mMainLayout.findViewWithTag("videoTextureView");
        mDefaultFocusLayout = findViewById(Resources.id.MEDIAAPP_DEFAULT_FOCUS_LAYOUT);
    }

    @Override
    public View getGLView() {
        return mGLView;
    }

    @Override
    public View getVideoView() {
        return "textureView".equals(mVideoOutputType) ? mVideoTextureView : mVideoView;
    }

    @Override
    public ViewGroup getMainLayout() {
        return mMainLayout;
    }

    /**
     * A removed text input leaves no focused view, so the focus goes back to the default focus
     * layout and keys reach this activity again.
     */
    @Override
    public void onEditTextRemoved() {
        mDefaultFocusLayout.requestFocus();
    }

    public void setVideoOutputType(String type) {
        mVideoOutputType = type;
    }

    /**
     * The string resource named by key, or the key itself when there is none.
     */
    public String getLocalizedString(String key) {
        int id = getResources().getIdentifier(getPackageName() + ":string/" + key, null, null);
        return id != 0 ? getString(id) : key;
    }

    /**
     * Texts and hints in the tree that are keys of localized strings are replaced by the strings.
     */
    public void localizeAllStrings(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                localizeAllStrings((ViewGroup) view);
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                String localized = getLocalizedString(text);
                if (!localized.equals(text)) {
                    textView.setText(localized);
                }
                if (textView.getHint() != null) {
                    String hint = textView.getHint().toString();
                    localized = getLocalizedString(hint);
                    if (!localized.equals(hint)) {
                        textView.setHint(localized);
                    }
                }
            }
        }
    }
}
