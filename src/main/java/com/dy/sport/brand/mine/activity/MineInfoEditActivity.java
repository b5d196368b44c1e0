/*
 * Single-field text editor that returns the entered text to the screen that started it. The caller
 * passes a title, a hint, the starting content and a count. A positive count caps the input
 * length, shows the characters left as "+ n", and above 10 makes the input box taller. Save
 * returns RESULT_OK with a content extra, and only for non-empty text. Back finishes without a
 * result, so the caller sees a cancel.
 */
package com.dy.sport.brand.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportSwipBackActivity;

import org.xutils.common.util.DensityUtil;

public class MineInfoEditActivity extends SportSwipBackActivity {

    /** 头标题 */
    @CCInjectRes(value = R.id.title_text_view)
    private TextView mTitleView;

    /** 内容输入区域 */
    @CCInjectRes(value = R.id.mine_edit_content)
    private EditText mEditContentView;

    /** 字符计数 */
    @CCInjectRes(value = R.id.mine_text_counter)
    private TextView mCountView;
    /**
     * The character limit comes from the intent. It is 0 when absent, which turns off both the
     * limit and the counter.
     */
    private int countValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_info_edit_layout);

        String titleStr = getIntent().getStringExtra("title");
        mTitleView.setText(titleStr);

        countValue = getIntent().getIntExtra("count", 0);
        if (countValue > 0){
            //字符输入长度限制
            InputFilter[] filters = {new InputFilter.LengthFilter(countValue)};
            mEditContentView.setFilters(filters);
        }

        String viewhint = getIntent().getStringExtra("hint");
        mEditContentView.setHint(viewhint);

        String contentStr = getIntent().getStringExtra("content");
        mEditContentView.setText(contentStr);
        Editable etext = mEditContentView.getText();
        // Puts the cursor after the existing text so typing continues at the end.
        Selection.setSelection(etext, etext.length());

        if (countValue > 0) {
            // For example, count 10 with content "Tom" shows "+ 7".
            mCountView.setText("+ " + (countValue - ("" + mEditContentView.getText()).length()));
            // With a count of 42 the box is set to 60dp. With a count of 10 it keeps its layout
            // height.
            if (countValue > 10){
                int dpvalue = DensityUtil.dip2px(60);
                ViewGroup.LayoutParams lp = mEditContentView.getLayoutParams();
                lp.height = dpvalue;
                mEditContentView.setLayoutParams(lp);
            }
            mEditContentView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recomputes the remaining count after every change. The length filter stops
                    // the text from growing past the limit.
                    mCountView.setText("+ " + (countValue - s.length()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_back_layout,
                                                            R.id.save_layout})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.save_layout:
                String content = mEditContentView.getText().toString();
                // Empty text is refused with a toast, so this screen cannot clear a field.
                if (!TextUtils.isEmpty(content)) {
                    Intent intent = new Intent();
                    intent.putExtra("content", content);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CCToastUtil.showShort(this, "请输入修改内容");
                }
                break;
        }
    }

}
