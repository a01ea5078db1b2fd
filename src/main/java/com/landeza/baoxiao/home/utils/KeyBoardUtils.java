/*
 * Opens and hides the soft keyboard for an input field.
 */
package com.landeza.baoxiao.home.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘开关
 */
public class KeyBoardUtils {

    /**
     * 让输入框取得焦点并弹出软键盘
     */
    public static void openKeyboard(EditText editText, Context context) {
        // Focus comes first, because showSoftInput acts on the view that has input focus.
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 收起输入框的软键盘
     */
    public static void closeKeyboard(EditText editText, Context context) {
        // Uses the field's window token; if the field isn't attached to a window the token is null
        // and nothing is hidden.
        imm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
