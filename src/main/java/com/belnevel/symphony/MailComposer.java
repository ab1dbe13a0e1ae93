/*
 * Builds an ACTION_SEND email intent from the recipients, subject and body given at construction,
 * and shows it through a chooser titled with mAppSelector. Show registers this object with the
 * activity through startWaitingMailComposerResult, then starts the chooser for a result under
 * REQUEST_CODE. Hide closes that activity by the same code. OnMailComposingFinished passes the
 * stored native pointer back to native code.
 */
package com.belnevel.symphony;

import android.content.Intent;
import android.text.Html;

public class MailComposer {

  /**
   * Show uses this code when starting the chooser and Hide uses it to finish it, so the two must
   * stay the same.
   */
  public static int REQUEST_CODE = 335533;

  /**
   * Opaque handle that is never read on the Java side; it is only handed back to native code when
   * composing finishes.
   */
  private long mCppPointer = 0;

  private SymphonyActivity mActivity = null;
  private String mAppSelector = null;
  private String[] mToArray = null;
  private String[] mCcArray = null;
  private String[] mBccArray = null;
  private String mSubject = null;
  private String mBody = null;
  private boolean mIsBodyHtml = false;

  public MailComposer(
    long aCppPointer,
    SymphonyActivity aActivity,
    String aAppSelector,
    String[] aToArray,
    String[] aCcArray,
    String[] aBccArray,
    String aSubject,
    String aBody,
    boolean aIsBodyHtml
  ) {
    mCppPointer = aCppPointer;
    mActivity = aActivity;
    mAppSelector = aAppSelector;
    mToArray = aToArray;
    mCcArray = aCcArray;
    mBccArray = aBccArray;
    mSubject = aSubject;
    mBody = aBody;
    mIsBodyHtml = aIsBodyHtml;
  }

  public void Show() {
    Intent emailIntent = new Intent(Intent.ACTION_SEND);

    // Null or empty arrays and strings are skipped, so the intent carries only the extras that
    // have content.
    if (mToArray != null && mToArray.length > 0) {
      emailIntent.putExtra(Intent.EXTRA_EMAIL, mToArray);
    }

    if (mCcArray != null && mCcArray.length > 0) {
      emailIntent.putExtra(Intent.EXTRA_CC, mCcArray);
    }

    if (mBccArray != null && mBccArray.length > 0) {
      emailIntent.putExtra(Intent.EXTRA_BCC, mBccArray);
    }

    if (mSubject != null && !mSubject.isEmpty()) {
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
    }

    if (mBody != null && !mBody.isEmpty()) {
      // An HTML body is converted by Html.fromHtml into styled text and typed text/html; a plain
      // or missing body uses message/rfc822.
      if (mIsBodyHtml) {
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mBody));
      } else {
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_TEXT, mBody);
      }
    }
    else
    {
      emailIntent.setType("message/rfc822");
    }

    // Registration happens before the chooser starts, so the activity already holds this composer
    // when the result arrives.
    mActivity.startWaitingMailComposerResult(this);
    mActivity.startActivityForResult(
                                  Intent.createChooser(emailIntent, mAppSelector),
                                  REQUEST_CODE);
  }

  public void Hide() {
    mActivity.finishActivity(REQUEST_CODE);
  }

  public void OnMailComposingFinished() {
    OnMailComposingFinished(mCppPointer);
  }

  private native void OnMailComposingFinished(long aCppPointer);
}
