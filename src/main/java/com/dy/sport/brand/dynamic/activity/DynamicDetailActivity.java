/*
 * Shows one dynamic post with its comments in a pull-to-refresh list, and lets the user comment,
 * reply, share, delete, report or collect it. A refresh first fetches the post details and puts
 * them at index 0 of mList. Only then does it request the first comment page through
 * mRefreshCallback, so every position from 1 on is a CommentBean. Later pages are appended by
 * mMoreCallback, and mCurPage, mTotalCount and mRelevanceUser are shared by these callbacks and
 * the click handlers. A published comment is inserted locally at index 1 without reloading, and
 * delete, comment and collect results are broadcast through CCObservable under the keys
 * deleteDynamic, commentComment and collectionDynamic.
 */
package com.dy.sport.brand.dynamic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.bean.ShareBean;
import com.dy.sport.brand.dynamic.adapter.DynamicDetailAdapter;
import com.dy.sport.brand.dynamic.bean.CommentBean;
import com.dy.sport.brand.dynamic.bean.DynamicDetailBean;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.util.EditWatcher;
import com.dy.sport.brand.view.FixedLinearLayoutManager;
import com.dy.sport.brand.view.dynamic.OptionDialogView;
import com.dy.sport.brand.view.dynamic.ShareDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：动态详情
 */
