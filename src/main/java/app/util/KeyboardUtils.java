/*
 * Shows, hides or toggles the soft keyboard through InputMethodManager. Showing always passes
 * through showKeyboardAfter, which first requests focus for the EditText and stops if focus is
 * refused. It then shows the keyboard at once or posts that call after the delay. The toggle
 * methods show the keyboard for an EditText and toggle it through the input method otherwise.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */

public final class KeyboardUtils {

    public static int softInputShowFlag;

    public static int softInputHideFlag;

    /**
     * 一段时间以后, 自动弹出输入法
     */
    public static void showKeyboardAfter(EditText editText, int delay) {
        if (editText == null) {
            return;
        }

        // If the EditText can't take focus, nothing is shown and no delayed task is posted.
        boolean result = editText.requestFocus();
        if (!result) {
            return;
        }

        // 只在delay>0时才使用postDelayed
        if (delay > 0) {
            // postDelayed runs the task on the view's UI thread after delay milliseconds.
            editText.postDelayed(() -> {
                showKeyboardNow(editText);
            }, delay);
        } else {
            Context context = editText.getContext();
            InputMethodManager manager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(editText, 1);
        }

    }

    /**
     * 一段时间之后, 输入法自动toggle
     */
    public static void toggleKeyboardAfter(View view, long delay) {
        // For an EditText the delay is ignored and the keyboard is requested immediately.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            showKeyboardAfter(editText, 0);
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Context context = view.getContext();
                    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(0, 1);
                }
            }, delay);
        }
    }

    /**
     * 立即弹出输入法
     */
    private static void showKeyboardNow(EditText editText) {
        Context context = editText.getContext();
        InputMethodManager manager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 1);
    }

    public static void hideKeyboard(View view) {

        Context context = view.getContext();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token selects the window whose input method is hidden.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleKeyboard(View view) {
        // Makes the same choice as toggleKeyboardAfter, but with no delay for views that are not
        // EditText.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            showKeyboardAfter(editText, 0);
        } else {
            Context context = view.getContext();
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, 1);
        }
    }

    public static void showKeyboard(EditText editText) {
        showKeyboardAfter(editText,  0);
    }

}
