/*
 * Binds one post-detail screen into a RecyclerView. Index 0 of the shared list is the post header
 * (a DynamicDetailBean), and every later index is a CommentBean. The header row shows the author,
 * text, tags, picture, a praise toggle and a strip of up to five praiser avatars. Each comment row
 * shows its author, an optional reply prefix and a more button that offers delete or report
 * through one shared option dialog. Praise, delete and report post form requests through xUtils;
 * on a successful response they update the bean, the views and the list in place, then broadcast
 * an event through CCObservable.
 */
package com.dy.sport.brand.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.CCViewUtil;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.activity.HDImageActivity;
import com.dy.sport.brand.dynamic.activity.PraiseUsersActivity;
import com.dy.sport.brand.dynamic.bean.CommentBean;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.dynamic.bean.DynamicDetailBean;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.user.activity.UserInfoActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;
import com.dy.sport.brand.view.dynamic.OptionDialogView;
import com.dy.sport.brand.view.dynamic.TagTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DynamicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, resources, image loading and every startActivity call; the constructor
     * also casts this same object to Activity.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller and the delete handler work on the same items;
     * index 0 must stay the header for the casts in onBindViewHolder and for the header lookups
     * after deletion and in the more-praisers button.
     */
    private List<Object> mList;
    private OptionDialogView mOptsDialog;
    /**
     * Optional callback for taps on a comment row; it stays null until setResponseListener is
     * given a non-null listener.
     */
    private ItemChooseInterface mResponseListener;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; they only need
     * to differ from each other.
     */
    private final int TYPE_HEAD = 0x01;
    private final int TYPE_COMMENT = 0x02;


    public DynamicDetailAdapter(Context context, List<Object> list) {
        mContext = context;
        mList = list;
        // The context is cast to Activity for the option dialog, so the adapter must be built with
        // an Activity; this one dialog is reused by every comment's more button.
        mOptsDialog = new OptionDialogView((Activity) context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position: 0 is always the header and every other index is a
        // comment, so the list must hold a header at 0 for the casts in onBindViewHolder to
        // succeed.
        switch (position) {
            case 0:
                return TYPE_HEAD;
            default:
                return TYPE_COMMENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_HEAD:
                // Inflating with a null parent drops the root's layout params from the XML, which
                // is why explicit params are set below.
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_dynamic_detail_header, null, false);
                holder = new HeadHolder(view);
                break;

            case TYPE_COMMENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_dynamic_detail_comment, null, false);
                holder = new CommentHolder(view);
                break;
        }
        // Width fills the list and height wraps content for both row types; getItemViewType only
        // ever returns the two types handled above.
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                // Final so the click listeners and the praise callback can capture and change it;
                // the same instance stays in mList, so later rebinds see those changes.
                final DynamicDetailBean bean = (DynamicDetailBean) mList.get(position);
                // The count color mirrors whether the current user has praised: theme color when
                // praised, gray otherwise. The praise callback keeps this in step after a toggle.
                if (bean.getIsPraised()) {
                    ((HeadHolder) holder).mTextPraise.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                } else {
                    ((HeadHolder) holder).mTextPraise.setTextColor(mContext.getResources().getColor(R.color.gray_color));
                }
                ((HeadHolder) holder).mTextPraise.setText("" + bean.getPraiseCount());
                ((HeadHolder) holder).mTextContent.setTagList(bean.getTags());
                ((HeadHolder) holder).mTextContent.setText(bean.getContent());
                ((HeadHolder) holder).mTextName.setText(bean.getUser().getNickName());
                ((HeadHolder) holder).mTextTime.setText(SportCommonUtil.getTimeSpan(bean.getCreateTime()));
                // The venue name is written only when the post has a venue; otherwise the text
                // view keeps whatever it already showed.
                if (bean.getVenue() != null) {
                    ((HeadHolder) holder).mTextVenue.setText(bean.getVenue().getVenueName());
                }
                ((HeadHolder) holder).mImageHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // A coach (role "2") and a plain user get their id under "userId". A venue
                        // (role "3") gets it under "venueId" and also under "userId", because that
                        // extra is added after the if chain for every branch.
                        if (bean.getUser().getRoleId().equals("2")) {
                            intent.setClass(mContext, CoachInfoActivity.class);
                        } else if (bean.getUser().getRoleId().equals("3")) {
                            intent.setClass(mContext, VenueDetailActivity.class);
                            intent.putExtra("venueId", bean.getUser().getUserId());
                        } else {
                            intent.setClass(mContext, UserInfoActivity.class);
                        }
                        intent.putExtra("userId", bean.getUser().getUserId());
                        mContext.startActivity(intent);
                    }
                });
                // Draws the praiser avatar strip from the post's list; see addPraiser for the
                // five-avatar limit and the more button.
                addPraiser(bean.getPraiseUsers(), ((HeadHolder) holder).mLinearPraiser);

                // role "2" is a coach, role "3" is a venue
                ((HeadHolder) holder).mFrameVIP.setVisibility(View.VISIBLE);
                // The badge frame starts visible and is hidden only where no badge applies.
                // Coaches and venues always get their role icon; other authors get the VIP icon
                // only when the post has a venue flagged VIP.
                if (TextUtils.equals(bean.getUser().getRoleId(), "2")) {
                    ((HeadHolder) holder).mImageVIP.setImageResource(R.drawable.icon_dynamic_trainer);
                } else if (TextUtils.equals(bean.getUser().getRoleId(), "3")) {
                    ((HeadHolder) holder).mImageVIP.setImageResource(R.drawable.icon_dynamic_venue);
                } else {
                    if (bean.getVenue() != null) {
                        if (bean.getVenue().getIsVip()) {
                            ((HeadHolder) holder).mImageVIP.setImageResource(R.drawable.icon_dynamic_vip);
                        } else {
                            ((HeadHolder) holder).mFrameVIP.setVisibility(View.GONE);
                        }
                    } else {
                        ((HeadHolder) holder).mFrameVIP.setVisibility(View.GONE);
                    }
                }

                ((HeadHolder) holder).mImagePraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Grows the praise button from zero to 1.5 times its size around its
                        // center in 200 ms, as feedback before the server has answered.
                        Animation anim = new ScaleAnimation(0, 1.5f, 0, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(200);
                        ((HeadHolder) holder).mImagePraise.startAnimation(anim);
                        RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/isPraiseAction");
                        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                        params.addBodyParameter("dynamicId", bean.getDynamicId());
                        // Asks for the opposite of the current state: a praised post sends "false"
                        // to withdraw, and an unpraised one sends "true".
                        params.addBodyParameter("isPraise", bean.getIsPraised() ? "false" : "true");
                        params.addBodyParameter("dynamicUserId", bean.getUser().getUserId());
                        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(mContext, false) {
                            @Override
                            public void loaded(String result) throws JSONException {
                                // Local state flips only here, after a successful response; the
                                // failed handler is empty, so the bean and views stay as they were
                                // when the request is rejected.
                                if (bean.getIsPraised()) {
                                    bean.setIsPraised(false);
                                    ((HeadHolder) holder).mTextPraise.setTextColor(mContext.getResources().getColor(R.color.gray_color));
                                    // The count is kept as a string, so it is parsed, adjusted and
                                    // turned back into text; for example "12" becomes "11" on
                                    // withdrawal and "13" on a new praise below.
                                    bean.setPraiseCount("" + (Integer.parseInt(bean.getPraiseCount()) - 1));
                                    ((HeadHolder) holder).mTextPraise.setText(bean.getPraiseCount());
                                    ((HeadHolder) holder).mImagePraise.setImageResource(R.drawable.btn_like_normal);
                                    // Both branches post the same praiseDynamic event with only
                                    // the dynamic id, so observers learn that the post changed but
                                    // not in which direction.
                                    CCObservable.newInstance().notifyObserver("praiseDynamic", bean.getDynamicId());
                                    // Removes the current account from the praiser list and
                                    // redraws the strip.
                                    removeSelfFromPraiser(bean.getPraiseUsers(), ((HeadHolder) holder).mLinearPraiser);
                                } else {
                                    bean.setIsPraised(true);
                                    ((HeadHolder) holder).mTextPraise.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                                    bean.setPraiseCount("" + (Integer.parseInt(bean.getPraiseCount()) + 1));
                                    ((HeadHolder) holder).mTextPraise.setText(bean.getPraiseCount());
                                    ((HeadHolder) holder).mImagePraise.setImageResource(R.drawable.btn_like_selected);
                                    CCObservable.newInstance().notifyObserver("praiseDynamic", bean.getDynamicId());
                                    // The current account is inserted first, so the new praiser
                                    // appears at the left of the strip, inside the five avatars
                                    // shown.
                                    bean.getPraiseUsers().add(0, SportApplication.getAccountInfo());
                                    addPraiser(bean.getPraiseUsers(), ((HeadHolder) holder).mLinearPraiser);
                                }

                            }

                            @Override
                            public void failed(String result) {

                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                            }
                        });
                    }
                });
                // The icon is set on every bind, so it matches the bean's state even when the
                // callback above has not run.
                if (bean.getIsPraised()) {
                    ((HeadHolder) holder).mImagePraise.setImageResource(R.drawable.btn_like_selected);
                } else {
                    ((HeadHolder) holder).mImagePraise.setImageResource(R.drawable.btn_like_normal);
                }
                // The float cast avoids integer division. A picture 500 wide and 900 high gives
                // 1.8 and shows mImageLarge; one 500 wide and 600 high gives 1.2 and hides it.
                if ((float) bean.getPictureHeight() / bean.getPictureWidth() > 1.5) {
                    ((HeadHolder) holder).mImageLarge.setVisibility(View.VISIBLE);
                } else {
                    ((HeadHolder) holder).mImageLarge.setVisibility(View.GONE);
                }
                ((HeadHolder) holder).mImageContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Only the picture size, thumbnail, picture and id are copied into a fresh
                        // DynamicBean, which the image screen receives under the "bean" extra.
                        DynamicBean dynamic = new DynamicBean();
                        dynamic.setPictureWidth(bean.getPictureWidth());
                        dynamic.setPictureHeight(bean.getPictureHeight());
                        dynamic.setThumbnail(bean.getThumbnail());
                        dynamic.setPicture(bean.getPicture());
                        dynamic.setDynamicId(bean.getDynamicId());
                        intent.putExtra("bean", dynamic);
                        intent.setClass(mContext, HDImageActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                // The avatar uses the rounded options and the content view shows only the
                // thumbnail; the full picture is passed on only when the image is tapped.
                ImageLoader.getInstance().displayImage(bean.getUser().getHeadUrl(), ((HeadHolder) holder).mImageHead, ImageLoaderOption.getRoundHeadOptions(360));
                ImageLoader.getInstance().displayImage(bean.getThumbnail(), ((HeadHolder) holder).mImageContent, ImageLoaderOption.getNoDefaultOptions());
                break;
            case TYPE_COMMENT:
                final CommentBean comment = (CommentBean) mList.get(position);
                // A comment without a responseUser is shown as plain text; otherwise the
                // replied-to nickname is prefixed and highlighted.
                if (comment.getResponseUser() == null) {
                    ((CommentHolder) holder).mTextContent.setText(comment.getContent());
                } else {
                    String content = "回复: " + comment.getResponseUser().getNickName() + " " + comment.getContent();
                    SpannableString sp = new SpannableString(content);
                    // The prefix "回复: " is four characters, so the nickname starts at index 4.
                    // With nickname "Ann", the theme color covers indexes 4 to 7, and the prefix
                    // and comment text keep the default color.
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)), 4, 4 + comment.getResponseUser().getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CommentHolder) holder).mTextContent.setText(sp);
                }

                ((CommentHolder) holder).mTextName.setText(comment.getCommentUser().getNickName());
                ((CommentHolder) holder).mTextTime.setText(SportCommonUtil.getTimeSpan(comment.getCreateTime()));
                ImageLoader.getInstance().displayImage(
                        comment.getCommentUser().getHeadUrl(),
                        ((CommentHolder) holder).mImagePhoto,
                        ImageLoaderOption.getRoundHeadOptions(360));
                ((CommentHolder) holder).mImagePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Same role routing as the header avatar, except each branch puts only its
                        // own extra: coaches and users get "userId", and venues get only
                        // "venueId".
                        if (comment.getCommentUser().getRoleId().equals("2")) {
                            intent.setClass(mContext, CoachInfoActivity.class);
                            intent.putExtra("userId", comment.getCommentUser().getUserId());
                        } else if (comment.getCommentUser().getRoleId().equals("3")) {
                            intent.setClass(mContext, VenueDetailActivity.class);
                            intent.putExtra("venueId", comment.getCommentUser().getUserId());
                        } else {
                            intent.setClass(mContext, UserInfoActivity.class);
                            intent.putExtra("userId", comment.getCommentUser().getUserId());
                        }
                        mContext.startActivity(intent);
                    }
                });
                ((CommentHolder) holder).mLinearContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the position captured at bind time, which the caller can use as
                        // an index into the same list; nothing happens until a listener is set.
                        if (mResponseListener != null) {
                            mResponseListener.ChooseItem(position);
                        }
                    }
                });

                ((CommentHolder) holder).mFrameVIP.setVisibility(View.VISIBLE);
                // Comment authors get only a role badge. Unlike the header, there is no VIP check
                // for plain users, so their badge frame is hidden.
                if (TextUtils.equals(comment.getCommentUser().getRoleId(), "2")) {
                    ((CommentHolder) holder).mImageVIP.setImageResource(R.drawable.icon_dynamic_trainer);
                } else if (TextUtils.equals(comment.getCommentUser().getRoleId(), "3")) {
                    ((CommentHolder) holder).mImageVIP.setImageResource(R.drawable.icon_dynamic_venue);
                } else {
                    ((CommentHolder) holder).mFrameVIP.setVisibility(View.GONE);
                }
                ((CommentHolder) holder).mImageMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // own comments can be deleted, others can be reported
                        if (TextUtils.equals(comment.getCommentUser().getUserId(), SportApplication.getAccountInfo().getUserId())) {
                            // The request parameters are built when the more button is tapped, but
                            // nothing is sent until the dialog option itself is clicked.
                            final RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/deleteComment");
                            params.addBodyParameter("commentId", comment.getCommentId());
                            // A one-element listener array paired with one label; addOptions loads
                            // this option into the shared dialog before show is called below.
                            View.OnClickListener[] listeners = {new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    x.http().request(HttpMethod.POST, params,
                                            new SportApiRequstCallback(mContext, false) {
                                                @Override
                                                public void loaded(String result) throws JSONException {
                                                    // The success body is parsed as a MsgBean, and its
                                                    // message is shown as a toast before the list
                                                    // changes.
                                                    MsgBean msg = JSON.parseObject(result, MsgBean.class);
                                                    CCToastUtil.showShort(mContext, msg.getMsg());
                                                    // Removal is by object, not index. Both the removal
                                                    // and the shift of all later rows are then
                                                    // announced; the range rebind matters because each
                                                    // row's listeners captured its old position.
                                                    mList.remove(comment);
                                                    mOptsDialog.dismiss();
                                                    notifyItemRemoved(position);
                                                    notifyItemRangeChanged(position, mList.size() - position);
                                                    // After removal, index 0 is still the header, so its
                                                    // dynamic id names the post that lost a comment in
                                                    // the deleteComment event.
                                                    CCObservable.newInstance().notifyObserver("deleteComment", ((DynamicDetailBean) mList.get(0)).getDynamicId());

                                                }

                                                @Override
                                                public void failed(String result) {
                                                    // Failure responses are parsed for a message too,
                                                    // which is shown before the dialog closes; the list
                                                    // is left unchanged.
                                                    MsgBean msg = JSON.parseObject(result, MsgBean.class);
                                                    CCToastUtil.showShort(mContext, msg.getMsg());
                                                    mOptsDialog.dismiss();
                                                }

                                                @Override
                                                public void onError(Throwable ex, boolean isOnCallback) {
                                                    super.onError(ex, isOnCallback);
                                                }
                                            });
                                }
                            }};
                            mOptsDialog.addOptions(listeners, "删除");

                        } else {
                            // A report sends the comment id and the reporting account's id, with
                            // dynamicId present but empty.
                            final RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/accusation");
                            params.addBodyParameter("commentId", comment.getCommentId());
                            params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                            params.addBodyParameter("dynamicId", "");
                            View.OnClickListener[] listeners = {new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    x.http().request(HttpMethod.POST, params,
                                            new SportApiRequstCallback(mContext, false) {
                                                @Override
                                                public void loaded(String result) throws JSONException {
                                                    // Success and failure are handled alike: the
                                                    // server's message is toasted and the dialog closes,
                                                    // with no local state changed for a report.
                                                    MsgBean msg = JSON.parseObject(result, MsgBean.class);
                                                    CCToastUtil.showShort(mContext, msg.getMsg());
                                                    mOptsDialog.dismiss();
                                                }

                                                @Override
                                                public void failed(String result) {
                                                    MsgBean msg = JSON.parseObject(result, MsgBean.class);
                                                    CCToastUtil.showShort(mContext, msg.getMsg());
                                                    mOptsDialog.dismiss();
                                                }
                                            });
                                }
                            }};
                            mOptsDialog.addOptions(listeners, "举报");
                        }
                        // Shown only after addOptions has received this row's option, so the
                        // dialog offers the action for the comment just tapped.
                        mOptsDialog.show();
                    }
                });
                break;
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the header row's views. Each annotation pairs a field with a view id, and the
     * constructor passes the holder and its root view to CCInjectUtil.inject; onBindViewHolder
     * relies on these fields being set.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {

        @CCInjectRes(R.id.recycler_dynamic_detail_image_head)
        public ImageView mImageHead;
        @CCInjectRes(R.id.recycler_dynamic_detail_frame_vip)
        public FrameLayout mFrameVIP;
        @CCInjectRes(R.id.recycler_dynamic_detail_image_vip)
        public ImageView mImageVIP;
        @CCInjectRes(R.id.recycler_dynamic_detail_text_name)
        public TextView mTextName;
        @CCInjectRes(R.id.recycler_dynamic_detail_text_time)
        public TextView mTextTime;
        @CCInjectRes(R.id.recycler_dynamic_detail_text_venue)
        public TextView mTextVenue;
        @CCInjectRes(R.id.recycler_dynamic_detail_linear_praiser)
        public LinearLayout mLinearPraiser;
        @CCInjectRes(R.id.recycler_dynamic_detail_text_content)
        public TagTextView mTextContent;
        @CCInjectRes(R.id.recycler_dynamic_detail_text_praise)
        public TextView mTextPraise;
        @CCInjectRes(R.id.recycler_dynamic_detail_image_large)
        private ImageView mImageLarge;
        @CCInjectRes(R.id.recycler_dynamic_detail_btn_praise)
        public ImageView mImagePraise;
        @CCInjectRes(R.id.recycler_dynamic_detail_image_content)
        private ImageView mImageContent;


        public HeadHolder(View view) {
            super(view);
            CCInjectUtil.inject(this, view);
        }


    }

    /**
     * Holds a comment row's views, wired the same way as HeadHolder through annotated fields and
     * the inject call in the constructor.
     */
    private class CommentHolder extends RecyclerView.ViewHolder {
        @CCInjectRes(R.id.recycler_dynamic_detail_comment_image_photo)
        public ImageView mImagePhoto;
        @CCInjectRes(R.id.recycler_dynamic_detail_comment_text_name)
        public TextView mTextName;
        @CCInjectRes(R.id.recycler_dynamic_detail_comment_text_time)
        public TextView mTextTime;
        @CCInjectRes(R.id.recycler_dynamic_detail_comment_linear_container)
        public LinearLayout mLinearContainer;
        @CCInjectRes(R.id.recycler_dynamic_detail_comment_frame_vip)
        public FrameLayout mFrameVIP;
        @CCInjectRes(R.id.recycler_dynamic_detail_comment_image_vip)
        public ImageView mImageVIP;
        @CCInjectRes(R.id.recycler_dynamic_detail_comment_text_content)
        public TextView mTextContent;
        @CCInjectRes(R.id.recycler_dynamic_detail_comment_btn_more)
        public ImageView mImageMore;

        public CommentHolder(View view) {
            super(view);
            CCInjectUtil.inject(this, view);
        }
    }

    /**
     * Null is ignored and any existing listener is kept, so a set listener cannot be cleared
     * through this method.
     */
    public void setResponseListener(ItemChooseInterface listener) {
        if (listener != null) {
            mResponseListener = listener;
        }
    }

    /**
     * Drops only the first entry whose user id equals the current account's, then rebuilds the
     * avatar strip from the changed list. If the account is absent, the list is unchanged but the
     * strip is still redrawn.
     */
    private void removeSelfFromPraiser(List<AccountInfo> list, ViewGroup group) {
        String id = SportApplication.getAccountInfo().getUserId();
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getUserId())) {
                list.remove(i);
                break;
            }
        }
        addPraiser(list, group);
    }

    /**
     * Rebuilds the praiser strip from scratch. It adds at most five avatars in list order and
     * appends a more button when the list has five or more entries: 7 praisers give five avatars
     * plus the button, and 3 give three avatars and no button. A null or empty list leaves the
     * group empty.
     */
    private void addPraiser(List<AccountInfo> list, ViewGroup group) {
        // Clearing first lets this run again after every praise toggle without duplicating
        // avatars.
        group.removeAllViews();
        if (list != null && list.size() > 0) {
            int count = Math.min(list.size(), 5);
            for (int i = 0; i < count; i++) {
                final AccountInfo bean = list.get(i);
                View view = View.inflate(mContext, R.layout.recycler_item_dynamic_praiser, null);
                ImageView imageView = view.findViewById(R.id.recycler_dynamic_praise_image_head);
                // Each avatar is 40 dp square, while the margins of 5 are set in raw pixels, not
                // converted from dp.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CCViewUtil.dip2px(mContext, 40),
                        CCViewUtil.dip2px(mContext, 40));
                params.leftMargin = 5;
                params.rightMargin = 5;
                imageView.setLayoutParams(params);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Praiser avatars send only coaches to the coach page; every other role,
                        // venue accounts included, opens the user page with "userId".
                        if (bean.getRoleId().equals("2")) {
                            intent.setClass(mContext, CoachInfoActivity.class);
                            intent.putExtra("userId", bean.getUserId());
                        } else {
                            intent.setClass(mContext, UserInfoActivity.class);
                            intent.putExtra("userId", bean.getUserId());
                        }
                        mContext.startActivity(intent);
                    }
                });
                ImageView imageVIP = view.findViewById(R.id.recycler_dynamic_praise_image_vip);
                FrameLayout frameVIP = view.findViewById(R.id.recycler_dynamic_praise_frame_vip);
                frameVIP.setVisibility(View.VISIBLE);
                // Same badge rule as for comment authors: the trainer icon for role "2", the venue
                // icon for "3", and the frame hidden otherwise.
                if (TextUtils.equals(bean.getRoleId(), "2")) {
                    imageVIP.setImageResource(R.drawable.icon_dynamic_trainer);
                } else if (TextUtils.equals(bean.getRoleId(), "3")) {
                    imageVIP.setImageResource(R.drawable.icon_dynamic_venue);
                } else {
                    frameVIP.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(bean.getHeadUrl(), imageView, ImageLoaderOption.getRoundHeadOptions(360));
                group.addView(view);
            }
            // The check is >= 5 while at most five avatars are drawn, so the button also appears
            // when exactly five people praised.
            if (list.size() >= 5) {
                ImageView btnMore = new ImageView(mContext);
                LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(CCViewUtil.dip2px(mContext, 40),
                        CCViewUtil.dip2px(mContext, 40));
                moreParams.leftMargin = 5;
                moreParams.rightMargin = 5;
                btnMore.setLayoutParams(moreParams);
                btnMore.setImageResource(R.drawable.btn_like_more);
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PraiseUsersActivity.class);
                        // The praisers screen gets the post id read from the header at index 0,
                        // not from the list passed in.
                        intent.putExtra("id", ((DynamicDetailBean) mList.get(0)).getDynamicId());
                        mContext.startActivity(intent);
                    }
                });
                group.addView(btnMore);
            }
        }

    }
}
