/*
 * Fetches the payment channels for ValnonorSDKAppService.appId on a worker thread. Back on the UI
 * thread it stores them in the static ChargeView.channels, installs a new ChannelAdapter and sizes
 * the list to its rows.
 */
package com.valnonor.sdk.login;

import android.os.AsyncTask;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.util.ApiClient;

import java.util.List;

class ChannelLoadTask extends AsyncTask<Void,Void,List<ChannelMessage>> {
    final ChargeView chargeView;

     ChannelLoadTask(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    protected List<ChannelMessage> doInBackground(Void... params) {
        return ApiClient.getInstance(chargeView.activity).getPayChannels(ValnonorSDKAppService.appId);
    }

    @Override
    protected void onPostExecute(List<ChannelMessage> result) {
        super.onPostExecute(result);
        // The list is published before the adapter is built, because the adapter reads it on every
        // call.
        ChargeView.channels = result;
        chargeView.channelAdapter = new ChannelAdapter(chargeView);
        chargeView.channelList.setAdapter(chargeView.channelAdapter);
        ChargeView.fitListHeight(chargeView.channelList);
    }
}
