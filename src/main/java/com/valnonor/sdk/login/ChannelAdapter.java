/*
 * Feeds the payment channel list: each row shows a channel's channelDes, an icon picked by
 * channelId and, for channels 1 and 2, a balance. Rows come from the static ChargeView.channels,
 * which ChannelLoadTask fills. The selection tick follows ChargeView.payChannel, which
 * ChannelItemClickListener changes. Row views are inflated once and their children cached in a
 * ChannelViewHolder tag, so later calls with a recycled view skip the lookups.
 */
package com.valnonor.sdk.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

class ChannelAdapter extends BaseAdapter {

    /**
     * Supplies the inflater, context and current payChannel; the channel data itself is read from
     * the static list, not from this instance.
     */
    final ChargeView chargeView;


    ChannelAdapter(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public int getCount() {
        // A null list, as before ChannelLoadTask finishes or when it returns null, counts as zero
        // rows, which fitListHeight turns into a height of 0.
        return ChargeView.channels != null ? ChargeView.channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ChargeView.channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ChannelItemClickListener receives row positions in its
        // id argument.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent; fitListHeight also calls this with a null convertView
            // for every row, so each call there builds a fresh row to measure.
            convertView = chargeView.inflater.inflate(MResource.getIdByName(chargeView.context, "layout", "ttw_charge_list"), null);

            ChannelViewHolder channelViewHolder = new ChannelViewHolder();
            channelViewHolder.nameView = (TextView) convertView.findViewById(MResource.getIdByName(chargeView.context, "id", "tv_paymethod"));
            channelViewHolder.iconView = (ImageView) convertView.findViewById(MResource.getIdByName(chargeView.context, "id", "iv_payicon"));
            channelViewHolder.balanceView = (TextView) convertView.findViewById(MResource.getIdByName(chargeView.context, "id", "tv_balance"));
            channelViewHolder.selectView = (ImageView) convertView.findViewById(MResource.getIdByName(chargeView.context, "id", "select"));
            convertView.setTag(channelViewHolder);
        }

        // Either the holder just stored above or the one already on a recycled row.
        ChannelViewHolder holder = (ChannelViewHolder) convertView.getTag();
        int channelId = ChargeView.channels.get(position).channelId;
        // The row of the current channel (payChannel) is drawn as selected. ChannelItemClickListener
        // moves the tick when another row is tapped.
        if (channelId == chargeView.payChannel) {
            holder.selectView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_crossout2"));
        }

        // Every listed id sets the name, and only 1 and 2 also write the balance text. Ids 3, 32,
        // 15, 11 and 41 get the valnonor_pay_alipaynormal_btn drawable; 12, 22, 16, 31 and 42 get
        // valnonor_wechat_icon_normal. Unlisted ids set neither text nor icon.
        switch (channelId) {
            case 3:
            case 32:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_pay_alipaynormal_btn"));
                // 继续执行下一分支
            case 15:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_pay_alipaynormal_btn"));
                break;

            case 12:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_wechat_icon_normal"));
                break;

            case 22:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_wechat_icon_normal"));
                break;

            case 16:
            case 31:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_wechat_icon_normal"));
                break;

            case 11:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_pay_alipaynormal_btn"));
                break;

            case 1:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                // Shows ValnonorSDKAppService.ptbBalance rounded half-up to two places, e.g. 3.456
                // is shown as (余额:3.46).
                holder.balanceView.setText("(余额:" + ChargeView.roundMoney(ValnonorSDKAppService.ptbBalance) + ")");
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_pay_ptb_normal"));
                break;

            case 2:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                // Same format, with voucherBalance.
                holder.balanceView.setText("(余额:" + ChargeView.roundMoney(ValnonorSDKAppService.voucherBalance) + ")");
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_djqnormol_btn"));
                break;

            case 41:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_pay_alipaynormal_btn"));
                break;

            case 42:
                holder.nameView.setText(ChargeView.channels.get(position).channelDes);
                holder.iconView.setImageResource(MResource.getIdByName(chargeView.context, "drawable", "valnonor_wechat_icon_normal"));
                break;

            default:
                break;
        }
        return convertView;
    }
}
