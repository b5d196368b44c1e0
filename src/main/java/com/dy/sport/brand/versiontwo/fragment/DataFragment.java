/*
 * Shows a grid of nine fixed physical tests, lets the user enter a result for one in a dialog, and
 * keeps each cell in step with the server. The list is first seeded locally. A fetch then replaces
 * entries whose test name matches a server item. Submitting a value posts it and copies the
 * returned fields into the entry with the same type code. Both server paths change the single
 * mDataSource list and then pass it to DataAdapter, which reports tapped cells back through
 * ChooseDataItem.
 */
package com.dy.sport.brand.versiontwo.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.fragment.HomeBaseFragment;
import com.dy.sport.brand.versiontwo.adapter.DataAdapter;
import com.dy.sport.brand.versiontwo.bean.PhysicalDataBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DataFragment extends HomeBaseFragment {

    /**
     * Injected in onCreateView and null until then, which is why setup waits for
     * onActivityCreated.
     */
    @CCInjectRes(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    private DataAdapter mAdapter;
    /**
     * The single shared list: it starts with the local seed entries, and both server paths change
     * it in place.
     */
    private List<PhysicalDataBean> mDataSource = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_layout, container, false);
        CCInjectUtil.inject(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. The adapter must exist before the fetch callbacks use mAdapter, and
        // the seed list must be filled before refreshDataSource matches against it.
        setupRecycleview();
        initSource();
        fetchDataSource();
    }

    /**
     * Seeds nine entries with a display name and a type code. The dialog turns the type into a
     * unit, and the submit request and refreshSource match on it. Without a server reply, these
     * placeholders are what the grid shows.
     */
    private void initSource() {
        PhysicalDataBean bmi = new PhysicalDataBean();
        bmi.setTestName("BMI");
        bmi.setType("12");
        mDataSource.add(bmi);

        PhysicalDataBean fys = new PhysicalDataBean();
        fys.setTestName("反应时");
        fys.setType("17");
        mDataSource.add(fys);

        PhysicalDataBean fhl = new PhysicalDataBean();
        fhl.setTestName("肺活量");
        fhl.setType("3");
        mDataSource.add(fhl);

        PhysicalDataBean jrli = new PhysicalDataBean();
        jrli.setTestName("肌肉力量");
        jrli.setType("5");
        mDataSource.add(jrli);


        PhysicalDataBean jrbf = new PhysicalDataBean();
        jrbf.setTestName("肌肉爆发");
        jrbf.setType("8");
        mDataSource.add(jrbf);

        PhysicalDataBean phln = new PhysicalDataBean();
        phln.setTestName("平衡能力");
        phln.setType("11");
        mDataSource.add(phln);

        PhysicalDataBean jrnl = new PhysicalDataBean();
        jrnl.setTestName("肌肉耐力");
        jrnl.setType("6");
        mDataSource.add(jrnl);

        PhysicalDataBean rrx = new PhysicalDataBean();
        rrx.setTestName("柔韧性");
        rrx.setType("9");
        mDataSource.add(rrx);

        PhysicalDataBean xfgn = new PhysicalDataBean();
        xfgn.setTestName("心肺功能");
        xfgn.setType("4");
        mDataSource.add(xfgn);
    }


    private void setupRecycleview() {
        mAdapter = new DataAdapter(getActivity());
        // The adapter calls this with the tapped bean; a new dialog is built on every tap.
        mAdapter.setInterface(new ChooseDataItem() {
            @Override
            public void chooseData(final PhysicalDataBean dataBean) {
                final MaterialDialog dialog = new MaterialDialog(getActivity());

                // Inflated with no parent because the dialog supplies its own container.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_physical_test_layout, null);

                final ImageView cancelView = view.findViewById(R.id.cancel_view);

                final TextView titleView = view.findViewById(R.id.title_view);

                final EditText inputView = view.findViewById(R.id.input_view);
                inputView.requestFocus();

                final TextView typeView = view.findViewById(R.id.type_view);

                final TextView submitView = view.findViewById(R.id.submit_view);

                titleView.setText("请输入" + dataBean.getTestName());
                // The type must parse as an int, or parseInt throws before the dialog opens.
                int type = Integer.parseInt(dataBean.getType());
                String unit = "";
                // Maps the type code to the unit shown beside the input, for example type 3 shows
                // ml and type 12 shows kg. Any code not listed leaves the unit blank.
                switch (type) {
                    case 3:
                        unit = "ml";
                        break;
                    case 5:
                        unit = "kg";
                        break;
                    case 6:
                        unit = "个";
                        break;
                    case 8:
                        unit = "cm";
                        break;
                    case 9:
                        unit = "cm";
                        break;
                    case 11:
                        unit = "s";
                        break;
                    case 12:
                        unit = "kg";
                        break;
                    case 17:
                        unit = "s";
                        break;
                }
                typeView.setText(unit);

                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });

                submitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = inputView.getText().toString();
                        // Empty input keeps the dialog open and shows a toast. Otherwise the
                        // dialog is closed before the request is sent.
                        if (TextUtils.isEmpty(content)) {
                            CCToastUtil.showShort(getActivity(), "请输入" + dataBean.getTestName());
                        } else {
                            dialog.dismiss();
                            submitPhysicalData(dataBean, content);
                        }
                    }
                });

                dialog.setView(view);
                dialog.setBackgroundResource(android.R.color.transparent);
                dialog.show();
            }
        });
        // Three columns, so the nine seeded tests fill three rows.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Finds the first entry whose type equals the server's and copies the result fields onto it in
     * place, keeping its local name. For example, a returned type "5" updates the fourth seeded
     * entry. If no type matches, nothing changes and the adapter is not notified.
     */
    private void refreshSource(PhysicalDataBean mPhysicalBean) {
        PhysicalDataBean bean;
        boolean found = false;
        for (int i = 0; i < mDataSource.size(); i++) {
            bean = mDataSource.get(i);
            if (TextUtils.equals(bean.getType(), mPhysicalBean.getType())) {
                found = true;
                bean.setDateTime(mPhysicalBean.getDateTime());
                bean.setDes(mPhysicalBean.getDes());
                bean.setLevels(mPhysicalBean.getLevels());
                bean.setReportId(mPhysicalBean.getReportId());
                bean.setScore(mPhysicalBean.getScore());
                bean.setTestData(mPhysicalBean.getTestData());
                break;
            }
        }


        if (found) {
            mAdapter.setDataSource(mDataSource);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void submitPhysicalData(final PhysicalDataBean dataBean, String datavalue) {
        // On success the envelope is parsed, then its data field is parsed as a single
        // PhysicalDataBean. On failure the envelope's message is shown as a toast.
        SportApiRequstCallback mCallback = new SportApiRequstCallback(getActivity(), true, false) {
            @Override
            public void loaded(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                PhysicalDataBean mPhysicalBean = JSON.parseObject(msg.getData(), PhysicalDataBean.class);

                refreshSource(mPhysicalBean);
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), msg.getMsg());
            }
        };

        AccountInfo mAccountInfo = SportApplication.getAccountInfo();
        RequestParams params = new RequestParams("https://api.health-app.example:9981/app/physicalTest/addTestData");
        params.addQueryStringParameter("userId", mAccountInfo.getUserId() + "");
        params.addQueryStringParameter("type", dataBean.getType());
        // addOrUpdate is always 1, and reportId is whatever the last fetch or submit left on this
        // entry.
        params.addQueryStringParameter("addOrUpdate", "1");
        params.addQueryStringParameter("reportId", dataBean.getReportId() + "");
        params.addQueryStringParameter("testData", datavalue + "");
        x.http().post(params, mCallback);
    }

    /**
     * @param source 从服务器获取的数据源
     */
    private void refreshDataSource(List<PhysicalDataBean> source) {
        // Matches by test name, not by type. Each seed entry is replaced by the first server bean
        // with the same name. Server items whose names match no seed are dropped, and seeds with
        // no match keep their placeholder. The whole object is replaced, so later submits use the
        // server bean's own type code.
        for (int i = 0; i < mDataSource.size(); i++) {
            PhysicalDataBean baseBean = mDataSource.get(i);
            for (int j = 0; j < source.size(); j++) {
                PhysicalDataBean bean = source.get(j);
                if (TextUtils.equals(baseBean.getTestName(), bean.getTestName())) {
                    mDataSource.set(i, bean);
                    break;
                }
            }
        }
    }

    private void fetchDataSource() {
        SportApiRequstCallback mCallback = new SportApiRequstCallback(getActivity(), false, false) {
            @Override
            public void loaded(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);


                // The envelope's data field holds the test array as JSON text, parsed here into
                // beans.
                List<PhysicalDataBean> source = JSON.parseArray(msg.getData(), PhysicalDataBean.class);


                refreshDataSource(source);

                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void failed(String result) {
                final MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), msg.getMsg());

                // On failure the seed list is still passed to the adapter, so the grid shows the
                // nine placeholders.
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();
            }
        };
        AccountInfo mAccountInfo = SportApplication.getAccountInfo();
        RequestParams params = new RequestParams("https://api.health-app.example:9981/app/physicalTest/getTestData");
        params.addQueryStringParameter("userId", mAccountInfo.getUserId() + "");
        x.http().post(params, mCallback);

    }

    /**
     * The callback the adapter uses to report the tapped test back to this fragment.
     */
    public interface ChooseDataItem {
        void chooseData(PhysicalDataBean dataBean);
    }
}
