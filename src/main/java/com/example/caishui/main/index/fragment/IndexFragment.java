/*
 * Builds the home screen as a pull-to-refresh list. Its rows are a banner carousel with a shortcut
 * grid, two titled category grids, and a footer with a news entry. initView wires the views and
 * sends two requests: a POST for banner images and a GET for the index groups. Both requests are
 * sent again on the refresh gesture and from the error layout's retry button. Responses arrive on
 * MyHandler, which copies them into the fragment's shared lists, notifies the wrapped adapter and
 * ends the refresh. The row adapter reads those lists at bind time, so each row shows whatever the
 * last successful response left in them.
 */
package com.example.caishui.main.index.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.caishui.BaseFragment;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.main.index.activity.FinanceDetailActivity;
import com.example.caishui.main.index.bean.IndexBannerBean;
import com.example.caishui.main.index.bean.IndexBean;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.util.GlideImageLoader;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment {
    private TextView mTitle;
    private LRecyclerView mRecyclerView;
    /**
     * Inner row adapter. adapters wraps it to add the footer, and only adapters is given to the
     * list.
     */
    private RecyclerViewAdapters adapter;
    LRecyclerViewAdapter adapters;

    /**
     * Handler for banner results (what 1). It holds the fragment only weakly.
     */
    private Handler handler = new MyHandler(this);
    /**
     * mBannerList and mPicList are filled in the same loop, so index i in one matches index i in
     * the other. The banner click lookup depends on that alignment.
     */
    List<IndexBannerBean.DataBean> mBannerList = new ArrayList<>();
    List<String> mPicList = new ArrayList<>();
    /**
     * groupList holds the index response groups. headGroupList, zcgsGroupList and gsbgGroupList
     * hold the items of groups 0, 1 and 2. Adapters keep references to these same lists, so the
     * lists are cleared and refilled in place rather than replaced.
     */
    private List<IndexBean.DataBean> groupList = new ArrayList<>();
    private List<IndexBean.DataBean.ItemsBean> headGroupList = new ArrayList<>();
    private List<IndexBean.DataBean.ItemsBean> zcgsGroupList = new ArrayList<>();
    private List<IndexBean.DataBean.ItemsBean> gsbgGroupList = new ArrayList<>();
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_info;
    }
    private static class MyHandler extends Handler{
        /**
         * With a weak reference, a queued response does not keep the fragment alive; once the
         * fragment is collected, the message is dropped.
         */
        private WeakReference<Fragment> weakReference = null;
        public MyHandler(Fragment fragment){
            weakReference = new WeakReference<Fragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IndexFragment fragment = (IndexFragment) weakReference.get();
            if (fragment == null) return;
            // what codes: 1 is a banner result, 2 an index result, 3 a requestPic result (no
            // action), and 10 shows the error layout.
            switch (msg.what){
                case 1:
                    if(msg.obj != null){
                        IndexBannerBean mBean = (IndexBannerBean) msg.obj;
                        // Any non-null banner response hides the error layout and empties both
                        // banner lists before the code is checked. A code other than 200 therefore
                        // leaves the carousel with no images.
                        fragment.mRecyclerView.setVisibility(View.VISIBLE);
                        fragment.mLlError.setVisibility(View.GONE);
                        fragment.mBannerList.clear();
                        fragment.mPicList.clear();
                        if (mBean.getCode() == 200) {
                            for (int i = 0;i<mBean.getData().size();i++){
                                fragment.mBannerList.add(mBean.getData().get(i));
                                fragment.mPicList.add(mBean.getData().get(i).getImgUrl());
                            }
                            fragment.adapters.notifyDataSetChanged();
                            fragment.mRecyclerView.refreshComplete(1);
                        }else if(mBean.getCode() == 40002){
                            try {
                                SharedPreferencesUtil.getInstance().saveUser(fragment.getActivity(),"login","loginSucess",null);
                                MyApplication.ID ="";
                                MyApplication.TOKEN = "12345";
                                fragment.showDialog(fragment.getActivity());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    if(msg.obj != null){
                        IndexBean indexBean = (IndexBean) msg.obj;
                        if (indexBean.getCode() == 200) {
                            // Each list is cleared before the refill, so a refresh replaces the
                            // previous groups instead of appending to them.
                            fragment.groupList.clear();
                            fragment.headGroupList.clear();
                            fragment.zcgsGroupList.clear();
                            fragment.gsbgGroupList.clear();
                            for (int i = 0;i<indexBean.getData().size();i++){
                                fragment.groupList.add(indexBean.getData().get(i));
                            }
                            // Groups 0, 1 and 2 feed the shortcut grid, the first category row and
                            // the second category row, so these loops expect at least three groups
                            // in the response.
                            for (int i = 0;i<fragment.groupList.get(0).getItems().size();i++){
                                fragment.headGroupList.add(fragment.groupList.get(0).getItems().get(i));
                            }
                            for (int i = 0;i<fragment.groupList.get(1).getItems().size();i++){
                                fragment.zcgsGroupList.add(fragment.groupList.get(1).getItems().get(i));
                            }
                            for (int i = 0;i<fragment.groupList.get(2).getItems().size();i++){
                                fragment.gsbgGroupList.add(fragment.groupList.get(2).getItems().get(i));
                            }
                            // notifyDataSetChanged on the wrapper rebinds every row, which is how
                            // the category rows pick up the refilled lists.
                            fragment.adapters.notifyDataSetChanged();
                            fragment.mRecyclerView.refreshComplete(1);
                        } else {
                            fragment.mRecyclerView.refreshComplete(1);
                            ToastUtil.show(indexBean.getMsg());
                        }
                    }
                    break;
                case 3:
                    break;
                case 10:
                    // Ends the refresh and swaps the list for the error layout. The retry button
                    // inside that layout sends both requests again.
                    fragment.mRecyclerView.refreshComplete(1);
                    fragment.mRecyclerView.setVisibility(View.GONE);
                    fragment.mLlError.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    @Override
    protected void initView(View mView) {
        super.initView(mView);
        mBack = (ImageView) mView.findViewById(R.id.iv_title_left);
        mBack.setVisibility(View.GONE);
        mRecyclerView = (LRecyclerView) mView.findViewById(R.id.recyclerView);
        mTitle = (TextView) mView.findViewById(R.id.toolbar_title);
        mTitle.setText("首页");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets groupList itself, so its row count is the number of groups in the last
        // index response, which is zero before the first one.
        adapter = new RecyclerViewAdapters(getActivity(), groupList);
        adapters = new LRecyclerViewAdapter(adapter);

        mLlError = (LinearLayout) mView.findViewById(R.id.ll_error);
        mView.findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDatapIC();
                requestData();
            }
        });
        // The footer is inflated from the same layout as row type 3 and added through the wrapper.
        // Its news image opens FinanceDetailActivity.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.home_zjfw,null,false);
        footView.findViewById(R.id.iv_zixun).setOnClickListener(new View.OnClickListener() {//首页资讯
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),FinanceDetailActivity.class));
            }
        });
        adapters.addFooterView(footView);
        mRecyclerView.setAdapter(adapters);

        // Both requests go out on first creation. Their results come back on different handlers
        // and can arrive in either order.
        requestDatapIC();
        requestData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDatapIC();
                requestData();
            }
        });
    }

    private void requestDatapIC() {
        // The body nests a param object with type "1" inside an envelope that also carries IP and
        // TOKEN. On a JSONException the error is printed and no request is sent.
        String url = HttpUrls.LUNBOPIC.getUrl();
        JSONObject json = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            json.put("type","1");
            json2.put("ip", MyApplication.IP);
            json2.put("param",json);
            json2.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), url, json2.toString(), IndexBannerBean.class, handler, 1);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void requestPic(String address) {
        // Results go to what 3, which the handler takes no action on.
        OkHttpUtils.doGet(getActivity(), address, IndexBannerBean.class, handler, 3);
    }

    class RecyclerViewAdapters extends RecyclerView.Adapter {
        private Context context;
        private List<IndexBean.DataBean> groupList;

        public RecyclerViewAdapters(Context context, List<IndexBean.DataBean> groupList) {
            this.context = context;
            this.groupList = groupList;
        }

        @Override
        public int getItemCount() {
            // Both branches return the group count.
            return groupList.size() == 0 ? 0 : groupList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type equals the position (see getItemViewType). Row 0 is the banner, rows 1
            // and 2 are the category grids, and row 3 is the plain type-3 holder. No other type
            // has a holder here.
            switch (viewType) {
                case 0:
                    return new BannerViewHodler(this.context, LayoutInflater.from(context).inflate(R.layout.home_banner, parent, false));
                case 1:
                    return new zCgsViewHodler(this.context, LayoutInflater.from(context).inflate(R.layout.home_class, parent, false),"注册公司");
                case 2:
                    return new gsbgViewHodler(this.context, LayoutInflater.from(context).inflate(R.layout.home_class, parent, false),"公司变更");
                case 3:
                    return new jZfwRecyclerAdapter(this.context, LayoutInflater.from(context).inflate(R.layout.home_zjfw, parent, false));
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each holder pulls its data from the fragment's lists at bind time. The type-3 holder
            // gets no data.
            if (holder instanceof BannerViewHodler) {
                ((BannerViewHodler) holder).setBanners(mBannerList);
            }
            if (holder instanceof zCgsViewHodler) {
                ((zCgsViewHodler) holder).setClassData(zcgsGroupList);
            }
            if (holder instanceof gsbgViewHodler) {
                ((gsbgViewHodler) holder).setClassData(gsbgGroupList);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a row's holder is only ever reused for that
            // same position.
            return position;
        }
    }

    /**
     * Row 0: the banner carousel with the shortcut grid under it.
     */
    class BannerViewHodler extends RecyclerView.ViewHolder {
        private Context context;
        private Banner banner ;
        private RecyclerView mHeadRecyview;


        public BannerViewHodler(Context context, View view) {
            super(view);
            this.context = context;
             banner = (Banner) view.findViewById(R.id.banner);
            mHeadRecyview = (RecyclerView) itemView.findViewById(R.id.head_class_recycler);
            // The grid is set up once per holder, four columns wide, over the fragment's
            // headGroupList.
            mHeadRecyview.setLayoutManager(new GridLayoutManager(context,4));
            mHeadRecyview.setAdapter(new HeadAdapter(getActivity(),headGroupList));
        }

        public void setBanners( final List<IndexBannerBean.DataBean> mList) {//设置轮播图
            // The settings are reapplied and start() is called on every bind. Images come from
            // mPicList, while click lookups use the passed list, which is mBannerList in the same
            // order.
            banner.setDelayTime(3000);
            banner.setImages(mPicList);
            // indicator gravity: centered
            banner.setIndicatorGravity(6);
            banner.setBannerAnimation(Transformer.Default);
            banner.setImageLoader(new GlideImageLoader());
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent(getActivity(),WebViewActivity.class);
                    // A slide opens WebViewActivity only when its jump URL is non-null and
                    // non-empty; this listener does nothing for other slides.
                    if(mList.get(position).getJumpUrl() != null && !"".equals(mList.get(position).getJumpUrl())) {
                        intent.putExtra("url",mList.get(position).getJumpUrl());
                        intent.putExtra("title","详情");
                        context.startActivity(intent);
                    }
                }
            });
            banner.start();
        }
    }

    /**
     * Row 1 holder. Its title is fixed at construction, and it behaves like gsbgViewHodler.
     */
    class zCgsViewHodler extends RecyclerView.ViewHolder {
        private Context context;
        private RecyclerView recyclerView;
        private TextView mTitle;
        private String title;

        public zCgsViewHodler(Context context, View view,String title) {
            super(view);
            this.context = context;
            this.title = title;
            recyclerView = (RecyclerView) itemView.findViewById(R.id.home_class_recycler);
            mTitle = (TextView) itemView.findViewById(R.id.index_title);
        }
        private void setClassData(List<IndexBean.DataBean.ItemsBean> list) {
            // Each bind builds a new four-column layout manager and a new adapter over the given
            // list, so the grid reflects the list as it is at bind time.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            mTitle.setText(title);
            recyclerView.setAdapter(new homeClassRecyclerAdapter(context, list));
        }

        class homeClassRecyclerAdapter extends RecyclerView.Adapter<homeClassRecyclerAdapter.Viewhodler> {
            private Context context;
            private List<IndexBean.DataBean.ItemsBean> list;

            public homeClassRecyclerAdapter(Context context,List<IndexBean.DataBean.ItemsBean> list) {
                this.context = context;
                this.list = list;
            }

            @Override
            public Viewhodler onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Viewhodler(context,LayoutInflater.from(context).inflate(R.layout.home_class_item,parent,false));
            }

            @Override
            public void onBindViewHolder(Viewhodler holder, int position) {
                // Cells show a title and an image only. This adapter attaches no tap handling.
                holder.name.setText(list.get(position).getTitle());
                Glide.with(context).load(list.get(position).getImgSrc()).into(holder.image);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }

            class Viewhodler extends RecyclerView.ViewHolder{
                private ImageView image;
                private Context context;
                private TextView name;
                public Viewhodler(Context context,View view) {
                    super(view);
                    this.context = context;
                    image = (ImageView) itemView.findViewById(R.id.home_class_item_image);
                    name = (TextView) itemView.findViewById(R.id.home_class_item_name);
                }


            }
        }
    }

    /**
     * A second handler over the same fragment. It receives index results and runs the delayed
     * login redirect in showDialog.
     */
    private Handler mHandle = new MyHandler(this);
    private void requestData() {
        String url = HttpUrls.INDEX.getUrl();
        // what 2 routes the parsed IndexBean to the index branch of MyHandler.
        OkHttpUtils.doGet(getActivity(), url, IndexBean.class, mHandle, 2);
    }

    private void showDialog(Context context) {
        // The dialog cannot be dismissed by tapping outside it, spans the full width and is
        // centered.
        final Dialog dialog = new Dialog(context,R.style.MyDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.zh_bd, null, false);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvContent.setText("您的账号已在其他设备登录");
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        // After 3000 ms the login screen opens and the host activity finishes. If the fragment is
        // no longer attached by then, the runnable returns without acting.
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
}
