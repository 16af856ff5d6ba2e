/*
 * Builds an after-sales request: on start it loads refund reasons into mDialogTitles, lets the
 * user pick one from a bottom dialog, and gathers up to six images through ImagePicker into a
 * three-column grid. Tapping the add tile checks the camera permission, then opens a camera/album
 * chooser, while tapping an image opens a preview where images can be deleted. Both paths return
 * through onActivityResult, which appends to or replaces selImageList, a list shared with the grid
 * adapter. Submitting joins every image as a base64 data URI, separated by commas, and posts them
 * in one JSON envelope. If the reasons request answers 40002, the stored login is cleared and a
 * notice dialog moves the user to the login screen after three seconds.
 */
package com.example.caishui.main.me.activity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.AccountDetailBean;
import com.example.caishui.main.me.bean.SaleAfterBean;
import com.example.caishui.main.message.adapter.DialogAdapter;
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

@ContentView(R.layout.activity_sale_after)
public class SaleAfterActivity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {

    private TextView mTitle;
    private ListView mListView;
    RelativeLayout mTuiKuan;
    private TextView mReason;
    /**
     * Total image cap. Before each pick the picker limit is reset to this minus the current count,
     * so with 4 selected only 2 more are allowed.
     */
    private int maxImgCount = 6;               //允许选择图片最大数
    /**
     * Position the adapter reports for the add tile, as opposed to an image index.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * This code and REQUEST_CODE_PREVIEW let onActivityResult tell a picker return from a preview
     * return.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * The same list object is handed to the adapter. Every change is followed by adapter.setImages
     * so the grid redraws.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private ImagePickerAdapter adapter;
    /**
     * Reused on each submit and emptied first, so earlier uploads do not leak into the next one.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Filled by the reasons reply. The reason dialog's adapter and its click index read straight
     * from this list.
     */
    private List<SaleAfterBean.DataBean> mDialogTitles = new ArrayList<>();
    private Handler mHandle = new MyHandle(SaleAfterActivity.this);
    /**
     * Reason the user picked, null until an item in the reason dialog is tapped.
     */
    private SaleAfterBean.DataBean bean = null;
    /**
     * Notice shown on a 40002 reply. It ignores outside touches, spans the full width and is
     * centered. After 3000 ms, a runnable posted on mHandle opens LoginActivity, closes the dialog
     * and finishes this screen.
     */
    private void showDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        View layout = inflaterDl.inflate(R.layout.zh_bd, null, false);
        TextView tvcontent = (TextView) layout.findViewById(R.id.tv_content);
        tvcontent.setText("您的账号已在其他设备登录");
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SaleAfterActivity.this,LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        }, 3000);
    }
    @Override
    protected void initView() {
        super.initView();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        findViewById(R.id.tv_tijiao).setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTitle.setText("申请售后");
        mTuiKuan =(RelativeLayout)findViewById(R.id.rl_select_point);
        mTuiKuan.setOnClickListener(this);
        mReason = (TextView)findViewById(R.id.tv_reason);
        initImagePicker();
        initWidget();
        requestData();
    }

    private void requestData() {
        // GET request for the refund reasons. The reply comes back as message 1.
        OkHttpUtils.doGet(this,HttpUrls.TUIKUANRESON.getUrl1(),SaleAfterBean.class,mHandle,1);
    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        // The adapter gets selImageList itself, so an index it reports also indexes this list.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setCloseClick(new ImagePickerAdapter.OnCloseClick() {
            @Override
            public void onCloseClick(int position) {
                // The close icon's position indexes selImageList directly, and the adapter is then
                // refreshed from the same list.
                selImageList.remove(position);          //移除选中的图片
                adapter.setImages(selImageList);
            }
        });
    }


    /**
     * 初始化拍照
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader2());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        // Single-select mode with cropping on: each trip to the picker is cropped with an
        // 800-pixel square frame and saved at 1000 by 1000 pixels.
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /**
     * 列表对话框
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, list);
        // Skips showing while the activity is finishing, but still returns the dialog.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_tijiao:
                ShangChuang();
                break;
            case R.id.rl_select_point:
                // The tapped layout is used only as the parent for layout parameters, because
                // inflate is called with attachToRoot false.
                showDialog(this,(ViewGroup)view);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void ShangChuang(){
        // An upload needs at least one image.
        if (selImageList.size()<1){
            ToastUtil.show("请先上传图片!");
        }else {
            buffer.setLength(0);
            for (int i = 0;i<selImageList.size();i++){
                // Only the first image has no leading comma. Three images give
                // "data:image/jpeg;base64,A,data:image/jpeg;base64,B,data:image/jpeg;base64,C",
                // where ImageUtils.bitmapToString turns each file path into its part.
                if (i == 0||i == selImageList.size()){
                    buffer.append("data:image/jpeg;base64," + ImageUtils.bitmapToString(selImageList.get(i).path));
                }else {
                    buffer.append(",data:image/jpeg;base64," + ImageUtils.bitmapToString(selImageList.get(i).path));
                }
            }
            String url = HttpUrls.SHANGCHUANMANYPIC.getUrl3();
            JSONObject jsonParam = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                jsonParam.put("imgBase64Str", buffer.toString());
                object.put("ip", MyApplication.IP);
                object.put("param", jsonParam);
                object.put("token", MyApplication.TOKEN);
                // The reply comes back as message 2.
                OkHttpUtils.doPost(this, url, object.toString(), AccountDetailBean.class, mHandle,2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 九宫格列表点击回调
     */
    @Override
    public void onItemClick(View view, int position) {

        // Camera permission is required before the chooser opens, even for the album option.
        if (position == IMAGE_ITEM_ADD) {
            // When the rationale is not due, because this is the first request or the user blocked
            // further prompts, the system prompt is requested. In both branches the same toast is
            // shown.
            if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //返回false : 第一次申请，或用户禁止了权限申请，并且不再接收权限申请
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
                    ToastUtil.show("照相权限已被拒绝，请手动打开再尝试");
                } else {
                    ToastUtil.show("照相权限已被拒绝，请手动打开再尝试");
                }
            } else {
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent = new Intent(SaleAfterActivity.this, ImageGridActivity.class);
                                // EXTRAS_TAKE_PICKERS set to true opens the camera at once, while
                                // the album option below leaves it out and shows the grid.
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;
                            case 1:
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent1 = new Intent(SaleAfterActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                break;
                        }

                    }

                }, names);
            }
        } else {
            //打开预览
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            // The preview gets the full list, the tapped position and EXTRA_FROM_ITEMS, so it can
            // delete images and send back the remaining list.
            intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CODE_ITEMS from the picker appends new images. RESULT_CODE_BACK from the preview
        // replaces the whole list, because images may have been deleted there.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    // Clearing and refilling keeps the same list object that the adapter holds,
                    // instead of assigning a new one.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }
    /**
     * Reason picker anchored to the bottom at full width. Tapping a row stores that reason in bean
     * and shows its name, and the close text only dismisses it.
     */
    private void showDialog(final Context context, final ViewGroup view) {
        final Dialog dialog = new Dialog(context,R.style.MyDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_listview, view, false);
        mListView = (ListView) layout.findViewById(R.id.lv_dialog);
        // This local adapter shadows the image adapter field and lives only in this dialog.
        DialogAdapter adapter = new DialogAdapter(mDialogTitles,SaleAfterActivity.this);
        mListView.setAdapter(adapter);
        TextView tvClose = (TextView)layout.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row index i maps straight into mDialogTitles, because the dialog adapter is
                // built from that list.
                bean = mDialogTitles.get(i);
                mReason.setText(bean.getName());
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
    }
    /**
     * Same weak-reference handler as elsewhere: once the activity is gone, messages are dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SaleAfterActivity activity = (SaleAfterActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        SaleAfterBean bean = (SaleAfterBean) msg.obj;
                        if (bean.getCode() == 200) {
                            // Each returned reason is appended to mDialogTitles.
                            for (int i = 0;i<bean.getData().size();i++){
                                activity.mDialogTitles.add(bean.getData().get(i));
                            }
                        } else if (bean.getCode() == 40002) {
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(activity, "login", "loginSucess", null);
                                MyApplication.TOKEN = "12345";
                                MyApplication.ID = "";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }
}
