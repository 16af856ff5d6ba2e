/*
 * Base for the app's fragments. onCreateView inflates the layout named by getLayoutID and hands
 * the root to initView. onActivityCreated later calls initListener, so listener setup runs after
 * the views exist. Two toast helpers share one lazily created Toast, shown centred with the
 * toast_my layout.
 */
package com.example.caishui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.thuongnh.zprogresshud.ZProgressHUD;

public class BaseFragment extends Fragment {

    private View rootView;
    protected ZProgressHUD progressHUD;
    protected LinearLayout mLlError;
    protected String billDate = "";
    protected ImageView mBack;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the framework attaches the view to the container itself.
        rootView = inflater.inflate(getLayoutID(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so views prepared in initView are available here.
        initListener();
    }

    protected void initView(View rootView) {

    }

    protected void initListener() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved
    }

    /**
     * The default 0 is not a valid layout id, and inflating it fails; every subclass that shows a
     * view must return its own.
     */
    protected int getLayoutID() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Created by the first toast call with the current activity as context and reused afterwards.
     */
    Toast toast = null;

    /**
     * The fragment must be attached, since getActivity() supplies both the Toast context and the
     * inflater.
     */
    protected void myToast() {
        if (toast == null) {
            toast = new Toast(getActivity());
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.toast_my, null);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Inflates a fresh toast_my view and sets bj as the background of its iv_bz image before
     * showing the shared Toast.
     */
    protected void myToast1(Drawable bj) {
        if (toast == null) {
            toast = new Toast(getActivity());
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout toastView = (LinearLayout) inflater.inflate(R.layout.toast_my, null);
        ImageView bz = (ImageView) toastView.findViewById(R.id.iv_bz);
        bz.setBackground(bj);
        toast.setView(toastView);
        toast.show();
    }
}
