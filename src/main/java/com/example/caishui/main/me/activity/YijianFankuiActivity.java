/*
 * Runs the feedback screen: the user attaches up to six images in a three-column grid and submits
 * them. ImageGridActivity returns picked images to onActivityResult, which appends them to
 * selImageList. The ImagePickerAdapter displays that shared list. The close button removes one
 * entry by position, and the preview screen returns an edited list that replaces the whole one.
 * ShangChuang joins the images into one comma-separated base64 string and posts it with the IP and
 * token, asking for replies as message 3. MyHandle holds the activity weakly and acts on message
 * 10 (error layout) and message 1 (content shown on code 200; forced logout and a timed dialog on
 * 40002).
 */
package com.example.caishui.main.me.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.InvidateListBean;
import com.example.caishui.main.me.bean.MorenCompanyBean;
import com.example.caishui.main.me.bean.UploadMultiImageBean;
import com.example.caishui.util.GlideImageLoader2;
import com.example.caishui.util.ImagePickerAdapter;
import com.example.caishui.util.ImageUtils;
import com.example.caishui.util.SelectDialog;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_yjfk)
public class YijianFankuiActivity extends BaseActivity implements View.OnClickListener,
        ImagePickerAdapter.OnRecyclerViewItemClickListener  {

    /**
     * A static handler with a weak reference, so queued network replies do not keep the activity
     * alive. It is also used to post the logout dialog's delayed redirect.
     */
    private Handler mHandle = new MyHandle(YijianFankuiActivity.this);
    private TextView mTitle;

    /**
     * onItemClick treats this position value as the add tile rather than an existing image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes that let onActivityResult tell picker results, which are appended, from
     * preview results, which replace the list.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private LinearLayout mLlRoot;

    /**
     * The adapter shows this same list. It is changed in place and then handed back through
     * setImages so the grid redraws.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的图片
    private ImagePickerAdapter adapter;

    /**
     * Used as both the adapter's cap and the picker's base limit. Each launch lowers the picker
     * limit to the free slots, for example 6 - 2 selected = 4.
     */
    private int maxImgCount = 6;               //允许选择图片最大数


    @Override
    protected void initView() {
        super.initView();

        mLlRoot = (LinearLayout) findViewById(R.id.ll_root);
        mLlError = (LinearLayout) findViewById(R.id.ll_error);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText("意见反馈");

        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mBack.setOnClickListener(this);

        findViewById(R.id.tv_submit).setOnClickListener(this);
        initImagePicker();
        initWidget();
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    /**
     * Wraps the user ID as param inside an envelope with ip and token. The reply reaches MyHandle
     * as message 1.
     */
    private void requestDate() {
        String url = HttpUrls.INVITATELIST.getUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.ID);
            jsonObject1.put("ip", MyApplication.IP);
            jsonObject1.put("param", jsonObject);
            jsonObject1.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(YijianFankuiActivity.this, url, jsonObject1.toString(), InvidateListBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList =new ArrayList<>();
        adapter = new ImagePickerAdapter(this,selImageList , maxImgCount);
        adapter.setOnItemClickListener(this);
        // Three columns, so six images fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setCloseClick(new ImagePickerAdapter.OnCloseClick() {
            @Override
            public void onCloseClick(int position) {
                // Removes by the position the adapter reports, then passes the list back so the
                // grid drops that tile.
                selImageList.remove(position);
                adapter.setImages(selImageList);
            }
        });
    }

    /**
     * Sets up the process-wide ImagePicker singleton, so these settings stay in force for later
     * picker use. Only the select limit is changed again, on each launch from onItemClick.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader2());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(false);                      //关闭多选
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the referent is this activity. A null referent means the activity
            // has been collected, and the message is dropped.
            YijianFankuiActivity activity = (YijianFankuiActivity) this.weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                // Message 10 hides the form and shows the error layout.
                case 10:
                    activity.mLlRoot.setVisibility(View.GONE);
                    activity.mLlError.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (msg.obj != null) {
                        // The reply object for message 1 is read as MorenCompanyBean. Code 200
                        // dismisses the HUD and shows the form.
                        MorenCompanyBean bean = (MorenCompanyBean) msg.obj;
                        if (bean.getCode() == 200) {
                            activity.progressHUD.dismiss();
                            activity.mLlRoot.setVisibility(View.VISIBLE);
                            activity.mLlError.setVisibility(View.GONE);
                        } else if (bean.getCode() == 40002) {
                            // Clears the stored login and the static ID and TOKEN before showing
                            // the dialog, so the login screen opens from a logged-out state.
                            // Exceptions are only printed.
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(activity,
                                        "login", "loginSucess", null);
                                MyApplication.ID="";
                                MyApplication.TOKEN="12345";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_submit:
                ShangChuang();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping the add tile needs camera permission first. If a rationale is due, only a toast
        // appears; otherwise permission is requested and the same toast is shown. Either way it
        // returns, so after granting the user must tap again to get the menu.
        if (position == IMAGE_ITEM_ADD) {
            if (ActivityCompat.checkSelfPermission(YijianFankuiActivity.this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        YijianFankuiActivity.this, Manifest.permission.CAMERA)) {
                    ToastUtil.show("照相权限已被拒绝，请手动打开再尝试");
                }else {
                    ActivityCompat.requestPermissions(YijianFankuiActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    ToastUtil.show("照相权限已被拒绝，请手动打开再尝试");
                }
                return;
            }
            List<String> menuString = new ArrayList<String>();
            menuString.add("拍照");
            menuString.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Menu index 0 launches the grid with EXTRAS_TAKE_PICKERS, asking it to start
                    // with the camera; index 1 opens the album grid. Both cap the selection at the
                    // free slots, for example 2 when 4 images are already chosen.
                    switch (position) {
                        case 0:
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent = new Intent(YijianFankuiActivity.this, ImageGridActivity.class);
                            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            break;
                        case 1:
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent1 = new Intent(YijianFankuiActivity.this, ImageGridActivity.class);
                            startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            break;
                    }
                }
            }, menuString);
        } else {
            // Tapping an existing image opens the delete-capable preview with the full list and
            // that position. The edited list comes back under REQUEST_CODE_PREVIEW.
            Intent intent = new Intent(YijianFankuiActivity.this, ImagePreviewDelActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }
    /**
     * The dialog is shown only if the activity is not finishing, but it is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(YijianFankuiActivity.this,
                R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
    /**
     * Feedback text that ShangChuang requires to be non-empty before sending.
     */
    String content = "";

    private StringBuffer imgIds = new StringBuffer();
    /**
     * Reused on every submit, which is why ShangChuang resets its length to zero first.
     */
    private StringBuffer buffer = new StringBuffer();

    public void ShangChuang() {
        buffer.setLength(0);
        // The first image is added bare and each later one gets a leading comma. Three images
        // therefore give "data:...A,data:...B,data:...C" with no trailing comma.
        for (int i = 0; i < selImageList.size(); i++) {
            if (i==0 || i==selImageList.size()){
                buffer.append("data:image/jpeg;base64," + ImageUtils.bitmapToString(selImageList.get(i).path));
            }else{
                buffer.append(",data:image/jpeg;base64," + ImageUtils.bitmapToString(selImageList.get(i).path));
            }
        }
        // Empty text ends the submit with a toast after the images have already been encoded, and
        // nothing is sent.
        if (content.isEmpty()) {
            ToastUtil.show("投诉说明不能为空!");
            return;
        }
        // With no images selected the buffer stays empty and no request is made.
        if (!buffer.toString().isEmpty()) {
            // 上传图片
            String urls = HttpUrls.SHANGCHUANMANYPIC.getUrl3();
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("imgBase64Str", buffer.toString());
                jsonObject1.put("ip", MyApplication.IP);
                jsonObject1.put("param", jsonObject);
                jsonObject1.put("token", MyApplication.TOKEN);
                // The upload reply is delivered to MyHandle as message 3.
                OkHttpUtils.doPost(YijianFankuiActivity.this, urls, jsonObject1.toString(),
                        UploadMultiImageBean.class, mHandle, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_CODE_ITEMS result from the grid adds its images to the current ones. A
        // RESULT_CODE_BACK result from the preview replaces the list, because deletions may have
        // happened there. A null intent or a mismatched request code is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images!=null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }

            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images!=null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }

            }
        }
    }
    /**
     * Shows a full-width, centred dialog that a touch outside does not close. After 3000 ms on
     * mHandle it opens login, dismisses itself and finishes this activity.
     */
    private void showDialog(Context context) {
        Dialog alertDialog = new Dialog(context, R.style.MyDialog);
        View messageView = LayoutInflater.from(context).inflate(
                R.layout.zh_bd, null, false);
        TextView contentTextview = (TextView) messageView
                .findViewById(R.id.tv_content);
        contentTextview.setText("您的账号已在其他设备登录");

        alertDialog.setContentView(messageView);
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        alertDialog.setCanceledOnTouchOutside(false);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);
        alertDialog.show();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(YijianFankuiActivity.this, LoginActivity.class));
                alertDialog.dismiss();
                finish();
            }
        }, 3000);
    }
}
