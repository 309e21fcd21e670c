/*
 * Dialog fragment that lists the player's coupons for a price and hands the tapped one to a
 * SetOnSelectDeduction. setData has to be called before the dialog is shown, because onCreateView
 * loads coupons for the stored price. The coupons are loaded on an AsyncTask, and the list is
 * filled on the main thread. coupons keeps the same order as the displayed names, which lets
 * onItemClick map a row position back to a coupon.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券: 列出玩家可用于这个价格的优惠券(渠道服务器给出), 选中的一张交给 SetOnSelectDeduction
 */
public class CouponSelectDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private SetOnSelectDeduction listener;
    private double price;
    /**
     * Starts empty and stays empty if the request fails, so no row is shown that it cannot back.
     */
    private List<DeductionInfo> coupons = new ArrayList<DeductionInfo>();

    public void setData(SetOnSelectDeduction listener, Double price) {
        this.listener = listener;
        this.price = price;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        getDialog().setTitle("选择优惠券");
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "valnonor_coupon"), container, false);
        final ListView listView = (ListView) view.findViewById(MResource.getIdByName(context, "id", "lv_coupon"));
        final View emptyView = view.findViewById(MResource.getIdByName(context, "id", "tv_coupon_empty"));
        listView.setOnItemClickListener(this);
        new AsyncTask<Void, Void, List<DeductionInfo>>() {
            @Override
            protected List<DeductionInfo> doInBackground(Void... params) {
                // Runs on a background thread because ApiClient does blocking HTTP; null means the
                // server refused or could not be reached.
                return ApiClient.getInstance(context).getCoupons(price);
            }

            @Override
            protected void onPostExecute(List<DeductionInfo> result) {
                List<String> names = new ArrayList<String>();
                // On null the names list stays empty and emptyView shows, the same as a server
                // that returns no coupons.
                if (result != null) {
                    coupons = result;
                    // Names are built in the order of result, so row n in the list is
                    // coupons.get(n).
                    for (DeductionInfo coupon : result) {
                        names.add(coupon.getCoupon_money() + "元优惠券");
                    }
                }
                listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
                listView.setEmptyView(emptyView);
            }
        }.execute();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes coupons directly because it matches the order of the adapter rows;
        // the listener comes from setData.
        listener.getDeduction(coupons.get(position));
        dismiss();
    }
}
