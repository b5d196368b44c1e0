/*
 * Base class for secondary screens. It adds an InputMethodManager, ready after super.onCreate, for
 * subclasses that show or hide the soft keyboard.
 */
package com.dy.sport.brand.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

/**
 * 二级页面基类
 */
public class SportSwipBackActivity extends SportBaseActivity {

    protected InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