public class DynamicDetailActivity extends SportSwipBackActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

     //动态id
     private String         mDynamicId      = "";
     /**
      * Total comment count reported by the server; it grows by one for each locally published
      * comment and is compared against the number of loaded comments to decide whether another
      * page exists.
      */
     private int mTotalCount;
     /**
      * Last comment page that actually returned comments; reset to 1 on refresh and advanced only
      * when mMoreCallback receives a non-empty page.
      */
     private int mCurPage;
     /**
      * Author of the comment being replied to, set by tapping another user's comment; while null,
      * a new comment is top-level and sends empty relevance fields, and it is cleared after a
      * successful post.
      */
     private AccountInfo mRelevanceUser = null;
     @CCInjectRes(R.id.refresh)
     private BGARefreshLayout mRefreshLayout;
     @CCInjectRes(R.id.recycler)
     private RecyclerView mRecyclerView;
     @CCInjectRes(R.id.dynamic_detail_linear_comment)
     private LinearLayout mLinearDynamicComment;
     @CCInjectRes(R.id.dynamic_detail_btn_comment)
     private Button mBtnComment;
     @CCInjectRes(R.id.dynamic_detail_edit_comment)
     private EditText mEditComment;
     @CCInjectRes(R.id.btn_more)
     private LinearLayout mBtnMore;

     //适配器
     private List<Object> mList;
     /**
      * Binds mList, whose element 0 is the DynamicDetailBean and whose later elements are
      * CommentBeans; the casts throughout this class depend on that layout.
      */
     private DynamicDetailAdapter mAdapter;
     //弹框
     private OptionDialogView mOptsDialog;

     //列表刷新需要的回调
     private SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(this, false) {
         @Override
         public void loaded(String result) throws JSONException {
             // The response carries both total, the server's full comment count, and data, the
             // JSON array of this page's comments.
             MsgBean msg = JSON.parseObject(result, MsgBean.class);

             // parseInt throws NumberFormatException when total is missing or not numeric.
             mTotalCount = Integer.parseInt(msg.getTotal());

             List<CommentBean> list = JSON.parseArray(msg.getData(), CommentBean.class);
             // Comments are appended after the post at index 0, which refresh placed there before
             // issuing this request.
             if (list.size() > 0) {
                 mList.addAll(list);
                 mAdapter.notifyDataSetChanged();
             }

             // Each outcome of this callback ends refreshing, so the pull-down indicator stops.
             mRefreshLayout.endRefreshing();
         }

         @Override
         public void failed(String result) {
             mRefreshLayout.endRefreshing();
         }

         @Override
         public void onError(Throwable throwable, boolean b) {
             super.onError(throwable, b);
             mRefreshLayout.endRefreshing();
         }
     };

     //点击加载更多回调
     private SportApiRequstCallback mMoreCallback = new SportApiRequstCallback(this, false) {
         @Override
         public void loaded(String result) throws JSONException {
             MsgBean msg = JSON.parseObject(result, MsgBean.class);
             mTotalCount = Integer.parseInt(msg.getTotal());
             List<CommentBean> list = JSON.parseArray(msg.getData(), CommentBean.class);
             // An empty page leaves mCurPage unchanged, so the next load-more asks for the same
             // page number again.
             if (list.size() <= 0) {
                 CCToastUtil.showShort(DynamicDetailActivity.this, R.string.no_more_date);
             } else {
                 // Advancing only here keeps mCurPage equal to the last page that returned
                 // comments; after page 2 arrives it becomes 2, and loadMore next asks for page 3.
                 mCurPage++;
                 mList.addAll(list);
                 mAdapter.notifyDataSetChanged();
                 mRefreshLayout.endLoadingMore();
             }
         }

         @Override
         public void failed(String result) {
             // Failure bodies are parsed as MsgBean too, so the server's own message is shown.
             MsgBean msg = JSON.parseObject(result, MsgBean.class);
             CCToastUtil.showShort(DynamicDetailActivity.this, msg.getMsg());
             mRefreshLayout.endLoadingMore();
         }

         @Override
         public void onError(Throwable throwable, boolean b) {
             super.onError(throwable, b);
             mRefreshLayout.endLoadingMore();
         }
     };

     //评论发布的回调
     private SportApiRequstCallback mCommentCallback = new SportApiRequstCallback(this, false) {
         @Override
         public void loaded(String result) throws JSONException {
             // Re-enabled on every outcome, because publishComment disables it while this post is
             // in flight.
             mBtnComment.setEnabled(true);

             MsgBean msg = JSON.parseObject(result, MsgBean.class);
             CCToastUtil.showShort(DynamicDetailActivity.this, msg.getMsg());

             //添加评论
             CommentBean bean = new CommentBean();
             // The response data is the new comment's id, so the comment is built locally instead
             // of reloading the list.
             bean.setCommentId(msg.getData());
             // The text is read before the input is cleared further down; clearing first would
             // store an empty comment.
             bean.setContent(mEditComment.getText() + "");
             SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             // Creation time comes from the device clock in year-month-day hour:minute:second
             // form, not from the server.
             bean.setCreateTime(simpleDF.format(new Date(System.currentTimeMillis())));
             bean.setCommentUser(SportApplication.getAccountInfo());
             if (mRelevanceUser != null) {
                 bean.setResponseUser(mRelevanceUser);
             }
             // The local comment raises both the list size and the total by one, so the load-more
             // comparison stays in step.
             mTotalCount++;
             //插入动态内容数据之后
             mList.add(1, bean);
             // Every row after the new one shifted down by one and must be rebound; with the post
             // plus 5 comments the list now has 7 items, and rows 1 to 6 are refreshed.
             mAdapter.notifyItemInserted(1);
             mAdapter.notifyItemRangeChanged(1, mList.size() - 1);

             //清除输入框数据
             mEditComment.setText("");
             //隐藏输入法
             imm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
             //回复完成通知
             CCObservable.newInstance().notifyObserver("commentComment", mDynamicId);
             // Resetting the hint and reply target makes the next comment top-level again unless
             // another comment is tapped.
             mEditComment.setHint(getResources().getString(R.string.dynamic_hint_publish_comment));
             mRelevanceUser = null;
         }

         @Override
         public void failed(String result) {
             mBtnComment.setEnabled(true);
             MsgBean msg = JSON.parseObject(result, MsgBean.class);
             CCToastUtil.showShort(DynamicDetailActivity.this, msg.getMsg());
         }

         @Override
         public void onError(Throwable throwable, boolean b) {
             // Network errors show a generic network toast after the base handling.
             mBtnComment.setEnabled(true);
             super.onError(throwable, b);
             CCToastUtil.showShort(DynamicDetailActivity.this, R.string.network_error);
         }
     };

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_dynamic_detail);
         // The options dialog must exist before any refresh response calls addDialogOpts on it.
         mOptsDialog = new OptionDialogView(this);
         init();
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();
     }

     //点击事件
     @CCInjectEvent(clazz = View.OnClickListener.class, value = { R.id.btn_back, R.id.btn_more, R.id.dynamic_detail_btn_comment })
     private void onClick(View v) {
         // Runs for the back, more and comment buttons, whose ids are bound by the CCInjectEvent
         // annotation.
         switch (v.getId()) {
             case R.id.btn_back:
                 finish();
                 break;
             case R.id.btn_more:
                 //更多操作弹框
                 DynamicDetailBean dynamic = null;
                 // Element 0 is the post only after a successful refresh; before that the list is
                 // empty and the dialog opens with its labels unchanged.
                 if (mList.size() > 0) {
                     dynamic = (DynamicDetailBean) mList.get(0);
                 }
                 // Only for another user's post, where option 1 is the collect toggle, is that
                 // option relabelled between uncollect and collect from isCollected; the owner's
                 // option 1 is delete and keeps its label.
                 if (dynamic != null && dynamic.getUser() != null && !TextUtils.equals(dynamic.getUser().getUserId(),
                                                                    SportApplication.getAccountInfo().getUserId())
                 ) {
                     if (dynamic != null && dynamic.isCollected()) {
                         mOptsDialog.getOptions(1).setText("取消收藏");
                     } else {
                         mOptsDialog.getOptions(1).setText("收藏");
                     }
                 }
                 mOptsDialog.show();
                 break;
             case R.id.dynamic_detail_btn_comment:
                 //发布评论
                 publishComment();
                 break;
             default:
                 break;
         }
     }

     private void init() {
         // The post id comes from the launching intent's id extra and is sent with every request
         // here; a missing extra leaves it null.
         mDynamicId = getIntent().getStringExtra("id");

         mList = new ArrayList<>();
         mAdapter = new DynamicDetailAdapter(this, mList);
         FixedLinearLayoutManager manager = new FixedLinearLayoutManager(this);
         manager.setOrientation(LinearLayoutManager.VERTICAL);
         mRecyclerView.setLayoutManager(manager);
         mRecyclerView.setAdapter(mAdapter);
         mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
         mRefreshLayout.setDelegate(this);
         // The delegate is set just before, so this first refresh reaches
         // onBGARefreshLayoutBeginRefreshing and thus refresh().
         mRefreshLayout.beginRefreshing();

         imm = (InputMethodManager) mEditComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         new EditWatcher(mBtnComment, mEditComment);
         mAdapter.setResponseListener(new ItemChooseInterface() {
             @Override
             public void ChooseItem(int position) {
                 // position indexes mList directly, so only comment positions (1 and above) are
                 // valid; position 0 is the post and would fail the cast.
                 CommentBean bean = (CommentBean) mList.get(position);
                 // A reply target is set only for other users' comments; tapping one's own comment
                 // just restores the default hint.
                 if (!bean.getCommentUser().getUserId().equals(SportApplication.getAccountInfo().getUserId())) {
                     mRelevanceUser = bean.getCommentUser();
                     mEditComment.setHint("回复:" + bean.getCommentUser().getNickName());
                 } else {
                     mEditComment.setHint(getResources().getString(R.string.dynamic_hint_publish_comment));
                 }
                 mEditComment.requestFocus();
                 //弹出输入法
                 imm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);
             }
         });

     }

     //刷新调用,详情数据+第一页评论数据
     private void refresh() {
         // Page 1 is what the chained comment request below asks for.
         mCurPage = 1;     //刷新成１
         String url = "https://api.sport.example:9981/app/dynamic/fetchDynamicDetail";
         RequestParams params = new RequestParams(url);
         params.addBodyParameter("dynamicId", mDynamicId);
         params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
         x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
             @Override
             public void loaded(String result) throws JSONException {
                 // The list is cleared only once the details arrive, so a failed refresh keeps the
                 // items already shown.
                 mList.clear();
                 MsgBean msg = JSON.parseObject(result, MsgBean.class);
                 DynamicDetailBean bean = JSON.parseObject(msg.getData(), DynamicDetailBean.class);
                 // When data holds no post, the server's message is shown and the comment bar and
                 // more button are hidden.
                 if (bean == null) {
                     CCToastUtil.showShort(DynamicDetailActivity.this, msg.getMsg());
                     mLinearDynamicComment.setVisibility(View.GONE);
                     mBtnMore.setVisibility(View.INVISIBLE);
                 } else {
                     mList.add(bean);
                     mAdapter.notifyDataSetChanged();
                     // The dialog options depend on whether the signed-in user wrote the post.
                     addDialogOpts(bean.getUser().getUserId());

                     //获取第一页评论
                     String commentsUrl = "https://api.sport.example:9981/app/dynamic/fetchComments";
                     RequestParams commentsParams = new RequestParams(commentsUrl);
                     commentsParams.addBodyParameter("dynamicId", mDynamicId);
                     commentsParams.addBodyParameter("page", mCurPage + "");
                     commentsParams.addBodyParameter("pageSize", SportApplication.PageRowNumber + "");

                     // The comment request is chained here rather than sent in parallel, so the
                     // post is already at index 0 when mRefreshCallback appends comments.
                     x.http().request(HttpMethod.POST, commentsParams, mRefreshCallback);
                 }
             }

             @Override
             public void failed(String result) {
                 MsgBean msg = JSON.parseObject(result, MsgBean.class);
                 CCToastUtil.showShort(DynamicDetailActivity.this, msg.getMsg());
                 mBtnMore.setVisibility(View.INVISIBLE);
                 mRefreshLayout.endRefreshing();
             }

             @Override
             public void onError(Throwable throwable, boolean b) {
                 super.onError(throwable, b);
                 mBtnMore.setVisibility(View.INVISIBLE);
                 mRefreshLayout.endRefreshing();
             }
         });
     }

     //加载更多评论
     private void loadMore() {
         // Requests the page after the last one that returned data; mCurPage itself moves only in
         // mMoreCallback.
         int page = mCurPage + 1;

         String url = "https://api.sport.example:9981/app/dynamic/fetchComments";
         RequestParams params = new RequestParams(url);
         params.addBodyParameter("dynamicId", mDynamicId);
         params.addBodyParameter("page", page + "");
         params.addBodyParameter("pageSize", SportApplication.PageRowNumber + "");

         x.http().request(HttpMethod.POST, params, mMoreCallback);
     }

     //更多按钮的弹框
     private void addDialogOpts(String userId) {
         // The owner gets share and delete, and anyone else gets report and collect; this order
         // fixes option index 1 as the one relabelled in onClick for non-owners.
         if (TextUtils.equals(userId, SportApplication.getAccountInfo().getUserId())) {
             mOptsDialog.addOptions(new View.OnClickListener[] { new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //分享实现
                                            ShareBean bean = new ShareBean();
                                            DynamicDetailBean dynamic = (DynamicDetailBean) mList.get(0);
                                            bean.setId(mDynamicId);
                                            // A thumbnail containing file is shared as a local
                                            // path with its first seven characters cut off;
                                            // otherwise it is shared as a remote image URL.
                                            if (dynamic.getThumbnail().contains("file")) {
                                                bean.setImagePath(dynamic.getThumbnail().substring(7));
                                            } else {
                                                bean.setImageURL(dynamic.getThumbnail());
                                            }
                                            bean.setTitle(getString(R.string.app_name));
                                            bean.setLinkURL(
                                                    "https://api.sport.example:9981/app/page/share/share_dynamic.html?dynamicId=" + bean
                                                            .getId()
                                            );
                                            bean.setContent(dynamic.getContent());
                                            ShareDialogView dialog = new ShareDialogView(DynamicDetailActivity.this,
                                                                                         bean
                                            );
                                            // The options dialog closes first, so only the share
                                            // dialog stays visible.
                                            mOptsDialog.dismiss();
                                            dialog.show();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            doAction(mDynamicId, 0);
                                        }
                                    } },
                                    "分享", "删除"
             );
         } else {
             mOptsDialog.addOptions(new View.OnClickListener[] { new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            doAction(mDynamicId, 1);
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            doAction(mDynamicId, 2);
                                        }
                                    } },
                                    "举报", "收藏"
             );
         }
     }

     //更多中的操作
     private void doAction(String dynamicId, final int action) {
         RequestParams params = null;
         // Action codes: 0 deletes, 1 reports and 2 toggles collection; each selects its endpoint,
         // and the shared id and user parameters are added after the switch.
         switch (action) {
             case 1:
                 params = new RequestParams("https://api.sport.example:9981/app/dynamic/accusation");
                 break;
             case 0:
                 params = new RequestParams("https://api.sport.example:9981/app/dynamic/deleteDynamic");
                 break;
             case 2:
                 params = new RequestParams("https://api.sport.example:9981/app/dynamic/isCollected");
                 DynamicDetailBean dynamic = (DynamicDetailBean) mList.get(0);
                 // Sends the negated current state, so a collected post becomes uncollected and
                 // vice versa; observers are notified before the server answers, while the local
                 // flag flips only on success.
                 params.addBodyParameter("isCollected", (!dynamic.isCollected()) + "");
                 CCObservable.newInstance().notifyObserver("collectionDynamic", dynamic.getDynamicId());
                 break;
             default:
                 break;
         }

         params.addBodyParameter("dynamicId", dynamicId);
         params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
         x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
             @Override
             public void loaded(String result) throws JSONException {
                 MsgBean msg = JSON.parseObject(result, MsgBean.class);
                 CCToastUtil.showShort(DynamicDetailActivity.this, msg.getMsg());
                 mOptsDialog.dismiss();

                 // After a successful delete, observers receive the id and this screen closes.
                 if (action == 0) {
                     CCObservable.newInstance().notifyObserver("deleteDynamic", mDynamicId);
                     finish();
                 }
                 if (action == 2) {
                     DynamicDetailBean bean = (DynamicDetailBean) mList.get(0);
                     // Flipping the stored flag keeps the next dialog label and the next toggle
                     // request in step with the server.
                     bean.setIsCollected(!bean.isCollected());
                 }
             }

             @Override
             public void failed(String result) {
                 MsgBean msg = JSON.parseObject(result, MsgBean.class);
                 CCToastUtil.showShort(DynamicDetailActivity.this, msg.getMsg());
                 mOptsDialog.dismiss();
             }
         });
     }

     //发布评论
     private void publishComment() {
         // Appending "" turns the editable text into a String; empty input only shows the hint as
         // a toast and sends nothing.
         if (TextUtils.isEmpty(mEditComment.getText() + "")) {
             CCToastUtil.showShort(this, R.string.dynamic_hint_publish_comment);
         } else {
             // Stays disabled until mCommentCallback answers, so repeated taps cannot post
             // duplicates.
             mBtnComment.setEnabled(false);
             //网络处理
             String url = "https://api.sport.example:9981/app/dynamic/dynamicComment";
             RequestParams params = new RequestParams(url);
             params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
             params.addBodyParameter("dynamicId", mDynamicId);
             params.addBodyParameter("content", mEditComment.getText() + "");
             // Reads the post's author from element 0, so commenting depends on a completed
             // refresh.
             params.addBodyParameter("dynamicUserId", ((DynamicDetailBean) mList.get(0)).getUser().getUserId());
             // Without a reply target, both relevance fields are sent as empty strings.
             params.addBodyParameter("relevanceId", mRelevanceUser == null ? "" : mRelevanceUser.getUserId());
             params.addBodyParameter("relevanceRoleId", mRelevanceUser == null ? "" : mRelevanceUser.getRoleId());
             x.http().request(HttpMethod.POST, params, mCommentCallback);
         }
     }

     //下拉刷新
     @Override
     public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
         // Both the first load and each pull-down go through refresh, which resets paging.
         refresh();
     }

     //上拉加载更多
     @Override
     public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
         // mList also holds the dynamic itself ahead of its comments
         if (mTotalCount > mList.size() - 1) {
             // With a total of 25 and the post plus 20 comments loaded, 25 > 20, so the next page
             // is fetched; once all 25 are loaded, false is returned and nothing is requested.
             loadMore();
             return true;
         }
         return false;
     }
 }
