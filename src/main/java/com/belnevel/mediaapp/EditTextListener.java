package com.belnevel.mediaapp;

import com.belnevel.symphony.OnEditTextListener;

/**
 * LoginActivity hears afterTextChanged of its fields through this, together with the field that
 * changed. The method is the symphony layer's onAfterTextChanged(EditText, Editable).
 */
public interface EditTextListener extends OnEditTextListener
{
}
