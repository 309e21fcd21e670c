/*
 * Places an H5 order in the background, then loads the returned pay page into the activity's
 * WebView; on failure it shows a toast and closes the activity with result 300.
 */
package com.valnonor.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;

/**
 * 向渠道服务器下 H5 支付单, 把服务器给的支付页载入 WebView; 下单被拒时提示并关闭(300, 未支付)
 */
class PaymentLoadTask extends AsyncTask<Void, Void, ResultCode> {
    final AlehuaH5PayActivity activity;

    PaymentLoadTask(AlehuaH5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // payType "wx" selects channel 31 and any other value selects 32; the activity's orderId
        // is added to the order read from the intent.
        JSONObject order = PayDialog.order(activity.getIntent(), "wx".equals(activity.payType) ? 31 : 32);
        order.put("orderid", activity.orderId);
        return ApiClient.getInstance(activity).placeOrder(order);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        if (result != null && result.code == 1) {
            activity.webView.loadUrl(result.url);
        } else {
            Toast.makeText(activity, result == null ? "网络错误, 下单失败" : result.msg, Toast.LENGTH_SHORT).show();
            // 300 is the result ChargeActivity reads as unpaid for its H5 request.
            activity.setResult(300);
            activity.finish();
        }
    }
}
