/*
 * Lets the user publish a dynamic post made of a cropped photo, text counted against 200
 * characters, at most two tags, a venue and an optional share platform. onCreate reads the image
 * and the optional venue from the intent, fetches the tags, fetches the user's venues when no
 * venue was passed, and wires the listeners. The complete button either opens the venue dialog,
 * whose listener then calls publishDynamic, or calls publishDynamic directly. On success a locally
 * built DynamicBean is broadcast to observers and doShare hands the post to the chosen platform.
 * The tag checkboxes and TagEditText share checkedCount, and the three share boxes share
 * checkedId.
 */
package com.dy.sport.brand.dynamic.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;
import com.dy.sport.brand.dynamic.bean.DynamicTagBean;
import com.dy.sport.brand.mine.bean.VenueBean;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.util.SportSharePreference;
import com.dy.sport.brand.view.dynamic.ShareVenueDialog;
import com.dy.sport.brand.view.dynamic.TagEditText;
import com.dy.sport.brand.view.dynamic.WordWrapView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DynamicPublishActivity extends SportSwipBackActivity {

    @CCInjectRes(R.id.dynamic_publish_edit_content)
    private TagEditText mEditContent;
    @CCInjectRes(R.id.dynamic_publish_text_count)
    private TextView mTextCount;
    @CCInjectRes(R.id.dynamic_publish_frame_guide)
    private FrameLayout mFrameGuide;
    @CCInjectRes(R.id.dynamic_wrap_tag_container)
    private WordWrapView mWrapView;
    @CCInjectRes(R.id.dynamic_publish_image_photo)
    private ImageView mImagePhoto;

    @CCInjectRes(R.id.dynamic_publish_share_check_wx)
    private CheckBox mCheckWX;
    @CCInjectRes(R.id.dynamic_publish_share_check_qq)
    private CheckBox mCheckQQ;
    @CCInjectRes(R.id.dynamic_publish_share_check_sina)
    private CheckBox mCheckSina;

    /**
     * Number of tags currently inserted into the text. It is raised by CheckChangedListener and
     * lowered both there and by the editor's onDelete callback, and it is capped at MAX_CHECKED.
     */
    private int checkedCount = 0;
    private final int MAX_CHECKED = 2;

    /**
     * View id of the one share checkbox that is selected, or -1 when none is. doShare returns
     * without sharing when it is -1.
     */
    private int checkedId = -1;

    private ProgressDialog mDialog;

    private ShareVenueDialog mVenueDialog;

    /**
     * Required intent extra. onCreate and publishDynamic dereference it without a null check, so
     * the activity cannot start without it.
     */
    private DynamicImageBean mImageBean;
    private VenueBean mVenue;


    /**
     * True when the intent carried no venue. In that case the complete button opens mVenueDialog,
     * so that mVenue is set before publishDynamic reads it.
     */
    private boolean mPickVenue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar on API 14 and above. Older versions skip the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_dynamic_publish);
        mImageBean = (DynamicImageBean) this.getIntent().getSerializableExtra(PhotoCutActivity.DYNAMIC_IMG);
        mVenue = (VenueBean) getIntent().getSerializableExtra("venue");
        ImageLoader.getInstance().displayImage(mImageBean.getThumbnail(), mImagePhoto);
        mEditContent.setOnDeleteListener(new TagEditText.OnDeleteTagListener() {
            @Override
            public void onDelete(DynamicTagBean bean) {
                // Keeps the tag limit in step when a tag is removed by editing the text rather
                // than by unchecking its box.
                checkedCount--;
            }
        });
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在发布动态,请稍候...");
        mDialog.setTitle("");
        // Reads the extra again instead of testing mVenue. Both give the same result, because
        // mVenue was just taken from this extra.
        mPickVenue = this.getIntent().getSerializableExtra("venue") == null;
        // The tag request is sent for every entry path. The venue request below is sent only when
        // a venue must be picked.
        getTags();
        if (mPickVenue) {
            mVenueDialog = new ShareVenueDialog(this);
            mVenueDialog.setClickListener(mShareListener);
            getVenues();
        }
        // The guide overlay shows on the first visit and stays hidden once the got button has
        // stored false under this key.
        if (SportSharePreference.getPrefBoolean(this, "dynamic_tag_dynamic", true)) {
            mFrameGuide.setVisibility(View.VISIBLE);
        } else {
            mFrameGuide.setVisibility(View.GONE);
        }
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 200. For example, 30 typed characters give "+
                // 170".
                mTextCount.setText("+ " + (200 - s.length()));
            }
        });
        mFrameGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch, so the form underneath cannot be used while the guide
                // overlay is visible.
                return true;
            }
        });
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {
            R.id.btn_back,
            R.id.dynamic_publish_btn_complete,
            R.id.dynamic_publish_btn_got
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.dynamic_publish_btn_complete:
                // When the venue comes from the dialog, publishing is deferred to mShareListener,
                // which validates the selection first.
                if (mPickVenue) {
                    mVenueDialog.show();
                } else {
                    publishDynamic();
                }
                break;
            case R.id.dynamic_publish_btn_got:
                SportSharePreference.setPrefBoolean(this, "dynamic_tag_dynamic", false);
                mFrameGuide.setVisibility(View.GONE);
                break;
        }
    }


    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Two failure cases are told apart. If venues were loaded but none is chosen, the user
            // is asked to pick one. If no venue can be selected at all, the toast says the user
            // has joined none.
            if (mVenueDialog.getVenuesCount() > 0 && mVenueDialog.getSelectedVenue() == null) {
                CCToastUtil.showShort(DynamicPublishActivity.this, "请选择,您要发表动态的场馆");
            } else if (mVenueDialog.getSelectedVenue() == null) {
                CCToastUtil.showShort(DynamicPublishActivity.this, "您尚未加入场馆,不能发布动态");
            } else {
                // Stores the choice in mVenue because publishDynamic reads the venue id from that
                // field.
                mVenue = mVenueDialog.getSelectedVenue();
                publishDynamic();
            }
        }
    };

    @CCInjectEvent(clazz = CompoundButton.OnCheckedChangeListener.class, value = {
            R.id.dynamic_publish_share_check_wx,
            R.id.dynamic_publish_share_check_qq,
            R.id.dynamic_publish_share_check_sina
    })
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clears the previously selected share box so that at most one platform stays checked. For
        // example, checking QQ while WX is selected unchecks WX and leaves checkedId on QQ. If
        // unchecking WX fires this listener again, that nested call sets checkedId to -1, and the
        // outer call then overwrites it.
        if (checkedId != -1) {
            switch (checkedId) {
                case R.id.dynamic_publish_share_check_wx:
                    mCheckWX.setChecked(false);
                    break;
                case R.id.dynamic_publish_share_check_qq:
                    mCheckQQ.setChecked(false);
                    break;
                case R.id.dynamic_publish_share_check_sina:
                    mCheckSina.setChecked(false);
                    break;
                default:
                    break;
            }
        }
        // Unchecking the current box, or the nested call from the clear above, leaves no platform
        // selected.
        if (isChecked) {
            checkedId = buttonView.getId();
        } else {
            checkedId = -1;
        }
    }


    /**
     * Each tag becomes a checkbox with a transparent button drawable, so only its coloured text
     * shows inside mWrapView. The tag id is stored as the view tag, and CheckChangedListener reads
     * it back from there.
     */
    private void addTags(List<DynamicTagBean> list)  {
        if (null != list && list.size() > 0) {
            CheckBox box;
            DynamicTagBean bean;
            for(int i=0; i<list.size();i++) {
                bean = list.get(i);
                box = new CheckBox(this);
                box.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                box.setTextColor(getResources().getColorStateList(R.color.chb_tags_color));
                // Set after the colour state list, so the colour from the bean is the one that
                // takes effect. Color.parseColor throws IllegalArgumentException for a string it
                // cannot parse.
                box.setTextColor(Color.parseColor(bean.getTagColor()));
                box.setText(bean.getTagName());
                box.setTag(bean.getTagId());
                box.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                box.setOnCheckedChangeListener(new CheckChangedListener());
                mWrapView.addView(box);
            }
        }
    }

    private void getTags()  {
        RequestParams params = new RequestParams("https://api.sportapp.example:9981/app/dynamic/fetchTags");
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // The tag array arrives as a JSON string in the data field of the message
                // envelope. An empty or null list adds no boxes.
                List<DynamicTagBean> list = JSON.parseArray(msg.getData(), DynamicTagBean.class);
                addTags(list);
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(DynamicPublishActivity.this, msg.getMsg());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    private void publishDynamic()  {
        // The progress dialog stays up until one of the three callbacks below dismisses it.
        mDialog.show();
        final File file = new File(mImageBean.getPicture());
        // A client-side copy of the new post. After the server returns the post's id, it is sent
        // to observers so lists can show the post without fetching it again.
        final DynamicBean bean = new DynamicBean();
        RequestParams params = new RequestParams("https://api.sportapp.example:9981/app/dynamic/publishDynamic");
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("content",mEditContent.getText() + "");
        params.addBodyParameter("image", file);
        params.setMultipart(true);
        params.addBodyParameter("venueId", mVenue.getVenueId());
        // The crop offsets and size are truncated to whole pixels. For example, an x of 12.7 is
        // sent as "12".
        params.addBodyParameter("imageCropX", (int) mImageBean.getX() + "");
        params.addBodyParameter("imageCropY", (int) mImageBean.getY()+"");
        params.addBodyParameter("imageCropSize", (int) mImageBean.getWidth() +"");
        params.addBodyParameter("tags", mEditContent.getTags());

        bean.setContent(mEditContent.getText() + "");
        bean.setThumbnail(mImageBean.getThumbnail());
        bean.setPicture("file://" + mImageBean.getPicture());
        // Width and height are both the screen width, so the local copy is shown as a square,
        // matching the single crop size that is uploaded.
        bean.setPictureWidth(getResources().getDisplayMetrics().widthPixels);
        bean.setPictureHeight(getResources().getDisplayMetrics().widthPixels);
        bean.setTags(mEditContent.getListTags());
        bean.setIsPraised(false);
        bean.setUser(SportApplication.getAccountInfo());
        // The current time is formatted with millisecond precision to fill createTime on the local
        // copy.
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        bean.setCreateTime(simpleDF.format(new Date(System.currentTimeMillis())));
        bean.setCommentCount(0);
        bean.setPraiseCount(0);
        bean.setVenue(mVenue);
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // The id is set before the notification so that observers receive a bean that
                // already carries the server id.
                bean.setDynamicId(msg.getData());
                CCToastUtil.showShort(DynamicPublishActivity.this, msg.getMsg());
                CCObservable.newInstance().notifyObserver("newDynamic", bean);
                // The dialog is dismissed before doShare and finish, so it is not left showing
                // while the activity closes.
                mDialog.dismiss();
                // Uses the id returned by the server to build the share link for the post.
                doShare(bean.getContent(), msg.getData());
                DynamicPublishActivity.this.finish();
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(DynamicPublishActivity.this, msg.getMsg());
                mDialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                mDialog.dismiss();
            }
        });
    }

    /**
     * Shares the published post to the single platform in checkedId, or does nothing when none is
     * selected. content is the text that is used only for Sina Weibo; the other platforms take the
     * current editor text.
     */
    private void doShare(final String content, final String dynamicId) {
        if (checkedId == -1) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.app_name));
        final String linkUrl = "https://api.sportapp.example:9981/app/page/share/share_dynamic.html?dynamicId=" + dynamicId;
        oks.setTitleUrl(linkUrl);
        oks.setText(mEditContent.getText() + "");
        oks.setImagePath(mImageBean.getPicture());
        oks.setUrl(linkUrl);
        oks.setComment(mEditContent.getText() + "");
        // Silent mode with a fixed platform means the SDK shares directly instead of offering a
        // platform list.
        oks.setSilent(true);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(linkUrl);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For Sina Weibo the separate URL is cleared and the link is appended to the text
                // instead. Empty content falls back to the app name followed by the link.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setUrl(null);
                    paramsToShare.setText(TextUtils.isEmpty(content) ? getResources().getString(R.string.app_name) + linkUrl : content + linkUrl);
                }
            }
        });

        // Maps the checked box's id to its platform. A checkedId of -1 never reaches this point
        // because of the early return.
        switch (checkedId) {
            case R.id.dynamic_publish_share_check_wx:
                oks.setPlatform(Wechat.NAME);
                break;
            case R.id.dynamic_publish_share_check_qq:
                oks.setPlatform(QQ.NAME);
                break;
            case R.id.dynamic_publish_share_check_sina:
                oks.setPlatform(SinaWeibo.NAME);
                break;
            default:
                break;
        }
        // 启动分享GUI
        oks.show(this);

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // After a successful share, the share is reported to the server with the post id
                // and platform name. The response is ignored in both outcomes.
                RequestParams params = new RequestParams("https://api.sportapp.example:9981/app//dynamic/shareDynamic");
                params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                params.addBodyParameter("dynamicId", dynamicId);
                params.addBodyParameter("platform", platform.getName());
                x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(DynamicPublishActivity.this, false) {
                    @Override
                    public void loaded(String result) {
                    }

                    @Override
                    public void failed(String result) {
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        finish();
    }

    /**
     * Loads the venues the user can post to. The user id and the current city's coordinates are
     * sent, and the results fill mVenueDialog. The request runs only when mPickVenue is true,
     * which is also the only case where the dialog is created.
     */
    private void getVenues()  {
        RequestParams params = new RequestParams("https://api.sportapp.example:9981/app/dynamic/fetchUserVenues");
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("longitude", SportApplication.getCurrentCity().getLng());
        params.addBodyParameter("latitude", SportApplication.getCurrentCity().getLatis());
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                ArrayList<VenueBean> list = (ArrayList<VenueBean>) JSON.parseArray(msg.getData(), VenueBean.class);
                mVenueDialog.addOptions(list);
            }

            @Override
            public void failed(String result) {
                // The failure body is parsed but not shown. The dialog then has no options, and
                // mShareListener reports that no venue has been joined.
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * Adds a tag to the text when its box is checked and removes it when the box is unchecked,
     * holding the total at MAX_CHECKED.
     */
    private class CheckChangedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // With two tags already inserted, a third check is undone at once. That undo calls
                // this listener again with isChecked false, which finds no tag with that name in
                // the text and changes nothing.
                if (checkedCount < MAX_CHECKED) {
                    checkedCount++;
                    DynamicTagBean tag = new DynamicTagBean();
                    // Rebuilds the tag from the box itself: the id comes from the view tag set in
                    // addTags and the name from the box text.
                    tag.setTagId(buttonView.getTag() + "");
                    tag.setTagName(buttonView.getText() + "");
                    mEditContent.append(tag);
                } else {
                    buttonView.setChecked(false);
                }
            } else {
                // only a tag still in the text is taken out: one deleted from the text was counted off by onDelete
                for (DynamicTagBean tag : mEditContent.getListTags()) {
                    // Tags are matched by name, so if two boxes had the same name, unchecking
                    // either one would remove the first tag with that name from the text.
                    if (tag.getTagName().equals(buttonView.getText() + "")) {
                        checkedCount--;
                        mEditContent.deleteTag(tag);
                        break;
                    }
                }
            }
        }
    }
}
