/*
 * Renders a list of nearby coaches, showing each coach's name, round avatar and venue, plus a
 * follow button whose background reflects the current follow state. Tapping the button posts an
 * add or delete follow request with the coach's id and the signed-in user's id. Only when that
 * request succeeds does the callback flip the bean's flag, swap the drawable, show a toast and
 * report the position to the optional ItemChooseInterface. Tapping the avatar opens
 * CoachInfoActivity for that coach.
 */
package com.dy.sport.brand.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.dynamic.bean.NearCoach;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NearCoachAdapter extends RecyclerView.Adapter<NearCoachAdapter.ViewHolder> {


    /**
     * The caller's list reference is stored as is, and getItemCount reads its size on every call,
     * so changes the caller makes show up after the adapter is notified.
     */
    private List<NearCoach> mList;
    private Context mContext;
    /**
     * Stays null until setOnItemChooseListener gets a non-null listener; the success callback
     * checks for null before using it.
     */
    private ItemChooseInterface mItemChoose;

    public NearCoachAdapter(Context context, List<NearCoach> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root element's layout_* attributes from the
        // XML are not applied.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_dynamic_coach, null, false);
        ViewHolder holder = new ViewHolder(contentView);
        // Fills the holder's @CCInjectRes fields from contentView; onBindViewHolder relies on this
        // having run.
        CCInjectUtil.inject(holder, contentView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Captured as final so both click listeners act on the item bound here, not on whatever
        // sits at this index later.
        final NearCoach bean = mList.get(position);
        holder.mTextName.setText(bean.getUser().getNickName());
        ImageLoader.getInstance().displayImage(bean.getUser().getHeadUrl(),
                holder.mImageHead, ImageLoaderOption.getRoundHeadOptions(360));
        // Both branches set a drawable because holders are recycled and would otherwise keep the
        // previous item's background.
        if (bean.isAttention()) {
            holder.mBtnAttention.setBackground(mContext.getResources().getDrawable(R.drawable.btn_attentioned));
        } else {
            holder.mBtnAttention.setBackground(mContext.getResources().getDrawable(R.drawable.btn_attention));
        }
        holder.mBtnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params;
                // The flag is read at click time to pick the endpoint: false sends an add request,
                // true sends a delete.
                if (!bean.isAttention()) {
                    params = new RequestParams("https://api.sport.example:9981/app/attention/addAttention");
                } else {
                    params = new RequestParams("https://api.sport.example:9981/app/attention/delAttention");
                }
                params.addBodyParameter("attentionId", bean.getUser().getUserId());
                params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(mContext, false) {
                    @Override
                    public void loaded(String result) throws JSONException {
                        // The flag is still unchanged here because it is flipped only on success.
                        // For example, false leads to an add request, and on success the button
                        // shows the followed drawable and the flag becomes true.
                        if (!bean.isAttention()) {
                            holder.mBtnAttention.setBackground
                                    (mContext.getResources().getDrawable(R.drawable.btn_attentioned));
                            bean.setIsAttention(true);
                            CCToastUtil.showShort(mContext, "关注成功");
                        } else {
                            holder.mBtnAttention.setBackground
                                    (mContext.getResources().getDrawable(R.drawable.btn_attention));
                            CCToastUtil.showShort(mContext, "取消成功");
                            bean.setIsAttention(false);
                        }
                        // The position is the one captured at bind time and is reported after
                        // either a follow or an unfollow.
                        if (mItemChoose != null) {
                            mItemChoose.ChooseItem(position);
                        }
                    }

                    // Nothing happens on failure, so the flag and the button keep their previous
                    // state.
                    @Override
                    public void failed(String result) {

                    }
                });
            }
        });
        holder.mTextVenue.setText(bean.getVenueName());
        // Opens the coach detail screen, passing the coach's user id under the "userId" extra.
        holder.mImageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CoachInfoActivity.class);
                intent.putExtra("userId", bean.getUser().getUserId());
                mContext.startActivity(intent);
            }
        });


    }


    /**
     * A null argument is ignored, so an earlier listener stays in place and cannot be cleared
     * through this method.
     */
    public void setOnItemChooseListener(ItemChooseInterface itemChooseListener) {
        if (itemChooseListener != null) {
            this.mItemChoose = itemChooseListener;
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @CCInjectRes(R.id.recycler_dynamic_coach_image_head)
        public ImageView mImageHead;
        @CCInjectRes(R.id.recycler_dynamic_coach_text_name)
        public TextView mTextName;
        @CCInjectRes(R.id.recycler_dynamic_coach_text_venue)
        public TextView mTextVenue;
        @CCInjectRes(R.id.recycler_dynamic_coach_btn_attention)
        public Button mBtnAttention;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
