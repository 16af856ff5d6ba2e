/*
 * Shows a paged list of type "2" messages, fetched from the MESSAGESERVICEORSYSTEM endpoint, in an
 * LRecyclerView. The first page reloads on every resume and on pull-to-refresh, and load-more
 * appends the next page. requestData posts a JSON body with mHandle and what code 1, and the
 * handler's case 1 reads the reply as a MessageBean, fills mList (which the adapter shares) and
 * decides whether more pages exist. Tapping an item posts a read request under what code 2 and
 * opens ServiceDetailActivity; a 200 reply to that read makes MainActivity check for new messages
 * again.
 */
package com.example.caishui.main.message.fragment;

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
import android.widget.TextView;

import com.example.caishui.BaseFragment;
import com.example.caishui.MainActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.activity.ServiceDetailActivity;
import com.example.caishui.main.me.bean.MessageBean;
import com.example.caishui.main.message.adapter.FragmentServiceAdapter;
import com.example.caishui.main.message.bean.ReadSingerMessageBean;
import com.example.caishui.util.SharedPreferencesUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNoticeFragment extends BaseFragment {
    private LRecyclerView mServiceRecycleView;
    /**
     * The same list object is handed to FragmentServiceAdapter, so the handler changes it in place
     * and then notifies the wrapping adapter instead of building a new list.
     */
    List<MessageBean.DataBean.ListBean> mList = new ArrayList<>();
    private LRecyclerViewAdapter adapter;
    private Handler mHandle = new MyHandle(this);
    /**
     * page is 1-based and moves with refresh and load-more. pageSize is sent as a string and is
     * replaced by the server's value after each successful load. pageCount is compared against
     * page * pageSize to decide whether more items remain.
     */
    private int page = 1;
    private String pageSize = "8";
    private int pageCount = 2;
    /**
     * Static, and holding the fragment only through a WeakReference, so a queued reply does not
     * keep a destroyed fragment reachable.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;
        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceNoticeFragment fragment = (ServiceNoticeFragment) weakReference.get();
            // A reply that arrives after the fragment has been collected is dropped.
            if (fragment == null) return;
            switch (msg.what) {
                // Stops the HUD and the refresh indicator, and undoes the page++ from load-more so
                // the next load-more asks for the same page again. Page 1 is never stepped below
                // 1.
                case 10:
                    fragment.progressHUD.dismiss();
                    fragment.mServiceRecycleView.refreshComplete(1);
                    if (fragment.page > 1) {
                        fragment.page--;
                    }
                    break;
                case 1:
                    if (msg.obj!=null) {
                        MessageBean returnType = (MessageBean) msg.obj;
                        if (returnType.getCode() == 200) {
                            // A first-page reply replaces the list, while later pages are appended
                            // after the existing items.
                            if (fragment.page == 1) {
                                fragment.mList.clear();
                            }
                            fragment.progressHUD.dismiss();
                            for (int i = 0; i < returnType.getData().getList().size(); i++) {
                                fragment.mList.add(returnType.getData().getList().get(i));
                            }
                            fragment.adapter.notifyDataSetChanged();
                            fragment.mServiceRecycleView.refreshComplete(1);
                            fragment.pageCount = returnType.getData().getCount();
                            fragment.pageSize = returnType.getData().getPageSize();
                            fragment.adapter.notifyDataSetChanged();
                            // The server count is treated as a total number of items. With
                            // pageSize "8" and count 20, page 2 gives 16 < 20, so load-more stays
                            // on; page 3 gives 24 >= 20, so the list is marked as having no more.
                            if (fragment.page * Integer.parseInt(fragment.pageSize) >= fragment.pageCount) {
                                fragment.mServiceRecycleView.setNoMore(true);
                            }else {
                                fragment.mServiceRecycleView.setNoMore(false);
                            }
                        } else if (returnType.getCode() == 40002) {
                            fragment.progressHUD.dismiss();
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
                            fragment.progressHUD.dismiss();
                            fragment.mServiceRecycleView.refreshComplete(1);
                            if (fragment.page > 1) {
                                fragment.page--;
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj!=null){
                        ReadSingerMessageBean readBean = (ReadSingerMessageBean) msg.obj;
                        if (readBean.getCode()==200) {
                            ((MainActivity) fragment.mContext).requestHasNewMessage();
                        }
                    }
                    break;
            }
        }
    }

    private Context mContext;
    public ServiceNoticeFragment() {
    }

    /**
     * Whatever is passed here is replaced in initView by getActivity().
     */
    public ServiceNoticeFragment(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mContext = getActivity();
        mServiceRecycleView = view.findViewById(R.id.rv_service_notice);
        mServiceRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LRecyclerViewAdapter(new FragmentServiceAdapter(getActivity(),mList));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                    // The read request uses the message id, while the detail screen receives the
                    // serviceId under the extra key "id".
                    redaSingerMessage(mList.get(position).getId());
                    Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                    intent.putExtra("id", mList.get(position).getServiceId());
                    getActivity().startActivity(intent);
            }
        });
        mServiceRecycleView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment restarts at page 1, and the list is cleared once that
        // page's reply succeeds.
        page = 1;
        requestData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mServiceRecycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestData();
            }
        });

        mServiceRecycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and the handler steps it back if the
                // load fails.
                page++;
                requestData();
            }
        });
    }

    private void requestData() {
        // The HUD is created once and reused. The handler dismisses it, so it must exist before
        // any reply comes in, which this method ensures.
        if (progressHUD == null) {
            progressHUD = new ZProgressHUD(getActivity(),2,"加载中...");
        }
        progressHUD.show();
        String url = HttpUrls.MESSAGESERVICEORSYSTEM.getUrl();
        JSONObject jsonParam = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonParam.put("pageNo",page);
            jsonParam.put("pageSize",pageSize);
            // Type "2" selects this list; SystemNoticeFragment sends "1" to the same endpoint.
            jsonParam.put("type","2");
            jsonParam.put("userId",MyApplication.ID);
            jsonData.put("ip",MyApplication.IP);
            jsonData.put("param",jsonParam);
            jsonData.put("token",MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), url, jsonData.toString(), MessageBean.class, mHandle,1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDialog(Context mContext){
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);//创建Dialog并设置样式主题
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.zh_bd, null, false);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_content.setText("您的账号已在其他设备登录");
        dialog.setContentView(contentView);

        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //获取窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        //设置窗体宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);//显示在中间
        //显示对话框
        dialog.show();
        // After 3 seconds the runnable opens LoginActivity, closes the dialog and finishes the
        // host activity. It does nothing if the fragment is no longer attached to an activity.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), LoginActivity.class));
                dialog.dismiss();
                getActivity().finish();
            }
        },3000);
    }

    private void redaSingerMessage(String messageIds){
        String url = HttpUrls.READSINGERMESSAGE.getUrl();
        JSONObject jsonData = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        try {
            // The read request also carries the current page and pageSize along with the message
            // id.
            jsonParam.put("pageNo",page);
            jsonParam.put("pageSize",pageSize);
            jsonParam.put("messageIds",messageIds);
            jsonData.put("ip", MyApplication.IP);
            jsonData.put("param",jsonParam);
            jsonData.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), url, jsonData.toString(), ReadSingerMessageBean.class,mHandle,2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_service_notice;
    }
}
