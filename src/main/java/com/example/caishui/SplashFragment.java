/*
 * Shows one page of the welcome pager: it reads its position from the "pos" argument set by the
 * adapter and uses it to pick one of three banner images as the page background. pos is read in
 * onAttach, which runs before onCreateView, so initView already has it when it chooses the image.
 */
package com.example.caishui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 欢迎页中的单页，按参数 "pos" 显示对应的图片
 */
public class SplashFragment extends Fragment {
    private int pos;
    private ImageView image;
    private View rootView;

    public SplashFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must be set before the fragment is attached; if "pos" is missing, the page
        // falls back to position 0.
        pos = getArguments().getInt("pos", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListener();
    }

    private void initView(View view) {

        image = (ImageView) view.findViewById(R.id.image);
        // Any pos outside 0 to 2 leaves the image without a background.
        switch (pos) {
            case 0:
                image.setBackgroundResource(R.mipmap.splash_banner1);
                break;
            case 1:
                image.setBackgroundResource(R.mipmap.splash_banner2);
                break;
            case 2:
                image.setBackgroundResource(R.mipmap.splash_banner3);
                break;

        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initListener() {

    }
}
