/*
 * Lets a user file a complaint against a service: on setup it fetches the complaint reasons, the
 * user picks one from a bottom dialog, types an explanation and may attach up to six images.
 * Submitting first uploads every image as one comma-joined base64 string. The handler then takes
 * the returned attachment ids and posts the complaint with them; with no images the complaint is
 * posted at once. Each network reply reaches MyHandle with a message code (1 complaint, 2 reasons,
 * 3 upload). A 40002 code on the complaint or reasons reply clears the login state and forwards to
 * the login screen.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.AppealBean;
import com.example.caishui.main.me.bean.SaleAfterBean;
import com.example.caishui.main.me.bean.UploadMultiImageBean;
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
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * Acts as click listener for the reason row, the back arrow and the submit button, and as item
 * listener for the image grid. The reason list, the chosen reason and the selected images are
 * instance state shared by the dialogs, the picker results and the handler.
 */
@ContentView(R.layout.activity_appeal)
public class AppealActivity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Created when the field is initialised, so it exists before initView starts the first
     * request. It holds the activity only weakly, so a reply that arrives after the activity is
     * collected is dropped.
     */
    private Handler mHandle = new MyHandle(this);
    private EditText mEtAppealContent;
    private EditText mEtServerDan;
    private TextView mTitle;
    private ListView mListView;
    private TextView mReason;
    private RelativeLayout mSelelecPoint;
    /**
     * Reason chosen in the reason dialog. It is null until the user taps a row, and ShangChuang
     * will not submit while it is null.
     */
    private SaleAfterBean.DataBean bean = null;
    /**
     * Taken from the launching intent's "id" extra. If that extra is absent it stays empty and is
     * sent as is.
     */
    private String serviceId="";

    /**
     * 获取图片requestCode
     */
    public static final int REQUEST_CODE_SELECT = 100;
    //图片上传控件
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Limit for the whole grid. Each picker launch is limited to the free slots, e.g. with 4
     * images already selected the limit becomes 6 - 4 = 2.
     */
    private int maxImgCount = 6;               //允许选择图片最大数
    /**
     * Position value that onItemClick treats as the add cell; any other position opens the
     * preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request code for the preview screen, whose result replaces the selection instead of adding
     * to it.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ImagePickerAdapter adapter;
    /**
     * Trimmed complaint text saved by ShangChuang and read later by submitRequest, which may run
     * only after the upload reply arrives.
     */
    String content="";


    @Override
    protected void initView() {
        super.initView();
        mSelelecPoint = (RelativeLayout) findViewById(R.id.rl_select_point);
        mSelelecPoint.setOnClickListener(this);
        progressHUD = new ZProgressHUD(this, 2,"加载中...");
        progressHUD.show();
        mReason = (TextView) findViewById(R.id.tv_reason);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mEtAppealContent = (EditText) findViewById(R.id.et_server_conten);
        mEtServerDan = (EditText) findViewById(R.id.et_serverdan);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mBack.setOnClickListener(this);
        mTitle.setText("填写投诉申请");
        // The null check keeps serviceId at its empty default when the extra is missing.
        if(getIntent().getStringExtra("id")!=null){
            serviceId = getIntent().getStringExtra("id");
        }

        initImagePicker();
        initWidget();
        requestAppealData();
    }

    private void requestAppealData() {
        // GET for the reason list. The parsed SaleAfterBean reaches mHandle with what 2, where its
        // entries are appended to mDialogTitles.
        OkHttpUtils.doGet(this, HttpUrls.TOUSUYY.getUrl1(), SaleAfterBean.class, mHandle, 2);


    }

    @Override
    protected void initListener() {
        super.initListener();
    }
    /**
     * 对话框
     */
    private void showDialog(Context ct, ViewGroup v) {
        final Dialog dialog = new Dialog(ct, R.style.MyDialog);
        View dialogView = LayoutInflater.from(ct).inflate(R.layout.dialog_listview, v, false);
        mListView = (ListView) dialogView.findViewById(R.id.lv_dialog);
        DialogAdapter adapter = new DialogAdapter(mDialogTitles,this);
        mListView.setAdapter(adapter);
        dialogView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bean = mDialogTitles.get(i);
                mReason.setText(bean.getName());
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lps = window.getAttributes();
        // Tapping outside does not close it; only the close text or a row tap does.
        dialog.setCanceledOnTouchOutside(false);
        // Set on the window attributes after setContentView so the dialog spans the full width at
        // the bottom of the screen.
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lps);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }
    /**
     * 对话框
     */

    private void showDialog(Context ct) {
        final Dialog dialog = new Dialog(ct, R.style.MyDialog);
        View dialogView = LayoutInflater.from(ct).inflate(R.layout.zh_bd, null, false);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        tv_content.setText("您的账号已在其他设备登录");
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lps = window.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lps);
        window.setGravity(Gravity.CENTER);
        dialog.show();

        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AppealActivity.this, LoginActivity.class));
                dialog.dismiss();
                finish();

            }
        },3000);

    }

    /**
     * Shows the camera/album chooser unless the activity is finishing, and returns the dialog in
     * either case.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Three-column grid built from selImageList. Changes made by the close callback and by
     * onActivityResult are pushed back to the adapter through setImages.
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setCloseClick(new ImagePickerAdapter. OnCloseClick() {
            @Override
            public void onCloseClick(int position) {
                // Drops the image at the tapped position and refreshes the grid with the changed
                // list.
                selImageList.remove(position);
                adapter.setImages(selImageList);
            }
        });
    }

    /**
     * Sets up the shared ImagePicker singleton for single selection with a camera button and
     * rectangular crop. onItemClick overwrites the select limit set here before each launch.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader2());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setMultiMode(false);                      //单选
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状

        // Crop frame of 800x800 px; the saved output is 1000x1000 px.
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Holds the comma-joined data URIs for the upload. It is reset at the start of each submit so
     * a repeated tap does not duplicate images.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Submit entry point for tv_submit. It encodes every selected image first and only then checks
     * the reason and the text. With two images the buffer becomes
     * "data:image/jpeg;base64,A,data:image/jpeg;base64,B".
     */
    public void ShangChuang(){
        buffer.setLength(0);
        for (int i = 0; i <selImageList.size() ; i++) {
            // The first image gets no leading comma; each later image is prefixed with one.
            if (i==0){
                buffer.append("data:image/jpeg;base64,"+ImageUtils.bitmapToString(selImageList.get(i).path));
            }else{
                if (i==selImageList.size()){
                    buffer.append("data:image/jpeg;base64,"+ImageUtils.bitmapToString(selImageList.get(i).path));
                }else {
                    buffer.append(",data:image/jpeg;base64,"+ImageUtils.bitmapToString(selImageList.get(i).path));
                }
            }
        }
        content= mEtAppealContent.getText().toString().trim();
        // The reason is checked before the text, so when both are missing only the reason toast
        // shows.
        if (bean==null){
            ToastUtil.show("请先选择退款原因!");
            return;
        }
        if (content.isEmpty()){
            ToastUtil.show("投诉说明不能为空!");
            return;
        }
        // With at least one image the upload goes first and handler case 3 then calls
        // submitRequest. Without images submitRequest is called directly.
        if (!buffer.toString().isEmpty()){
            String url = HttpUrls.SHANGCHUANMANYPIC.getUrl3();
            JSONObject param = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                // The request body has the shape {"ip":…, "param":{"imgBase64Str":…}, "token":…},
                // and the reply reaches mHandle as what 3.
                param.put("imgBase64Str",buffer.toString());
                jsonObject.put("ip", MyApplication.IP);
                jsonObject.put("param", param);
                jsonObject.put("token", MyApplication.TOKEN);
                OkHttpUtils.doPost(this, url, jsonObject.toString(), UploadMultiImageBean.class, mHandle, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            submitRequest();
        }
    }

    /**
     * Comma-joined attachment ids from the last successful upload. Handler case 3 rebuilds it, and
     * submitRequest sends it as imgIds.
     */
    private StringBuffer imgIds = new StringBuffer();
    /**
     * Posts the image ids, the trimmed text, the chosen reason code, the service id and the user
     * id inside param, wrapped with ip and token like the upload. It reads bean.getCode(), so bean
     * must be non-null; ShangChuang checks this before either path reaches here. The reply arrives
     * as what 1.
     */
    private void submitRequest() {
        String url = com.example.caishui.http.HttpUrls.TOUSUSJ.getUrl2();
        JSONObject paramet = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            paramet.put("imgIds",imgIds.toString());
            paramet.put("reasonDescription",content);
            paramet.put("reasonId",bean.getCode());
            paramet.put("serviceId",serviceId);
            paramet.put("userId",MyApplication.ID);

            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", paramet);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this,url,jsonObject.toString(), AppealBean.class,mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. Each message looks the activity
     * up through the weak reference and is ignored once the activity has been collected.
     */
    private static class MyHandle extends Handler{
        private WeakReference<Activity> weakReference = null;
        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppealActivity activity = (AppealActivity) weakReference.get();
            if (activity == null) return;
            // The what codes match those passed to OkHttpUtils: 1 complaint post, 2 reason list, 3
            // image upload. Code 10 only dismisses the HUD.
            switch (msg.what){
                case 1://提交投诉申请
                    if (msg.obj!=null){
                        AppealBean appealBean = (AppealBean) msg.obj;
                        // Code 200 shows a toast and closes the screen. Any code other than 200 or
                        // 40002 produces no feedback.
                        if (appealBean.getCode()==200){
                            ToastUtil.show("投诉成功");
                            activity.finish();
                        }else{
                            // Clears the saved login, resets the global ID and TOKEN, and shows
                            // the dialog that forwards to login after three seconds.
                            if (appealBean.getCode()==40002){
                                try {
                                    SharedPreferencesUtil.getInstance();
                                    SharedPreferencesUtil.saveUser(activity, "login","loginSucess",null);
                                    MyApplication.ID ="";
                                    MyApplication.TOKEN= "12345";
                                    activity.showDialog(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case 2:// 获取投诉原因
                    // Dismissed before the null check, so the HUD closes even when no reply object
                    // came back.
                    activity.progressHUD.dismiss();
                    if (msg.obj!=null){
                        SaleAfterBean saleAfterBean = (SaleAfterBean) msg.obj;
                        if (saleAfterBean.getCode()==200){
                            // Appends in server order, and the reason dialog then lists them in
                            // that order.
                            for (int i = 0; i <saleAfterBean.getData().size() ; i++) {
                                activity.mDialogTitles.add(saleAfterBean.getData().get(i));
                            }
                        }else{
                            if (saleAfterBean.getCode()==40002){
                                try {
                                    SharedPreferencesUtil.getInstance();
                                    SharedPreferencesUtil.saveUser(activity, "login","loginSucess",null);
                                    MyApplication.ID ="";
                                    MyApplication.TOKEN= "12345";
                                    activity.showDialog(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                case 3: // 上传图片
                    if (msg.obj!=null){
                        UploadMultiImageBean uploadMultiImageBean = (UploadMultiImageBean) msg.obj;
                        if (uploadMultiImageBean.getCode()==200){
                            // 重新提交时不保留上次的图片id
                            activity.imgIds.setLength(0);
                            // Joins the ids with commas, e.g. ids [7, 9] become "7,9"; the first
                            // id gets no leading comma.
                            for (int i = 0; i <uploadMultiImageBean.getData().getAttachIds().size(); i++) {
                                if (i==0||i==uploadMultiImageBean.getData().getAttachIds().size()){
                                    activity.imgIds.append(uploadMultiImageBean.getData().getAttachIds().get(i));
                                }else{
                                    activity.imgIds.append(","+uploadMultiImageBean.getData().getAttachIds().get(i));
                                }
                            }
                             // The complaint is posted only after the upload succeeds. A failed
                             // upload only shows a toast and nothing is submitted.
                             activity.submitRequest();
                        }else{
                            ToastUtil.show("图片上传失败");
                        }
                    }
                    break;
                case 10:
                    activity.progressHUD.dismiss();
                    break;
            }
        }
}
    //解析投诉原因列表
    private List<SaleAfterBean.DataBean> mDialogTitles = new ArrayList<>();


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // Routes the three clickable views: the reason row opens the reason dialog, the back arrow
        // leaves, and submit starts ShangChuang.
        switch (view.getId()){
            //选择退款原因
            case R.id.rl_select_point:
                showDialog(this,(ViewGroup)view);
                break;
            //返回
            case R.id.iv_title_left:
                onBackPressed();
                break;
            //提交申请
            case R.id.tv_submit:
                ShangChuang();
                break;
        }
    }
    /**
     * For the add cell, camera permission comes first. If it was denied and a rationale applies,
     * the method only shows a toast; otherwise it requests the permission and shows a toast. Both
     * branches return, so the chooser opens only on a later tap once the permission is granted.
     * Any other position opens the preview of all images.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:

                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.CAMERA)) {
                        ToastUtil.show("照相权限已被拒绝，请手动打开再尝试");
                        return;
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                        ToastUtil.show("照相权限已被拒绝，请手动打开再尝试");
                        return;
                    }
                }
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size() );
                                // EXTRAS_TAKE_PICKERS makes ImageGridActivity open the camera
                                // directly. Both choices return through REQUEST_CODE_SELECT.
                                Intent intent = new Intent(AppealActivity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;
                            case 1:
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size()  );
                                Intent i = new Intent(AppealActivity.this, ImageGridActivity.class);
                                startActivityForResult(i, REQUEST_CODE_SELECT);
                                break;
                        }
                    }
                }, names);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                // Passes the tapped index so the preview opens on that image.
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }


    /**
     * The resultCode tells which screen returned. Picker results are appended, e.g. 2 existing
     * plus 3 picked gives 5. Preview results replace the whole list, since items may have been
     * deleted there. Both cases refresh the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }
}
