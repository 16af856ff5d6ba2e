/*
 * Lets the user pick a province, city and county. doInBackground parses assets/city.json with Gson
 * off the main thread, then onPostExecute chains up to three list dialogs, each choice opening the
 * next level. A level with no children, or the county level when hideCounty is set, ends the chain
 * early with null for the rest. The callback is called without a null check, so setCallback must
 * come before execute.
 */
package com.example.caishui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.entity.Province.DataBean;
import cn.addapp.pickers.entity.Province.DataBean.ChildsBeanX;
import cn.addapp.pickers.entity.Province.DataBean.ChildsBeanX.ChildsBean;

/**
 * 省市区选择：后台读取 assets/city.json，再依次弹出省份、城市、区县列表。
 */
public class AddressPickTask extends AsyncTask<String, Void, Province> {
    /**
     * Used both to open the asset in the background step and as the owner of every dialog.
     */
    private final Activity activity;
    private boolean hideProvince;
    private boolean hideCounty;
    /**
     * Never null-checked, so setCallback must be called before execute().
     */
    private Callback callback;

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(DataBean province, ChildsBeanX city, ChildsBean county);

        void onSubmit();

        void onCancel();
    }

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    /** 隐藏省份：直接用第一个省份 */
    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /** 隐藏区县：只选到城市 */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Province doInBackground(String... params) {
        // try-with-resources closes the reader and the asset stream even when parsing fails;
        // reading as UTF-8 keeps the Chinese names intact.
        try (Reader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8")) {
            return new Gson().fromJson(reader, Province.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Province result) {
        // A null result, missing data or an empty province list all call onAddressInitFailed and
        // then onCancel, so a caller that only resets its state in onCancel still does so.
        if (result == null || result.getData() == null || result.getData().isEmpty()) {
            callback.onAddressInitFailed();
            callback.onCancel();
            return;
        }
        final List<DataBean> provinces = result.getData();
        if (hideProvince) {
            // With hideProvince set, the first province is used without a dialog, so the first
            // dialog shown is its city list.
            pickCity(provinces.get(0));
            return;
        }
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        choose("选择省份", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row, and names was built in the same order as
                // provinces, so the index maps back to the right DataBean.
                pickCity(provinces.get(which));
            }
        });
    }

    private void pickCity(final DataBean province) {
        final List<ChildsBeanX> cities = province.getChilds();
        // A province with no cities finishes at once, with city and county null.
        if (cities == null || cities.isEmpty()) {
            finish(province, null, null);
            return;
        }
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        choose("选择城市", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickCounty(province, cities.get(which));
            }
        });
    }

    private void pickCounty(final DataBean province, final ChildsBeanX city) {
        final List<ChildsBean> counties = city.getChilds();
        // hideCounty stops at the city even when counties exist, and county is passed as null.
        if (hideCounty || counties == null || counties.isEmpty()) {
            finish(province, city, null);
            return;
        }
        String[] names = new String[counties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = counties.get(i).getName();
        }
        choose("选择区县", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish(province, city, counties.get(which));
            }
        });
    }

    /**
     * Tapping an item dismisses the dialog and runs onPick; back or a touch outside cancels it and
     * reports onCancel instead.
     */
    private void choose(String title, String[] names, DialogInterface.OnClickListener onPick) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, onPick)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * onAddressPicked always comes before onSubmit, so a caller can store the pick first and then
     * act on it in onSubmit.
     */
    private void finish(DataBean province, ChildsBeanX city, ChildsBean county) {
        callback.onAddressPicked(province, city, county);
        callback.onSubmit();
    }
}
