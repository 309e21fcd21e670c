/*
 * Builds the charge page: it inflates the layout, starts loading payment channels, wires the pay,
 * close, coupon and channel-list listeners, and fills the order from the activity's intent extras.
 * The amount due, payMoney, is recomputed whenever the channel or coupon changes. Channel 1 shows
 * platform coins at ten per yuan, channel 2 ignores the discount, and other channels apply it. The
 * helper classes read and write the package-private fields directly, so PayClickListener sends
 * whatever payMoney, couponId and payChannel these updates last left.
 */
package com.valnonor.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.OnChargerListener;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.util.MResource;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class ChargeView extends BasePage implements SetOnSelectDeduction {

    /**
     * Shared by ChannelAdapter, ChannelItemClickListener and ChannelLoadTask; null until the
     * channel request completes, and replaced by each load.
     */
    public static List<ChannelMessage> channels;

    public static boolean discountEnabled = false;

    FragmentActivity activity;
    Context context;
    ListView channelList;
    boolean portrait;
    String roleId;  //角色id
    String serverId; //区服id
    double price;  //原价
    /**
     * Multiplier read from the intent, default 1; 0.8 is shown as (8.0折).
     */
    double discount = 1; //折扣
    double payMoney = 0; //所需支付金额
    String couponId = "0";  //优惠券id
    String productName;  //商品名称
    String productDesc;  //商品描述
    private String callbackUrl;
    private double couponMoney = 0; //优惠券面额
    String attach; //透传字段
    /**
     * Starts at 3, so the row with channel 3 is ticked and PayClickListener takes case 3 until
     * another row is tapped.
     */
    int payChannel = 3;

    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");
    ChannelAdapter channelAdapter;

    private TextView fanliText;
    private TextView priceText;
    private TextView nameText;
    private TextView valueText;
    private TextView discountText;
    private ImageView clearImage;
    private Button payButton;
    private RelativeLayout deductionLayout;
    private TextView deductionText;

    public ChargeView(FragmentActivity activity, OnChargerListener onChargerListener) {

        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.portrait =  activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        //获取layoutinflater服务
        this.inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载支付页面
        this.rootView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_charge"),null);

        //支付类型列表
        channelList = (ListView) rootView.findViewById(MResource.getIdByName(context, "id", "lv_pay"));
        // channelList, found just above, has to be set before the load below, because
        // ChannelLoadTask's onPostExecute installs the adapter on it.
        deductionLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "charge_rl_deduction"));

        //加载支付类型
        loadChannels(activity);

        fanliText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "charge_text_fanli"));
        fanliText.setOnClickListener(
                //启动目标应用或跳转到下载页面
                new LaunchOrDownloadListener(this)
        );

        priceText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "price"));
        // Adds the strike-through flag to the paint, so the original price shows crossed out next
        // to the amount due.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        nameText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "PropName"));
        valueText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "values"));
        discountText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "discount"));
        clearImage = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "clear"));
        payButton = (Button)rootView.findViewById(MResource.getIdByName(context, "id", "btn_pay"));
        deductionText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_deduction"));

        payButton.setOnClickListener(new PayClickListener(this, activity));
        clearImage.setOnClickListener(new CloseClickListener(this, activity));

        deductionLayout.setOnClickListener(new CouponClickListener(this));

        // Registered after the text views are found, since its handler calls updateRmbPrice or
        // updatePingTaiPrice, which write to them; loadOrderInfo comes last for the same reason.
        channelList.setOnItemClickListener(new ChannelItemClickListener(this));
        //加载订单信息
        loadOrderInfo();
    }


    /**
     * Rounds half-up to two decimals through a BigDecimal built from the exact binary value of the
     * double, e.g. 7.456 gives 7.46.
     */
    public static Double roundMoney(double money) {
        BigDecimal bg = new BigDecimal(money);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    private void loadChannels(final FragmentActivity activity) {
        new ChannelLoadTask(this).execute();
    }


    /**
     * Sets the list's height to the sum of every row's measured height plus the dividers between
     * rows, so all rows show without scrolling. Example: 3 rows of 60 px with 2 px dividers give
     * 3×60 + 2×2 = 184. An empty list gets max(0, -divider) = 0. Any exception, such as an adapter
     * that isn't a ChannelAdapter, ends the method silently.
     */
    public static void fitListHeight(ListView listView){
        try {
            ChannelAdapter adapter = (ChannelAdapter)listView.getAdapter();
            if(adapter == null)
                return;
            int count = adapter.getCount();
            int totalHeight = 0;
            for(int i=0;i<count;i++){
                View item = adapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both axes, so each row reports its natural
                // size.
                item.measure(0, 0);
                totalHeight+=item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int divideHeight = listView.getDividerHeight();
            params.height = Math.max(0,((adapter.getCount()-1)*divideHeight)+totalHeight);
            listView.setLayoutParams(params);

        } catch (Exception e) {

        }
    }


    /**
     *  加载订单信息方法
     */
    public void loadOrderInfo(){
        // Reads the order from the activity's intent; money and discount default to 1 when absent,
        // and the strings to null.
        Intent orderIntent = activity.getIntent();
        roleId = orderIntent.getStringExtra("roleid");
        serverId = orderIntent.getStringExtra("serverid");
        price = orderIntent.getDoubleExtra("money", 1);
        productName = orderIntent.getStringExtra("productname");
        productDesc = orderIntent.getStringExtra("productdesc");
        callbackUrl = orderIntent.getStringExtra("fcallbackurl");
        attach = orderIntent.getStringExtra("attach");
        discount = orderIntent.getDoubleExtra("discount",1);

        nameText.setText(productName);
        priceText.setText(price+"元");

        // Example: price 100, no coupon yet and discount 0.8 give 80.0, shown as 80.0元 without the
        // two-decimal format that updateRmbPrice uses.
        payMoney = (price-couponMoney)*discount;
        payMoney = roundMoney(payMoney);

        valueText.setText(payMoney+"元"); //显示实际支付金额
        // A multiplier of 1 hides the discount label; otherwise it reads, e.g., (8.0折) for 0.8.
        if(discount*10==10){
            discountText.setText("");  //显示折扣
        }else{
            discountText.setText("("+(discount*10)+"折)");  //显示折扣
        }
    }

    public void setPayClickListener(View.OnClickListener listener) {
    }


    /**
     * Recomputes the yuan amount from price, the stored couponMoney and discount. For example,
     * price 100, coupon 10 and discount 0.8 give 72.00元. Channel 2 gives 90.00元 and also hides the
     * discount label. Results below 0 show 0.00元.
     */
    public void updateRmbPrice(){
        nameText.setText(productName);
        priceText.setText(price+"元");
        if(discount*10==10) {
            discountText.setText("");
        }else{
            if(payChannel==2){
                discountText.setText("");
            }else{
                discountText.setText("("+(discount*10)+"折)");
            }
        }
        BigDecimal bg0 = new BigDecimal(price);
        BigDecimal bg1 = new BigDecimal(couponMoney);
        BigDecimal bg3 = null;
        if(payChannel==2){
            bg3 = bg0.subtract(bg1).setScale(2, BigDecimal.ROUND_HALF_UP);
        }else {
            bg3 = bg0.subtract(bg1).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        payMoney = Math.max(0,bg3.doubleValue());
        valueText.setText(moneyFormat.format(payMoney)+"元");
    }

    //刷新平台币充值页面
    public void updatePingTaiPrice(){
        nameText.setText(productName);
        priceText.setText(price*10+"平台币");
        payMoney = Math.round(Double.valueOf((price-couponMoney)*discount*10));
        BigDecimal bg0 = new BigDecimal(price);
        BigDecimal bg1 = new BigDecimal(couponMoney);
        BigDecimal bg2 = new BigDecimal(discount*10);
        // Discount times 10 is applied here: price 100, coupon 10 and discount 0.8 give (100 − 10)
        // × 8 = 720.00, shown as 720.0平台币, with results below 0 clamped to 0.
        BigDecimal bg3 = bg0.subtract(bg1).multiply(bg2).setScale(2, BigDecimal.ROUND_HALF_UP);
        payMoney = Math.max(0,bg3.doubleValue());
        valueText.setText(payMoney+"平台币");
        if(discount*10==10) {
            discountText.setText("");
        }else{
            discountText.setText("("+(discount*10)+"折)");
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // A view with the tv_moblieCard id keeps the window from resizing for the keyboard; every
        // other view makes it resize.
        this.activity.getWindow().setSoftInputMode(view.getId() == MResource.getIdByName(context, "id", "tv_moblieCard") ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void getDeduction(DeductionInfo deductionInfo) {
        if(payChannel == 1){
            // A coupon_money that isn't a number makes parseDouble throw before any field changes.
            couponMoney = Double.parseDouble(deductionInfo.getCoupon_money()); //优惠券面额
            nameText.setText(productName);
            priceText.setText(price*10+"平台币");
            // Rounded to whole coins with Math.round: price 30, coupon 5 and discount 0.9 give
            // round(225.0) = 225, shown as 225.0平台币.
            payMoney = Math.max(0,Math.round(Double.valueOf((price-couponMoney)*discount*10)));
            valueText.setText(payMoney+"平台币");
            deductionText.setText(deductionInfo.getCoupon_money() +"元优惠券");
            if(discount*10==10) {
                discountText.setText("");
            }else{
                discountText.setText("("+(discount*10)+"折)");
            }
            couponId = deductionInfo.getId(); //保存优惠券Id
        }else{
            BigDecimal bg0 = new BigDecimal(price);
            // Built from the coupon_money string, so a non-numeric value throws here before
            // couponMoney or couponId change.
            BigDecimal bg1 = new BigDecimal(deductionInfo.getCoupon_money());
            BigDecimal bg2 = new BigDecimal(discount);
            BigDecimal bg3 = bg0.subtract(bg1).multiply(bg2).setScale(2, BigDecimal.ROUND_HALF_UP);
            couponMoney = bg1.doubleValue(); //优惠券面额
            // Channel 2 subtracts only the coupon, with no discount. Other channels use the
            // discounted value. Both are clamped at 0.
            if(payChannel == 2){
                bg3 = bg0.subtract(bg1).setScale(2, BigDecimal.ROUND_HALF_UP);
                payMoney = Math.max(0,bg3.doubleValue());
            }else{
                payMoney = Math.max(0,bg3.doubleValue());
            }
            valueText.setText(moneyFormat.format(payMoney)+"元");
            deductionText.setText(deductionInfo.getCoupon_money()+"元优惠券");
            couponId = deductionInfo.getId(); //保存优惠券Id
        }

    }
}
