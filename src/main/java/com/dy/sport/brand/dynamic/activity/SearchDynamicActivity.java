/*
 * The keyboard search action and the search button both go through one method, which checks the
 * keyword before the results screen opens.
 */
package com.dy.sport.brand.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.view.dynamic.IconCenterEditText;

/**
 * Search box for dynamics: the keyboard's search action or the search button opens
 * SearchResultActivity with the keyword under "KEY".
 */
public class SearchDynamicActivity extends SportSwipBackActivity {

    @CCInjectRes(R.id.search_dynamic_edit_key)
    private IconCenterEditText mEditKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dynamic);
        // Hooks the edit text's own search callback, so the keyboard's search key behaves exactly
        // like the button.
        mEditKey.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                search();
            }
        });
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_back, R.id.search_dynamic_btn_search})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_dynamic_btn_search:
                search();
                break;
        }
    }

    private void search() {
        // Concatenating with "" turns the Editable into a String. Trimming makes spaces-only input
        // count as empty, so "  " shows the prompt instead of searching.
        String key = ("" + mEditKey.getText()).trim();
        if (TextUtils.isEmpty(key)) {
            CCToastUtil.showShort(this, "请输入查找的关键字");
            return;
        }
        // This activity is not finished, so returning from the results shows the box with the
        // keyword still typed, ready for another search.
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("KEY", key);
        startActivity(intent);
    }
}
