/*
 * Hosts the agreement screen in its own Activity. The static show stores the MainActivity in a
 * static field and starts this Activity with the pointer, callback, layout choice, agreed flag and
 * link as Intent extras. onCreate reads them back, sets the phone or tablet layout as content and
 * hands it to an Eula with a null root, so the Eula binds to that content and finishes this
 * Activity on hide. Back reports a cancel through the callback before the default handling closes
 * the Activity.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kg.o.tv.R;

public class EulaActivity extends Activity
{

	private static EulaActivity mLastEulaActivity = null;
	private static MainActivity mLastMainActivity = null;

	private long mCppPointer = 0;
	private EulaCallback mEulaCallback = null;
	private boolean mIsPhone = false;
	private boolean mAlreadyAgreed = false;
	private String mEulaLink = null;

	private Eula mEula = null;

	public static void show(MainActivity mainActivity, long cppPointer, EulaCallback eulaCallback, boolean isPhone, boolean alreadyAgreed, String eulaLink)
	{
		// onCreate reads this static field, so it has to be set before startActivity runs, and the
		// MainActivity does not travel in the Intent.
		mLastMainActivity = mainActivity;

		Intent createActivity = new Intent(mainActivity, EulaActivity.class);
        createActivity.putExtra("CppPointer", new Long(cppPointer));
		// The callback travels as a Serializable extra, so onCreate receives a copy carrying the
		// same pointer value.
		createActivity.putExtra("EulaCallback", eulaCallback);
		createActivity.putExtra("IsPhone", new Boolean(isPhone));
		createActivity.putExtra("AlreadyAgreed", new Boolean(alreadyAgreed));
		createActivity.putExtra("EulaLink", eulaLink);

        mainActivity.startActivity(createActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Keys must match those written in show; the casts unbox, so a missing extra ends in
		// NullPointerException.
		mCppPointer = (Long)getIntent().getSerializableExtra("CppPointer");
		mEulaCallback = (EulaCallback)getIntent().getSerializableExtra("EulaCallback");
		mIsPhone = (Boolean)getIntent().getSerializableExtra("IsPhone");
		mAlreadyAgreed = (Boolean)getIntent().getSerializableExtra("AlreadyAgreed");
		mEulaLink = (String)getIntent().getSerializableExtra("EulaLink");

        if (mIsPhone)
        {
            setContentView(R.layout.com_tangible_games_eula_phone);
        }
        else
        {
		    setContentView(R.layout.com_tangible_games_eula);
        }

		// mLastMainActivity supplies the localized strings for the header and buttons.
		mEula = new Eula(this, mLastMainActivity);
        mEula.show(null, mEulaCallback, mIsPhone, mAlreadyAgreed, mEulaLink);
	}

	@Override
	public void onBackPressed()
	{
		// Back answers as the cancel (close) button does, so the engine hears the outcome.
		if (mEulaCallback != null)
		{
			mEulaCallback.onEulaCancel();
		}
		super.onBackPressed();
	}

}
