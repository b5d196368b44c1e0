/*
 * Shows two kinds of notification in one RecyclerView: system notices with only text and time, and
 * user messages with a sender avatar, name, text and time. getItemViewType chooses the kind from
 * whether the NotifyBean has a user attached, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back by the same type. Times arrive as "yyyy-MM-dd HH:mm:ss"
 * strings and are shown as month, day, hour and minute. In user rows, tapping the avatar opens a
 * profile chosen by the sender's role, and tapping the body opens the related dynamic if there is
 * one.
 */
package com.dy.sport.brand.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.sport.brand.R;
import com.dy.sport.brand.dynamic.activity.DynamicDetailActivity;
import com.dy.sport.brand.mine.bean.NotifyBean;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.user.activity.UserInfoActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MineNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NotifyBean> mList;
    /**
     * View-type keys returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    private final int TYPE_SYS = 1;
    private final int TYPE_USER = 2;

    public MineNotificationAdapter(Context context,List<NotifyBean> list){
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        NotifyBean obj = mList.get(position);
        return obj.getUser() == null ? TYPE_SYS : TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remains null for a type other than the two constants, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder holder = null;
        switch(viewType){
            case TYPE_SYS:
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_mine_sys_notify,parent,false);
                holder = new SysHolder(view);
                break;
            }
            case TYPE_USER:
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_mine_msg_notify,parent,false);
                holder = new MsgHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NotifyBean bean = mList.get(position);
        // Parser for the incoming time string. It is created on every bind because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        // Switches on the type again rather than on the holder's class, so the casts below match
        // the holder created for that type.
        switch(getItemViewType(position)){
            case TYPE_SYS:
                ((SysHolder) holder).mTextContent.setText(bean.getContent());
                // If parsing fails, date stays null and the time view keeps whatever text it
                // already had.
                try {
                    date = sdf.parse(bean.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(date != null){
                    // Reformats the parsed time, dropping the year and the seconds.
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                    String time = format.format(date);
                    ((SysHolder) holder).mTextTime.setText(time);
                }
                break;
            case TYPE_USER:
                // Same parse-and-reformat step as for system notices, applied to the message
                // holder's time view.
                try {
                    date = sdf.parse(bean.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(date != null){
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                    String time = format.format(date);
                    ((MsgHolder) holder).mTextTime.setText(time);

                }
                ((MsgHolder) holder).mTextName.setText(bean.getUser().getNickName());
                ((MsgHolder) holder).mTextContent.setText(bean.getContent());
                // The sender avatar is loaded round, using the same 360 option as other avatar
                // lists.
                ImageLoader.getInstance().displayImage(bean.getUser().getHeadUrl(),((MsgHolder) holder).mImagePhoto, ImageLoaderOption.getRoundHeadOptions(360));
                ((MsgHolder) holder).mImagePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Role "2" opens the coach profile and role "3" opens a venue page,
                        // passing the sender's user id as venueId. Any other role opens the
                        // ordinary user profile.
                        if (bean.getUser().getRoleId().equals("2")) {
                            intent.setClass(mContext, CoachInfoActivity.class);
                            intent.putExtra("userId", bean.getUser().getUserId());
                        } else if (bean.getUser().getRoleId().equals("3")) {
                            intent.setClass(mContext, VenueDetailActivity.class);
                            intent.putExtra("venueId", bean.getUser().getUserId());
                        } else {
                            intent.setClass(mContext, UserInfoActivity.class);
                            intent.putExtra("userId", bean.getUser().getUserId());
                        }
                        mContext.startActivity(intent);
                    }
                });
                ((MsgHolder) holder).mLinearContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only notifications tied to a dynamic respond to a tap; an empty or null
                        // id does nothing.
                        if(!TextUtils.isEmpty(bean.getDynamicId())){
                            Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                            intent.putExtra("id", bean.getDynamicId());
                            mContext.startActivity(intent);
                        }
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
     * Holder for system notices, which have only content and time views.
     */
    private static class SysHolder extends RecyclerView.ViewHolder{
        public TextView mTextTime;
        public TextView mTextContent;

        public SysHolder(View itemView) {
            super(itemView);
            mTextContent = itemView.findViewById(R.id.recycler_item_notify_sys_text_content);
            mTextTime = itemView.findViewById(R.id.recycler_item_notify_sys_text_time);
        }
    }

    /**
     * Holder for user messages. The container view is the tap target for opening the dynamic.
     */
    private static class MsgHolder extends RecyclerView.ViewHolder{
        public LinearLayout mLinearContainer;
        public ImageView mImagePhoto;
        public TextView mTextName;
        public TextView mTextTime;
        public TextView mTextContent;

        public MsgHolder(View itemView) {
            super(itemView);
            mLinearContainer = itemView.findViewById(R.id.recycler_item_notify_msg_linear_container);
            mTextName = itemView.findViewById(R.id.recycler_item_notify_msg_text_name);
            mImagePhoto = itemView.findViewById(R.id.recycler_item_notify_msg_image_photo);
            mTextTime = itemView.findViewById(R.id.recycler_item_notify_msg_text_time);
            mTextContent = itemView.findViewById(R.id.recycler_item_notify_msg_text_content);
        }
    }
}
