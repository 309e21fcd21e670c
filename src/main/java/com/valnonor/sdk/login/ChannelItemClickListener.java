/*
 * Moves the selection tick in the channel list and records the tapped channel in
 * ChargeView.payChannel. It then redraws the price in platform coins for channel 1 or in yuan
 * otherwise, and adjusts the soft input mode.
 */
package com.valnonor.sdk.login;

import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valnonor.sdk.util.MResource;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final ChargeView chargeView;

     ChannelItemClickListener(ChargeView chargeView) {
        this.chargeView = chargeView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Finds the row of the previous payChannel; with duplicate ids the last match wins, and
        // with no match the tick on child 0 is cleared.
        int selectId = 0;
        for (int i = 0; i < ChargeView.channels.size(); i++) {
            if (ChargeView.channels.get(i).channelId == chargeView.payChannel) {
                selectId = i;
            }
        }
        // The old row's tick is reset to valnonor_crossout1 before the tapped row gets
        // valnonor_crossout2, so tapping the row that is already selected leaves it ticked.
        ImageView selectImageView = (ImageView) parent.getChildAt(selectId).findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
        selectImageView.setImageResource(MResource.getIdByName(parent.getContext(),"drawable","valnonor_crossout1"));

        ImageView imageView = (ImageView) view.findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
        imageView.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "valnonor_crossout2"));
        // payChannel must change before the update call, since updateRmbPrice branches on it for
        // channel 2.
        chargeView.payChannel = ChargeView.channels.get(position).channelId;
        if(chargeView.payChannel == 1){
            chargeView.updatePingTaiPrice();
        }else {
            chargeView.updateRmbPrice();
        }
        // id is the row position here. In landscape only rows 0 and 5 stop resizing. In portrait
        // row 5 does, and others use SOFT_INPUT_ADJUST_RESIZE.
        if (id >= 0){
            int itemId = (int)id;
            if (!chargeView.portrait) {
                if (itemId == 5||itemId==0) {
                    chargeView.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            } else {
                chargeView.activity.getWindow().setSoftInputMode(itemId == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

    }
}
