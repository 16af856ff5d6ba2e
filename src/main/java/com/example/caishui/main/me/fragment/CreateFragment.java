/*
 * Shows the signed-in user's companies as a paged list and lets them add a new company. Company
 * data is entered in CompanyDetailActivity and comes back through onActivityResult. The fragment
 * then posts a name-check request, and only if the name is free does it post the add request.
 * Every request goes through OkHttpUtils.doPost with the shared MyHandle, and the handler tells
 * the replies apart by msg.what: 1 for the list, 2 for add, 3 for the name check. The handler
 * writes the paging fields, the list and the view visibility, and the request and listener methods
 * read those same fields.
 */
package com.example.caishui.main.me.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseFragment;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.activity.CompanyDetailActivity;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.adapter.CreateFragmentAdapter;
import com.example.caishui.main.me.bean.AddCompanyBean;
import com.example.caishui.main.me.bean.CompanyZhanyong;
import com.example.caishui.main.me.bean.CreateBean;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFragment extends BaseFragment {
    /**
     * Every network reply lands here. MyHandle holds the fragment only weakly, so a queued reply
     * does nothing once the fragment has been collected.
     */
    private Handler mHandle = new MyHandle(this);
    private LRecyclerView mRecyclerView;
    /**
     * The adapter is built over this same list instance, so the handler's clear and add calls
     * followed by notifyDataSetChanged are what the screen shows.
     */
    private List<CreateBean.DataBean.ListBean> mList = new ArrayList<>();
    private LRecyclerViewAdapter adapter;
    private ImageView mAdd;
    private LinearLayout mNoData;
    /**
     * page is the page to request next. The list handler overwrites it with the server's pageNo,
     * and load-more moves it up by one.
     */
    private int page = 1;
    /**
     * Kept as a String because the server returns it that way; the no-more check parses it with
     * Integer.parseInt.
     */
    private String pageSize = "8";
    /**
     * Total item count reported by the server, used only to decide whether load-more stays
     * enabled.
     */
    private int pageCount = 0;
    private String locationProvince = "";
    private String locationCity = "";
    private String locationCounty = "";
    /**
     * Values of the company being added. onActivityResult sets them and case 3 of the handler
     * reads them to build the add request.
     */
    String mQymc, mSshyId, mQygm, mSzzw, mMoren;

    /**
     * 展示掉线提示
     */
    private void showDialog(final Context activity) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.zh_bd, null, false);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("您的账号已在其他设备登录");
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog can't be closed by tapping outside, so the user stays on it until the delayed
        // redirect runs.
        dialog.setCanceledOnTouchOutside(false);
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        // After 3000 ms the login screen opens, the dialog closes and the host activity finishes,
        // which sends a signed-out user to log in again.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment was detached during the delay, getActivity() is null and the
                // redirect is skipped.
                if (getActivity() == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), LoginActivity.class));
                dialog.dismiss();
                getActivity().finish();
            }
        }, 3000);

    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        mRecyclerView = (LRecyclerView) v.findViewById(R.id.rl_create);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // LRecyclerViewAdapter wraps the list adapter, which lets the view add its own refresh
        // header and load-more footer.
        adapter = new LRecyclerViewAdapter(new CreateFragmentAdapter(mList, getActivity()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadMoreEnabled(true);
        mAdd = v.findViewById(R.id.iv_add);
        mNoData = v.findViewById(R.id.ll_no);
        mLlError = (LinearLayout) v.findViewById(R.id.ll_error);
        // Retry button on the error layout. It reissues the list request with the current page
        // value.
        v.findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDataDetail();
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() { // 跳转添加公司
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
                intent.putExtra("isFromAdd", "1");
                // Request code 1 is the only case onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 on every resume makes the handler clear the list and reload it from
        // the start.
        page = 1;
        requestDataDetail();
    }

    /**
     * Posts a new company. The reply arrives as what 2, which on success reloads the list from
     * page 1.
     */
    private void add(String bearPosition, String companyName, String companyScope,
                     String industryId, String isDefault, String locationCity, String locationCounty,
                     String locationProvince) {
        String url = HttpUrls.ADDCOMPANY.getUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("bearPosition", bearPosition);
            jsonObject1.put("companyName", companyName);
            jsonObject1.put("companyScope", companyScope);
            jsonObject1.put("industryId", industryId);
            jsonObject1.put("isDefault", isDefault);
            jsonObject1.put("locationCity", locationCity);
            jsonObject1.put("locationCounty", locationCounty);
            jsonObject1.put("locationProvince", locationProvince);
            // Each request uses the same envelope: ip and token at the top level, with the call's
            // own fields nested under param.
            jsonObject1.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", jsonObject1);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), url, jsonObject.toString(), AddCompanyBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求公司名称数据
     */
    private void requestDataDetail() {
        String url = HttpUrls.QUERYCOMPANYLIST.getUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // page goes as a number and pageSize as a string. The reply's pageNo is later parsed
            // back into page.
            jsonObject1.put("pageNo", page);
            jsonObject1.put("pageSize", pageSize);
            jsonObject1.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", jsonObject1);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), url, jsonObject.toString(), CreateBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A static class, so it holds no implicit reference to the fragment, and it reaches the
     * fragment only through the weak reference.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CreateFragment fragment = (CreateFragment) weakReference.get();
            if (fragment == null) return;
            switch (msg.what) {
                // A message with what 10 ends any refresh in progress and swaps the list and add
                // button for the error layout, whose retry button reissues the request.
                case 10:
                    fragment.mRecyclerView.refreshComplete(1);
                    fragment.mRecyclerView.setVisibility(View.GONE);
                    fragment.mAdd.setVisibility(View.GONE);
                    fragment.mLlError.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (msg.obj != null) {
                        CreateBean createBean = (CreateBean) msg.obj;
                        if (createBean.getCode() == 200) {
                            // Page 1 replaces the list. Any later page is appended after the rows
                            // already shown.
                            if (fragment.page == 1) {
                                fragment.mList.clear();
                            }
                            fragment.mRecyclerView.refreshComplete(1);
                            for (int i = 0; i < createBean.getData().getList().size(); i++) {
                                fragment.mList.add(createBean.getData().getList().get(i));
                            }
                            fragment.pageCount = createBean.getData().getCount();
                            fragment.pageSize = createBean.getData().getPageSize();
                            // The server's pageNo becomes the current page, so the next load-more
                            // asks for the page after the one the server actually returned.
                            fragment.page = Integer.parseInt(createBean.getData().getPageNo());
                            fragment.adapter.notifyDataSetChanged();
                            fragment.mRecyclerView.setVisibility(View.VISIBLE);
                            fragment.mLlError.setVisibility(View.GONE);
                            if (fragment.mList.size() == 0) {
                                fragment.mNoData.setVisibility(View.VISIBLE);
                            } else {
                                fragment.mNoData.setVisibility(View.GONE);
                            }
                            // With page 2 and pageSize "8", 16 rows have been fetched. If count is
                            // 16, load-more turns off; if count is 17, it stays on for page 3.
                            if (fragment.page * Integer.parseInt(fragment.pageSize) >= fragment.pageCount) {
                                fragment.mRecyclerView.setNoMore(true);
                            } else {
                                fragment.mRecyclerView.setNoMore(false);
                            }
                        } else if (createBean.getCode() == 40002) {
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(fragment.getActivity(), "login", "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                fragment.showDialog(fragment.getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // For any other code, the refresh stops and page steps back, undoing a
                            // load-more increment so the same page is asked for again. For
                            // example, a failed load from page 2 to 3 puts page back to 2.
                            fragment.mRecyclerView.refreshComplete(1);
                            if (fragment.page > 1) {
                                fragment.page--;
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        AddCompanyBean addCompanyBean = (AddCompanyBean) msg.obj;
                        // After a successful add, an image toast is shown and the list is reloaded
                        // from page 1 so the new company appears.
                        if (addCompanyBean.getCode() == 200) {
                            fragment.myToast1(fragment.getContext().getResources().getDrawable(R.mipmap.bccg));
                            fragment.page = 1;
                            fragment.requestDataDetail();
                        } else {
                            ToastUtil.show(addCompanyBean.getMsg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        CompanyZhanyong companyZhanyong = (CompanyZhanyong) msg.obj;
                        if (companyZhanyong.getCode() == 200) {
                            // A true flag means the name is taken, so the user sees a toast and
                            // nothing is added. Otherwise the stored fields are sent as the new
                            // company.
                            if (companyZhanyong.getData().isFlag()) {
                                ToastUtil.show("名字已经被占用!");
                            } else {
                                // The arguments follow add's parameter order: position, name,
                                // scope, industry ID, default flag, then city, county, province.
                                fragment.add(fragment.mSzzw, fragment.mQymc, fragment.mQygm, fragment.mSshyId, fragment.mMoren, fragment.locationCity,
                                        fragment.locationCounty, fragment.locationProvince);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always starts over at page 1, which makes the handler clear the
                // list.
                page = 1;
                requestDataDetail();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request is sent, and the handler's failure branch
                // lowers it again if the server rejects the call.
                page++;
                requestDataDetail();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Without result data, for example when the user backs out, no name check or add
                // happens.
                if (data == null) {
                    return;
                }
                if (data.getExtras() == null) {
                    return;
                }
                // Only the name is needed for the check request.
                mQymc = data.getExtras().getString("mQymc");
                String url = HttpUrls.ZHANYONG.getUrl();
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("companyName", mQymc);
                    jsonObject.put("ip", MyApplication.IP);
                    jsonObject.put("param", jsonObject1);
                    jsonObject.put("token", MyApplication.TOKEN);
                    OkHttpUtils.doPost(getActivity(), url, jsonObject.toString(), CompanyZhanyong.class, mHandle, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The remaining values are stored after the check is posted. Case 3 reads them
                // when the check reply is handled and passes them to add.
                mQymc = data.getExtras().getString("mQymc");
                mSshyId = data.getExtras().getString("mSshy");
                locationProvince = data.getExtras().getString("locationProvince");
                locationCity = data.getExtras().getString("locationCity");
                locationCounty = data.getExtras().getString("locationCounty");
                mQygm = data.getExtras().getString("mQygmNum");
                mSzzw = data.getExtras().getString("mSszw");
                mMoren = data.getExtras().getString("isMoren");
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_create;
    }
}
