/*
 * Collects free-text feedback, keeps a remaining-character counter in step with the typed text,
 * and posts the text with the current user's id. Views are filled in by the CCInjectRes
 * annotations before onCreate uses them. onClick is wired through CCInjectEvent for the back and
 * submit ids rather than through explicit listeners. On success the server's message is shown as a
 * toast; failures are not handled.
 */
package com.dy.sport.brand.setting.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.util.EditWatcher;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedBackActivity extends SportSwipBackActivity{
	@CCInjectRes(R.id.feedback_edit_content)private EditText mContentView;
	@CCInjectRes(R.id.feedback_text_counter)private TextView mCountView;
	@CCInjectRes(R.id.feedback_submit)private Button mSubmitFeedback;
	/**
	 * Budget the counter subtracts from; 35 typed characters show "+ 165". Nothing clamps the
	 * value, so 210 characters show "+ -10".
	 */
	private int countValue = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback_layout);
		mContentView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the whole text after the edit, so the count always reflects total length,
				// not just the inserted characters.
				mCountView.setText("+ " + (countValue - s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// EditWatcher is handed the submit button and the content field; any coupling between them
		// is in its own code.
		new EditWatcher(mSubmitFeedback, mContentView);
	}
	@CCInjectEvent(clazz = View.OnClickListener.class,value = {R.id.btn_back_layout,R.id.feedback_submit})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;
		case R.id.feedback_submit:
			submitFeedback();
			break;
		default:
			break;
		}
	}
	private void submitFeedback(){
	    String content = mContentView.getText().toString();		
		RequestParams params = new RequestParams("https://api.fitapp.example:9981/app/user/feedBack");
		// Concatenating "" turns whatever getUserId returns into a String body parameter.
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId()+"");
		params.addBodyParameter("content",content+"");
		x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this,true,false) {

			@Override
			public void loaded(String result) throws JSONException {
				// The response is parsed into MsgBean only on the success path, and its msg
				// becomes the toast text.
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(FeedBackActivity.this,msg.getMsg());
			}
			
			@Override
			public void failed(String result) {
			
			}
		});
	}
}
