/*
 * Shows a payment page in a WebView. onCreate copies the price, user, role, server and callback
 * extras from the launching Intent into fields, picks "wx" or "zfb" from the type extra, generates
 * a local order id, sets up the WebView with PayWebViewClient and starts PaymentLoadTask with this
 * activity. Each exit path handled here (back key, back text, cancel icon, second resume, destroy)
 * sets result code 300 before finishing. callbackInfo is preset with a fixed message and 0.00
 * money.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.util.MResource;

import java.util.Random;

public class AlehuaH5PayActivity extends Activity implements View.OnClickListener
{
    WebView webView;
    /**
     * Counts onResume calls. The first resume, right after onCreate, moves it to 1, and the next
     * resume finishes the activity.
     */
    private int resumeCount = 0;

    String accountName;
    String username;
    String channelId;
    double price;
    double discount;
    double costPrice;
    String productDesc;
    String callbackUrl;
    String roleId;
    String serverId;
    String payType;
    String attach;
    String orderId;
    private String payId;
    private TextView backText;
    private ImageView cancelIcon;
    private TextView titleView;
    private PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();

    /**
     * The id is the millisecond count followed by a four-digit suffix: nextInt(9999) gives 0 to
     * 9998, % 9000 maps that to 0 to 8999, and +1000 shifts it to 1000 to 9999. Example: 9500
     * becomes 500, then 1500.
     */
    private String generateOrderId()
    {
        long time = System.currentTimeMillis();
        Random rand = new Random();
        int subVal = rand.nextInt(9999) % 9000 + 1000;
        return "" + time + subVal;
    }

    private void startPayTask()
    {
        new PaymentLoadTask(this).execute();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(300);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // The back text and the cancel icon end the activity in the same way.
        if (v.getId() == backText.getId())
        {
            setResult(300);
            finish();
        }
        if (v.getId() == cancelIcon.getId())
        {
            setResult(300);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "valnonor_sdk_float_web"));
        Intent intent = getIntent();

        // Missing numeric extras default to 1.00 and missing string extras stay null. username and
        // accountName both read the "username" extra.
        price = intent.getDoubleExtra("price", 1.00);
        discount = intent.getDoubleExtra("discount", 1.00);
        costPrice = intent.getDoubleExtra("cost_price", 1.00);
        payId = intent.getStringExtra("payid");
        username = intent.getStringExtra("username");
        accountName = intent.getStringExtra("username");
        channelId = intent.getStringExtra("cid");
        productDesc = intent.getStringExtra("productdesc");
        callbackUrl = intent.getStringExtra("fcallbackurl");
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        attach = intent.getStringExtra("attach");
        orderId = generateOrderId();

        // Type 31, or a missing type extra, selects "wx"; any other value selects "zfb".
        int type = intent.getIntExtra("type", 31);
        payType = "wx";
        if (type != 31)
        {
            payType = "zfb";
        }

        callbackInfo.msg = "这不是准确回调";
        callbackInfo.money = 0.00;

        webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
        backText = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_back"));
        cancelIcon = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "iv_cancel"));
        titleView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));

        titleView.setText("充值");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PayWebViewClient(this));
        startPayTask();

        backText.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        setResult(300);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        // Both branches finish with result 300. They differ only in the return value: true (the
        // key event is consumed) when the WebView has history, and false otherwise.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack()))
        {
            setResult(300);
            finish();
            flag = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(300);
            finish();
        }
        return flag;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 第二次返回该页面时结束并返回结果
        if (resumeCount == 1)
        {
            setResult(300);
            finish();
        }
        resumeCount = resumeCount + 1;
    }
}
