/*
 * Lists the gyms linked to the current user as RecyclerView cards showing name, address, distance,
 * member count, a cover image and a member or non-member badge. A tap on a card is passed to an
 * optional ItemChooseInterface with the row position. A tap on the badge opens one shared
 * MaterialDialog whose message depends on whether the user is a member. All row content is read
 * from VenueBean during binding.
 */
package com.dy.sport.brand.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.view.MaterialDialog;

import com.dy.sport.brand.R;
import com.dy.sport.brand.mine.bean.VenueBean;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineVenueAdapter extends RecyclerView.Adapter<MineVenueAdapter.ViewHolder> {
    private Context mContext;
    private List<VenueBean> mList;
    /**
     * One dialog shared by all rows. Its text is set just before each show.
     */
    private MaterialDialog mDialog;
    private ItemChooseInterface mInterface;
    public MineVenueAdapter(Context context, List<VenueBean> list){
        mContext = context;
        mList = list;
        mDialog = new MaterialDialog(mContext);
        // The single "知道了" button only closes the dialog.
        mDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
    /**
     * Optional; while it is null, card taps are ignored.
     */
    public void setItemChooseInterface(ItemChooseInterface chooseInterface){
        mInterface = chooseInterface;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_mine_gym,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final VenueBean bean = mList.get(position);
        // getMember() == 1 marks membership: theme background with the member icon. Any other
        // value gets a grey background, a hidden icon and the non-member text, so recycled rows
        // are fully reset.
        if(bean.getMember() == 1){
            holder.mTextIsMember.setText("会员");
            holder.mImageMember.setVisibility(View.VISIBLE);
            holder.mLinearMemberBg.setBackgroundResource(R.drawable.left_round_theme_bg);
        } else {
            holder.mLinearMemberBg.setBackgroundResource(R.drawable.left_round_gray_bg);
            holder.mImageMember.setVisibility(View.GONE);
            holder.mTextIsMember.setText("非会员");
        }
        // position is captured at bind time, so the callback receives the index this row had when
        // it was bound.
        holder.mVenueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterface != null){
                    mInterface.ChooseItem(position);
                }
            }
        });
        // The message follows the bean's membership, either confirming membership or explaining
        // how to join.
        holder.mLinearMemberBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean.getMember() == 1){
                    mDialog.setMessage("您已经是此健身房会员");
                } else {
                    mDialog.setMessage("请先加入健身房会员,如果您已经是会员,请联系健身房相关工作人员更改状态");
                }
                mDialog.show();
            }
        });
        // Concatenating with "" gives setText a String, so a numeric count is shown as text
        // instead of being read as a resource id.
        holder.mTextMemberCount.setText(""+bean.getVenueMemberCount());
        holder.mTextAddress.setText(bean.getVenueAddress());
        holder.mTextDistance.setText(bean.getVenueDistance());
        holder.mTextName.setText(bean.getVenueName());
        // The cover image uses the general ImageLoaderOption options, not the round avatar ones.
        ImageLoader.getInstance().displayImage(bean.getVenueImage(),holder.mImageViewBg, ImageLoaderOption.getOptions());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds every view the card binds, found once by id when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public FrameLayout mVenueLayout;
        public ImageView mImageViewBg;
        public ImageView mImageMember;
        public TextView mTextName;
        public TextView mTextAddress;
        public TextView mTextDistance;
        public TextView mTextMemberCount;
        public TextView mTextIsMember;
        public LinearLayout mLinearMemberBg;
        public ViewHolder(View itemView) {
            super(itemView);
            mVenueLayout = itemView.findViewById(R.id.venue_item_layout);
            mImageViewBg = itemView.findViewById(R.id.recycler_item_mine_gym_bg);
            mImageMember = itemView.findViewById(R.id.recycler_item_mine_image_member);
            mTextName = itemView.findViewById(R.id.recycler_item_mine_text_name);
            mTextAddress = itemView.findViewById(R.id.recycler_item_mine_text_address);
            mTextDistance = itemView.findViewById(R.id.recycler_item_mine_text_distance);
            mTextMemberCount = itemView.findViewById(R.id.recycler_item_mine_text_members);
            mTextIsMember = itemView.findViewById(R.id.recycler_item_mine_text_member);
            mLinearMemberBg = itemView.findViewById(R.id.recycler_item_mine_member_bg);
        }
    }
}
