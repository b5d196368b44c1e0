/*
 * Base activity that wraps each subclass's base context with Calligraphy on attach, so all share
 * the same font-wrapped context.
 */
package com.dy.sport.brand.activity;

import android.content.Context;

import cc.sdkutil.view.v4.CCBaseFragmentActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SportBaseActivity extends CCBaseFragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }
}
