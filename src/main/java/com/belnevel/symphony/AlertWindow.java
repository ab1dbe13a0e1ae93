/*
 * Shows a modal Android dialog whose title, message and button set are fixed at construction, and
 * reports the pressed button to native code. The owner constructs it, sets a nonzero handle with
 * setCppPointer, then calls show(). show() posts the dialog building to the UI thread, and each
 * button listener passes a BUTTON_ code to onButtonClicked, which forwards it with the stored
 * handle to the native OnButtonClicked. The handle is shared between the caller's thread and the
 * UI thread and guarded by the object's monitor, so setting it to zero stops later clicks from
 * reaching native code.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertWindow {

    private static final String LOG_TAG = "SymphonyJava";

    /**
     * Dialog layouts chosen by mWindowType; the caller passes these numbers in, so each value must
     * keep its number, and each case in show() builds the buttons for one of them.
     */
    private static final int ALERT_OK = 0;
    private static final int ALERT_OK_CANCEL = 1;
    private static final int ALERT_YES_NO = 2;
    private static final int ALERT_YES_NO_CANCEL = 3;
    private static final int ALERT_ABORT_RETRY_IGNORE = 4;
    private static final int ALERT_RETRY_CANCEL = 5;
    private static final int ALERT_EX_ALLOW_DONTALLOW = 6;
    private static final int ALERT_EX_CONTINUE = 7;
    private static final int ALERT_EX_CANCEL_CONTINUE = 8;
    private static final int ALERT_EX_RETRY_CONTINUE = 9;
    private static final int ALERT_EX_CANCEL_ENABLE = 10;
    private static final int ALERT_EX_DISABLE_CONTINUE = 11;
    private static final int ALERT_EX_LATER_OKAY = 12;

    /**
     * Codes handed to native code on a click; a layout may reuse a code from another layout, e.g.
     * ALERT_EX_LATER_OKAY reports BUTTON_OK for its Okay button.
     */
    private static final int BUTTON_OK = 0;
    private static final int BUTTON_CANCEL = 1;
    private static final int BUTTON_YES = 2;
    private static final int BUTTON_NO = 3;
    private static final int BUTTON_ABORT = 4;
    private static final int BUTTON_RETRY = 5;
    private static final int BUTTON_IGNORE = 6;
    private static final int BUTTON_EX_ALLOW = 7;
    private static final int BUTTON_EX_DONTALLOW = 8;
    private static final int BUTTON_EX_CONTINUE = 9;
    private static final int BUTTON_EX_ENABLE = 10;
    private static final int BUTTON_EX_DISABLE = 11;
    private static final int BUTTON_EX_LATER = 12;

    /**
     * Set once by the constructor and read only when the UI thread builds the dialog.
     */
    private Activity mActivity = null;
    private String mMessage = null;
    private String mTitle = null;
    private int mWindowType = 0;

    /**
     * Native handle that receives clicks; 0 means no receiver, and onButtonClicked then drops the
     * click.
     */
    private int mCppPointer = 0;

    /**
     * Only stores the arguments; nothing is shown until show() is called, and the window type is
     * not checked here.
     */
    public AlertWindow(Activity activity, String message, String title, int windowType)
    {
        mActivity = activity;
        mMessage = message;
        mTitle = title;
        mWindowType = windowType;
    }

    /**
     * Takes the same monitor that onButtonClicked holds across the native call, so once this
     * returns with 0 no click in progress is still using the old handle and no later click reaches
     * it.
     */
    public void setCppPointer(int cppPointer)
    {
        synchronized(this)
        {
            mCppPointer = cppPointer;
        }
    }

    /**
     * Asynchronous: returns at once, and the dialog appears when the UI thread runs the posted
     * Runnable.
     */
    public void show()
    {
        final Activity activity = mActivity;
        // Inside the anonymous Runnable and listeners, this refers to those inner objects, so the
        // outer instance is captured here for the click callbacks.
        final AlertWindow window = this;
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Title, message and type are read here on the UI thread when the Runnable runs,
                // not at the moment show() was called.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(mTitle);
                alertDialog.setMessage(mMessage);
                // Labels go into the builder's positive, neutral and negative slots in a fixed
                // order that does not follow their meaning, e.g. for OK/Cancel the positive slot
                // holds Cancel. A type outside 0 to 12 matches no case and the dialog gets no
                // buttons.
                switch (mWindowType)
                {
                    // One Ok button reporting BUTTON_OK (0).
                    case ALERT_OK:
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_OK);
                            }
                        });
                        break;
                    // Positive slot Cancel reports BUTTON_CANCEL (1); negative slot Ok reports
                    // BUTTON_OK (0).
                    case ALERT_OK_CANCEL:
                        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_OK);
                            }
                        });

                        break;

                    // Positive slot No reports BUTTON_NO (3); negative slot Yes reports BUTTON_YES
                    // (2).
                    case ALERT_YES_NO:
                        alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_NO);
                            }
                        });
                        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_YES);
                            }
                        });
                        break;

                    // Three buttons: Cancel in the positive slot, No in the neutral slot, Yes in
                    // the negative slot.
                    case ALERT_YES_NO_CANCEL:
                        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                        alertDialog.setNeutralButton("No", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_NO);
                            }
                        });
                        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_YES);
                            }
                        });
                        break;

                    // Ignore positive, Retry neutral, Abort negative, each reporting its own code
                    // (6, 5, 4).
                    case ALERT_ABORT_RETRY_IGNORE:
                        alertDialog.setPositiveButton("Ignore", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_IGNORE);
                            }
                        });
                        alertDialog.setNeutralButton("Retry", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_RETRY);
                            }
                        });
                        alertDialog.setNegativeButton("Abort", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_ABORT);
                            }
                        });
                        break;
                    // Cancel positive (1), Retry negative (5).
                    case ALERT_RETRY_CANCEL:
                        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                        alertDialog.setNegativeButton("Retry", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_RETRY);
                            }
                        });

                        break;

                    // Don't Allow positive reports BUTTON_EX_DONTALLOW (8); Allow negative reports
                    // BUTTON_EX_ALLOW (7).
                    case ALERT_EX_ALLOW_DONTALLOW:
                        alertDialog.setPositiveButton("Don't Allow", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_DONTALLOW);
                            }
                        });
                        alertDialog.setNegativeButton("Allow", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_ALLOW);
                            }
                        });

                        break;

                    // One Continue button reporting BUTTON_EX_CONTINUE (9).
                    case ALERT_EX_CONTINUE:
                        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_CONTINUE);
                            }
                        });

                        break;

                    // Cancel reports the shared BUTTON_CANCEL, Continue reports
                    // BUTTON_EX_CONTINUE.
                    case ALERT_EX_CANCEL_CONTINUE:
                        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                        alertDialog.setNegativeButton("Continue", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_CONTINUE);
                            }
                        });

                        break;

                    // Retry reuses BUTTON_RETRY from the standard set; Continue reports
                    // BUTTON_EX_CONTINUE.
                    case ALERT_EX_RETRY_CONTINUE:
                        alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_RETRY);
                            }
                        });
                        alertDialog.setNegativeButton("Continue", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_CONTINUE);
                            }
                        });

                        break;

                    // Cancel positive reports BUTTON_CANCEL; Enable negative reports
                    // BUTTON_EX_ENABLE (10).
                    case ALERT_EX_CANCEL_ENABLE:
                        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                        alertDialog.setNegativeButton("Enable", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_ENABLE);
                            }
                        });

                        break;

                    // Disable positive reports BUTTON_EX_DISABLE (11); Continue negative reports
                    // BUTTON_EX_CONTINUE.
                    case ALERT_EX_DISABLE_CONTINUE:
                        alertDialog.setPositiveButton("Disable", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_DISABLE);
                            }
                        });
                        alertDialog.setNegativeButton("Continue", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_CONTINUE);
                            }
                        });

                        break;

                    // Later reports BUTTON_EX_LATER (12); Okay reports the plain BUTTON_OK code
                    // rather than a code of its own.
                    case ALERT_EX_LATER_OKAY:
                        alertDialog.setPositiveButton("Later", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_EX_LATER);
                            }
                        });
                        alertDialog.setNegativeButton("Okay", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                window.onButtonClicked(BUTTON_OK);
                            }
                        });

                        break;
                }
                // Back presses and outside taps cannot dismiss the dialog, so it closes through a
                // button press, which goes through onButtonClicked.
                alertDialog.setCancelable(false);

                alertDialog.show();
            }
        });
    }

    /**
     * Called on the UI thread from a listener. The monitor is held across the native call so
     * setCppPointer cannot change the handle mid-call. Example: pressing Yes in ALERT_YES_NO
     * passes 2.
     */
    public void onButtonClicked(int button)
    {
        synchronized (this)
        {
            if (mCppPointer != 0)
            {
                OnButtonClicked(mCppPointer, button);
            }
        }
    }

    /**
     * Implemented in native code; receives the handle last given to setCppPointer and the BUTTON_
     * code.
     */
    private native void OnButtonClicked(int cppPointer, int button);
}
