/*
 * Shows an agreement screen with a header, a web page and agree and cancel buttons, and reports
 * the choice to an EulaCallback. show either inflates its own layout into a given ViewGroup or,
 * with a null root, binds to views already set as the Activity's content. hide undoes show by
 * removing that view or, with no root, finishing the Activity. A click on either button fires the
 * matching callback and then hides. mIsShown turns a repeated show into a no-op returning false
 * until hide runs.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import kg.o.tv.R;

class Eula implements View.OnClickListener
{

    private Activity mActivity = null;
    private MainActivity mMainActivity = null;
	/**
	 * Set by show and cleared by hide, so each show must be paired with a hide before the screen
	 * can be shown again.
	 */
	private boolean mIsShown = false;
    private ViewGroup mRoot = null;
	/**
	 * Kept across show calls, so isPhone only picks the layout the first time a root is given.
	 */
	private View mMainView = null;
    private TextView mEulaHeaderText = null;
    private WebView mWebView = null;
	private Button mAgreeButton = null;
	private Button mCancelButton = null;
    private EulaCallback mEulaCallback = null;

    public Eula(Activity activity, MainActivity mainActivity)
    {
        mActivity = activity;
        mMainActivity = mainActivity;
    }

	@SuppressWarnings("deprecation")
	public boolean show(ViewGroup root, EulaCallback eulaCallback, boolean isPhone, boolean alreadyAgreed, String eulaLink)
	{
		boolean result = false;
		
		if (!mIsShown)
		{
            mRoot = root;
            mEulaCallback = eulaCallback;

			if (mRoot != null)
			{
				LayoutInflater inflater = mActivity.getLayoutInflater();
				if (mMainView == null)
				{
                    if (isPhone)
                    {
                        mMainView = inflater.inflate(R.layout.com_tangible_games_eula_phone, null);
                    }
                    else
                    {
                        mMainView = inflater.inflate(R.layout.com_tangible_games_eula, null);
                    }
                }
            }

			if (mRoot != null)
			{
			    mRoot.addView(mMainView);
            }

            if (mRoot != null)
            {
                mEulaHeaderText = (TextView)mMainView.findViewById(R.id.Eula_Header_Text);
            }
            else
            {
                // With a null root every lookup goes to the Activity's content view, which must
                // already contain these ids, as EulaActivity sets up in onCreate.
                mEulaHeaderText = (TextView)mActivity.findViewById(R.id.Eula_Header_Text);
            }

			if (mEulaHeaderText != null)
			{
			    mEulaHeaderText.setText(mMainActivity.getLocalizedString("subscription_rules_title"));
            }

			if (mRoot != null)
			{
				mWebView = (WebView) mMainView.findViewById(R.id.Eula_WebView);
			}
            else
			{
				mWebView = (WebView) mActivity.findViewById(R.id.Eula_WebView);
			}
            if (mWebView != null)
			{
                // Returning true after loadUrl keeps every clicked link inside this WebView
                // instead of leaving it to the system.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                mWebView.loadUrl(eulaLink);
            }

            if (mRoot != null)
            {
                mAgreeButton = (Button) mMainView.findViewById(R.id.Eula_Agree_Button);
            }
            else
            {
                mAgreeButton = (Button) mActivity.findViewById(R.id.Eula_Agree_Button);
            }
            if (mAgreeButton != null)
            {
                mAgreeButton.setText(mMainActivity.getLocalizedString("subscription_rules_agree"));
                mAgreeButton.setOnClickListener(this);
            }

			if (mRoot != null)
			{
				mCancelButton = (Button) mMainView.findViewById(R.id.Eula_Cancel_Button);
			}
            else
			{
				mCancelButton = (Button) mActivity.findViewById(R.id.Eula_Cancel_Button);
			}
			if (mCancelButton != null)
			{
                // An agreed user sees a close label instead of cancel, yet the click still reaches
                // onEulaCancel.
                if (alreadyAgreed)
                {
                    mCancelButton.setText(mMainActivity.getLocalizedString("subscription_rules_close"));
                }
                else
                {
                    mCancelButton.setText(mMainActivity.getLocalizedString("subscription_rules_cancel"));
                }
				mCancelButton.setOnClickListener(this);
			}
			
			// Agreeing again is not offered once agreement was given.
			if (alreadyAgreed) {
				if (mAgreeButton != null) {
					mAgreeButton.setVisibility(View.GONE);
				}
			}

			// Focus goes to the one button that stays visible, so key navigation starts on it.
			if (alreadyAgreed)
			{
				if (mCancelButton != null)
				{
					mCancelButton.requestFocus();
				}
			}
			else
			{
				if (mAgreeButton != null)
				{
					mAgreeButton.requestFocus();
				}
			}

			mIsShown = true;
			result = true;
		}
		
		return result;
	}
	
	public void hide()
	{
		if (mIsShown)
		{
			if (mRoot != null)
			{
				mRoot.removeView(mMainView);
			}
			else
			{
                // Without a root the screen is the whole Activity, so hiding means finishing it.
                mActivity.finish();
			}
			mIsShown = false;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Buttons are matched by identity; the callback runs before hide, so it sees the screen
		// still shown.
		if (v == mAgreeButton)
		{
            if (mEulaCallback != null)
            {
                mEulaCallback.onEulaAgree();
            }

            hide();
        }
		else if (v == mCancelButton)
		{
            if (mEulaCallback != null)
            {
                mEulaCallback.onEulaCancel();
            }
			
			hide();
		}
	}
}
