/*
 * Checks that a TextInput created on the engine thread adds an edit view to the activity's main
 * layout, and that typing, the Go action and the Back key on that view reach the engine as
 * recorded native calls, while setters called from the engine side do not. Engine.calls() keeps
 * every recorded call in order, so Engine.clear() runs before each phase that checks names. The
 * first test follows one input through show, focus, typing, setters, hide and destroy, checking
 * the layout's child count and focus after each step. The second test checks that a view whose
 * input was destroyed reports nothing.
 */
package com.belnevel.symphony;

import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.belnevel.mediaapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import engine.Engine;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

    @Test
    public void textInputTakesTypingOverTheMainLayout() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        FrameLayout layout = (FrameLayout) main.getMainLayout();
        // Child count before show: the new edit view lands at this index, and the count must come
        // back to this value after hide or destroy.
        int children = layout.getChildCount();

        TextInput input = onEngineThread(() -> new TextInput(77, main, TextInput.INPUT_TYPE_NORMAL,
                TextInput.AUTO_CORRECTION_MODE_NO, TextInput.AUTO_CAPITALIZATION_MODE_NO,
                new TextInputFontDesc("sans-serif", 24, 0xFF000000, 0xFF808080),
                new TextInputKeyboardDesc(TextInputKeyboardDesc.KEYBOARD_TYPE_EMAIL, TextInputKeyboardDesc.RETURN_KEY_GO),
                "E-mail", 10, 20, 300, 40));
        // The block returns null only because onEngineThread is used with a result-returning call
        // here; show sets the initial text before focus raises the keyboard.
        onEngineThread(() -> { input.show("ann@"); input.focus(false); return null; });

        MyEditText edit = (MyEditText) layout.getChildAt(children);
        assertEquals("ann@", edit.getText().toString());
        assertEquals("E-mail", edit.getHint().toString());
        assertEquals(24f, edit.getTextSize(), 0f);
        // The email keyboard type must produce the text class combined with the email-address
        // variation, not the plain text class.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType());
        assertTrue(edit.hasFocus());
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Text set by show must not count as a user change.
        assertTrue(Engine.calls("TextInput.onAfterTextChangedNative").isEmpty());

        Engine.clear();
        edit.append("mail.example");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Only the ACTION_UP event of KEYCODE_BACK is sent, which is enough for the back callback.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One append produces the format callback and then the after-change callback; Go and Back
        // follow in the order they were sent.
        assertEquals(Arrays.asList("TextInput.onFormatTextNative", "TextInput.onAfterTextChangedNative",
                "TextInput.onEnterKeyNative", "TextInput.onKeyboardBackNative"), names());
        assertEquals(Collections.<Object>singletonList("ann@mail.example"), Engine.calls().get(0).args);
        assertEquals("ann@mail.example", input.getText());

        Engine.clear();
        onEngineThread(() -> {
            input.setText("bob@example.org");
            input.setPlaceholderText("Login");
            input.position(30, 40, 200, 50);
            return null;
        });
        assertEquals("bob@example.org", edit.getText().toString());
        assertEquals("Login", edit.getHint().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(Arrays.asList(30, 40, 200, 50), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        // setText, setPlaceholderText and position change the view without recording any native
        // call.
        assertTrue("setText is not typing", names().isEmpty());

        onEngineThread(() -> { input.hide(); return null; });
        // hide removes the view, so the count drops back to the value taken before show.
        assertEquals(children, layout.getChildCount());
        // Once the edit view is removed, focus must move to defaultFocusLayout.
        assertTrue("MainActivity.onEditTextRemoved", main.findViewById(kg.o.tv.R.id.defaultFocusLayout).hasFocus());

        // destroy right after show, without hide, must also remove the view and move focus back.
        onEngineThread(() -> { input.show(""); input.destroy(); return null; });
        assertEquals(children, layout.getChildCount());
        assertTrue(main.findViewById(kg.o.tv.R.id.defaultFocusLayout).hasFocus());
    }

    @Test
    public void keysOfAnEditTextNoLongerShownAreIgnored() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        TextInput input = onEngineThread(() -> new TextInput(78, main, TextInput.INPUT_TYPE_PASSWORD,
                TextInput.AUTO_CORRECTION_MODE_NO, TextInput.AUTO_CAPITALIZATION_MODE_NO,
                new TextInputFontDesc("", 20, 0xFF000000, 0xFF808080),
                new TextInputKeyboardDesc(TextInputKeyboardDesc.KEYBOARD_TYPE_DEFAULT, TextInputKeyboardDesc.RETURN_KEY_DONE),
                "Password", 0, 0, 300, 40));
        onEngineThread(() -> { input.show(""); return null; });
        // The view show just added is the last child of the main layout.
        MyEditText edit = (MyEditText) main.getMainLayout().getChildAt(main.getMainLayout().getChildCount() - 1);
        // The test keeps this view reference after destroy, so it can still feed events to it.
        onEngineThread(() -> { input.destroy(); return null; });

        Engine.clear();
        edit.append("secret");
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Once the input is destroyed, typing and Back on its old view record nothing.
        assertTrue(names().isEmpty());
    }

    /**
     * Names of the recorded engine calls, in the order they were recorded.
     */
    private static java.util.List<String> names() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Engine.Call call : Engine.calls()) {
            names.add(call.name);
        }
        return names;
    }
}
