/*
 * Binds a list of DynamicBean posts to RecyclerView rows. Each row shows the author, venue, tagged
 * text, thumbnail, counts and a role or VIP badge, and its taps are wired to praise, share,
 * detail, profile and full-image screens. Three dialogs are built once and shared by every row.
 * The "more" button stores the tapped bean in the matching listener just before showing a dialog,
 * so those listeners always act on the row opened last. Praise, collection, accusation and delete
 * are POSTed through xUtils, and successful praise, collection and delete results are broadcast
 * through CCObservable with the dynamic id rather than by editing mList here.
 */
package com.dy.sport.brand.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.bean.ShareBean;
import com.dy.sport.brand.dynamic.activity.DynamicDetailActivity;
import com.dy.sport.brand.dynamic.activity.HDImageActivity;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.user.activity.UserInfoActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;
import com.dy.sport.brand.view.dynamic.AbilityCollectionDialog;
import com.dy.sport.brand.view.dynamic.OptionDialogView;
import com.dy.sport.brand.view.dynamic.ShareDialogView;
import com.dy.sport.brand.view.dynamic.TagTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AttentionDynamicAdapter extends RecyclerView.Adapter<AttentionDynamicAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list contents.
     */
    private List<DynamicBean> mList;
    /**
     * Shared by all rows and shown for posts by other users; its two buttons are routed to
     * mAbilityListener and mCollectionListener.
     */
    private AbilityCollectionDialog mDialog;
    private ShareDialogView mShareDialog;
    /**
     * Shown only for the current user's own posts, with one option whose click goes to
     * mDelListener.
     */
    private OptionDialogView mDelDialog;

    /**
     * These three listeners are created once and reused. Each carries the bean that was set when a
     * dialog was last opened, not a bean tied to one row.
     */
    private AbilityListener mAbilityListener = new AbilityListener();
    private CollectionListener mCollectionListener = new CollectionListener();
    private DeleteListener  mDelListener = new DeleteListener();

    /**
     * The context must be an Activity, because it is cast to Activity for two of the dialogs; any
     * other Context throws ClassCastException at construction.
     */
    public AttentionDynamicAdapter(Context context,List<DynamicBean> list){
        this.mContext = context;
        this.mList = list;
        mDialog = new AbilityCollectionDialog((Activity) mContext);
        mDialog.setListeners(mAbilityListener,mCollectionListener);
        mDelDialog = new OptionDialogView((Activity) mContext);
        mDelDialog.addOptions(new View.OnClickListener[]{mDelListener},"删除");
        mShareDialog = new ShareDialogView(mContext,null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_attention_dynamic,null,false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Fills the @CCInjectRes fields of the holder from the inflated view, matching each field
        // to its resource id.
        CCInjectUtil.inject(viewHolder,view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bean is captured as final by every click listener below, so each handler acts on the
        // item bound at this position until the holder is rebound.
        final DynamicBean bean = mList.get(position);

        holder.mLinearPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scales the like icon from 0 to 1.5 times its size around its own centre over 200
                // ms, as tap feedback before the request is sent.
                Animation scaleAnimation = new ScaleAnimation(0, 1.5f, 0, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                holder.mImagePraise.startAnimation(scaleAnimation);
                RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/isPraiseAction");
                params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                params.addBodyParameter("dynamicId",bean.getDynamicId());
                // Requests the opposite of the current state: a praised post sends "false" and an
                // unpraised one sends "true".
                params.addBodyParameter("isPraise",bean.isPraised() ? "false" : "true");
                params.addBodyParameter("dynamicUserId",bean.getUser().getUserId());
                x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(mContext,false) {
                    @Override
                    public void loaded(String result) throws JSONException {
                        // The bean is not changed here. Both branches only broadcast the dynamic
                        // id under "praiseDynamic", so the icon and count change only when the row
                        // is rebound from updated data.
                        if(bean.isPraised()){
                            CCObservable.newInstance().notifyObserver("praiseDynamic",bean.getDynamicId());
                        } else {
                            CCObservable.newInstance().notifyObserver("praiseDynamic",bean.getDynamicId());
                        }
                    }

                    @Override
                    public void failed(String result) {

                    }
                });
            }
        });

        // Both branches set an image so that a recycled holder never keeps the icon of the row it
        // showed before.
        if(bean.isPraised()){
            holder.mImagePraise.setImageResource(R.drawable.btn_like_selected);
        }else {
            holder.mImagePraise.setImageResource(R.drawable.btn_like_normal);
        }


        holder.mLinearShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBean shareBean = new ShareBean();
                shareBean.setContent(bean.getContent());
                // The share link carries only the dynamic id as a query parameter; the content and
                // the app name fill the text and the title.
                shareBean.setLinkURL("https://api.sport.example:9981/app/page/share/share_dynamic.html?dynamicId=" + bean.getDynamicId());
                shareBean.setId(bean.getDynamicId());
                shareBean.setTitle(mContext.getString(R.string.app_name));
                if(bean.getPicture().contains("file")){
                    // local picture: strip the "file://" prefix
                    shareBean.setImagePath(bean.getPicture().substring(7));
                } else {
                    // Remote posts share the thumbnail URL rather than the full picture.
                    shareBean.setImageURL(bean.getThumbnail());
                }
                mShareDialog.setShareInfo(shareBean);
                mShareDialog.show();
            }
        });
        holder.mImageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the author id with the signed-in user's id: your own post opens the
                // delete dialog, and anyone else's opens the accusation/collection dialog.
                if(TextUtils.equals(bean.getUser().getUserId(), SportApplication.getAccountInfo().getUserId())) {
                    mDelListener.setDynamicBean(bean);
                    mDelDialog.show();
                } else {
                    // The collection button label switches between its two texts according to
                    // whether the post is already collected, which matches the toggle value
                    // CollectionListener sends.
                    if(bean.isCollected()){
                        mDialog.setCollectionText("取消收藏");
                    } else {
                        mDialog.setCollectionText("收藏");
                    }
                    // Both listeners must get the bean before show(), because the shared dialog
                    // has no other way to know which post was tapped.
                    mAbilityListener.setDynamicBean(bean);
                    mCollectionListener.setDynamic(bean);
                    mDialog.show();
                }
            }
        });
        holder.mImagePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The whole bean is passed as an extra, so DynamicBean must be Parcelable or
                // Serializable for this intent to carry it.
                intent.putExtra("bean",bean);
                intent.setClass(mContext, HDImageActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.mTextName.setText(bean.getUser().getNickName());
        if(bean.getVenue() != null){
            holder.mTextVenue.setText(bean.getVenue().getVenueName());
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous post's venue
            // name.
            holder.mTextVenue.setText("");
        }
        // The tags are set before the text so that TagTextView has them when the content is
        // assigned.
        holder.mTextContent.setTagList(bean.getTags());
        holder.mTextContent.setText(bean.getContent());

        holder.mTextTime.setText(SportCommonUtil.getTimeSpan(bean.getCreateTime()));
        holder.mTextPraise.setText(bean.getPraiseCount()+"");
        holder.mTextComment.setText(bean.getCommentCount() + "");

        // The badge is made visible first because recycled holders may have it GONE from an
        // earlier row. The branches below then pick an icon or hide it again.
        holder.mFrameVIP.setVisibility(View.VISIBLE);
        // Role "2" shows the trainer icon and role "3" the venue icon. Other authors get the VIP
        // icon only when the post has a venue marked VIP, and otherwise no badge.
        if(TextUtils.equals(bean.getUser().getRoleId(),"2")){
            holder.mImageVIP.setImageResource(R.drawable.icon_dynamic_trainer);
        } else if(TextUtils.equals(bean.getUser().getRoleId(), "3")){
            holder.mImageVIP.setImageResource(R.drawable.icon_dynamic_venue);
        } else if(bean.getVenue() != null){
            if(bean.getVenue().getIsVip()){
                holder.mImageVIP.setImageResource(R.drawable.icon_dynamic_vip);
            } else {
                holder.mFrameVIP.setVisibility(View.GONE);
            }
        } else {
            holder.mFrameVIP.setVisibility(View.GONE);
        }

        holder.mLinearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Only the id is passed, so the detail screen works from the id rather than from
                // this bean.
                intent.putExtra("id",bean.getDynamicId());
                intent.setClass(mContext, DynamicDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.mImageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Uses the same role codes as the badge: "2" opens the coach page and "3" opens
                // the venue page, with the user id passed as the venueId. Every other role opens
                // the user profile.
                if(bean.getUser().getRoleId().equals("2")) {
                    intent.setClass(mContext, CoachInfoActivity.class);
                    intent.putExtra("userId",bean.getUser().getUserId());
                }
                else if(bean.getUser().getRoleId().equals("3")){
                    intent.setClass(mContext, VenueDetailActivity.class);
                    intent.putExtra("venueId",bean.getUser().getUserId());
                }
                else {
                    intent.setClass(mContext, UserInfoActivity.class);
                    intent.putExtra("userId",bean.getUser().getUserId());
                }
                mContext.startActivity(intent);
            }
        });

        // Shows the large-picture marker for tall images. For example, 900 high by 500 wide gives
        // 1.8, which is more than 1.5, so the marker shows; 600 by 500 gives 1.2, so it is hidden.
        // The float cast keeps the fraction that integer division would drop.
        if((float) bean.getPictureHeight() / bean.getPictureWidth() > 1.5){
            holder.mImageLarge.setVisibility(View.VISIBLE);
        } else {
            holder.mImageLarge.setVisibility(View.GONE);
        }

        // Loads the avatar with round options at 360. The thumbnail below uses options without a
        // default image.
        ImageLoader.getInstance().displayImage(bean.getUser().getHeadUrl(),holder.mImageHead, ImageLoaderOption.getRoundHeadOptions(360));
        ImageLoader.getInstance().displayImage(bean.getThumbnail(),holder.mImagePhoto, ImageLoaderOption.getNoDefaultOptions());
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list, so the caller must notify the adapter
        // after changing it.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @CCInjectRes(R.id.recycler_dynamic_attention_image_head)
        public ImageView mImageHead;
        @CCInjectRes(R.id.recycler_dynamic_attention_frame_vip)
        public FrameLayout mFrameVIP;
        @CCInjectRes(R.id.recycler_dynamic_attention_image_vip)
        public ImageView mImageVIP;
        @CCInjectRes(R.id.recycler_dynamic_attention_text_venue)
        public TextView mTextVenue;
        @CCInjectRes(R.id.recycler_dynamic_attention_text_name)
        public TextView mTextName;
        @CCInjectRes(R.id.recycler_dynamic_attention_text_content)
        public TagTextView mTextContent;
        @CCInjectRes(R.id.recycler_dynamic_attention_image_photo)
        public ImageView mImagePhoto;
        @CCInjectRes(R.id.recycler_dynamic_attention_text_time)
        public TextView mTextTime;
        @CCInjectRes(R.id.recycler_dynamic_attention_text_praise)
        private TextView mTextPraise;
        @CCInjectRes(R.id.recycler_dynamic_attention_btn_praise)
        public ImageView mImagePraise;
        @CCInjectRes(R.id.recycler_dynamic_attention_linear_praise)
        private LinearLayout mLinearPraise;
        @CCInjectRes(R.id.recycler_dynamic_attention_linear_share)
        public LinearLayout mLinearShare;
        @CCInjectRes(R.id.recycler_dynamic_attention_text_comment)
        private TextView mTextComment;
        @CCInjectRes(R.id.recycler_dynamic_attention_btn_more)
        public ImageView mImageMore;
        @CCInjectRes(R.id.recycler_dynamic_attention_linear_head)
        private LinearLayout mLinearHead;
        @CCInjectRes(R.id.recycler_dynamic_attention_linear_container)
        public LinearLayout mLinearContainer;
        @CCInjectRes(R.id.recycler_dynamic_attention_image_large)
        private ImageView mImageLarge;

        public ViewHolder(View view)
        {
            super(view);
            // Runs the field injection from inside the holder; onCreateViewHolder also injects the
            // same holder.
            CCInjectUtil.inject(this,view);
        }

    }

    /**
     * Handles the accusation button of mDialog for the bean stored by setDynamicBean.
     */
    private class AbilityListener implements View.OnClickListener {
        private DynamicBean bean;
        @Override
        public void onClick(View v) {
            // Does nothing until a bean has been set, which happens only through the "more" button
            // of a row.
            if(bean != null) {
                RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/accusation");
                params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                params.addBodyParameter("dynamicId", bean.getDynamicId());

                // Both the loaded and failed paths parse the response body as MsgBean to show its
                // message and close the dialog. onError only closes the dialog after the base
                // class has handled the error.
                x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(mContext, false) {
                    @Override
                    public void loaded(String result) throws JSONException {
                        MsgBean msg = JSON.parseObject(result, MsgBean.class);
                        mDialog.dismiss();
                        CCToastUtil.showShort(mContext, msg.getMsg());
                    }

                    @Override
                    public void failed(String result) {
                        MsgBean msg = JSON.parseObject(result, MsgBean.class);
                        mDialog.dismiss();
                        CCToastUtil.showShort(mContext, msg.getMsg());
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                        mDialog.dismiss();
                    }
                });
            }
        }


        /**
         * Called from onBindViewHolder's "more" handler just before mDialog is shown.
         */
        public void setDynamicBean(DynamicBean bean){
            this.bean = bean;
        }
    }

    /**
     * Toggles whether the stored post is collected.
     */
    private class CollectionListener implements View.OnClickListener {
        private DynamicBean bean;
        @Override
        public void onClick(View v) {
            if(bean != null){
                RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/isCollected");
                params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                params.addBodyParameter("dynamicId", bean.getDynamicId());
                // Sends the negated state as "true" or "false", so the server flips the current
                // collection state.
                params.addBodyParameter("isCollected",(!bean.isCollected()) + "");
                x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(mContext,false) {
                    @Override
                    public void loaded(String result) throws JSONException {
                        MsgBean msg = JSON.parseObject(result,MsgBean.class);
                        // Only a successful response broadcasts the dynamic id under
                        // "collectionDynamic". The bean's isCollected is not changed here, so the
                        // dialog label updates only after the data is refreshed.
                        CCObservable.newInstance().notifyObserver("collectionDynamic",bean.getDynamicId());
                        mDialog.dismiss();
                        CCToastUtil.showShort(mContext,msg.getMsg());
                    }

                    @Override
                    public void failed(String result) {
                        MsgBean msg = JSON.parseObject(result, MsgBean.class);
                        mDialog.dismiss();
                        CCToastUtil.showShort(mContext, msg.getMsg());
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                        mDialog.dismiss();
                    }
                });
            }
        }

        /**
         * Set together with AbilityListener's bean, so both buttons of the shared dialog act on
         * the same post.
         */
        public void setDynamic(DynamicBean bean){
            this.bean = bean;
        }
    }

    /**
     * Handles the single option of mDelDialog, which is shown only for the current user's own
     * posts.
     */
    private class DeleteListener implements View.OnClickListener {
        DynamicBean bean;

        public void setDynamicBean(DynamicBean bean){
            this.bean = bean;
        }
        @Override
        public void onClick(View v) {
            if(bean != null){
                RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/deleteDynamic");
                params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                params.addBodyParameter("dynamicId", bean.getDynamicId());
                // Unlike the other dialog listeners, this one does not override onError, so on a
                // network error the delete dialog is left as it is.
                x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(mContext, false) {
                    @Override
                    public void loaded(String result) throws JSONException {
                        MsgBean msg = JSON.parseObject(result, MsgBean.class);
                        CCToastUtil.showShort(mContext, msg.getMsg());
                        mDelDialog.dismiss();
                        // The adapter's list is not changed here. The removal is only announced
                        // under "deleteDynamic", with the dynamic id, after the message is shown
                        // and the dialog is closed.
                        CCObservable.newInstance().notifyObserver("deleteDynamic",bean.getDynamicId());
                    }

                    @Override
                    public void failed(String result) {
                        // On a failed response the message is still parsed and shown, but nothing
                        // is broadcast.
                        MsgBean msg = JSON.parseObject(result, MsgBean.class);
                        CCToastUtil.showShort(mContext, msg.getMsg());
                        mDelDialog.dismiss();
                    }
                });
            }

        }
    }
}
