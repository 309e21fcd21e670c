/*
 * Sends a name and an ID number, with the current username and gameId, to the server on a worker
 * thread. Back on the UI thread it applies the result through the IdentityCallback.
 */
package com.valnonor.sdk.login;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class IdentityVerifyTask extends AsyncTask<Void, Void, ResultCode> {
     final String idNumber;
     final String realName;
     final IdentityCallback listener;


     /**
      * The second argument is the name and the third the ID number, matching the order in which
      * IdentityVerifyListener passes them.
      */
     IdentityVerifyTask(IdentityCallback verifyListener, String name, String number) {
        this.listener = verifyListener;
        this.realName = name;
        this.idNumber = number;
    }

    @SuppressLint("WrongThread")
    @Override
	protected ResultCode doInBackground(Void... params) {  
    	// Keys i, r, id and g are what the request carries; a JSONException is printed, and
    	// whatever was put so far is still sent.
    	JSONObject json = new JSONObject();
	    try {
            json.put("i",ValnonorSDKAppService.userInfo.username);
            json.put("r",realName);
            json.put("id",idNumber);
            json.put("g",ValnonorSDKAppService.gameId);
        }
    	catch (JSONException e) {  
            e.printStackTrace();  
        }  	
    	
        return ApiClient.getInstance(LoginRegisterView.activity).verifyIdentity(json.toString());
    }  
  
    @Override
    protected void onPostExecute(ResultCode resultJson) {
        super.onPostExecute(resultJson);
        // Only code 1 updates the real-name flags and pay limit, closes the dialog and continues
        // login. Any other code shows the server's data text and changes nothing else.
        if(resultJson.code==1){
            // The nrz, frz and lmit values of the result become the app-wide needRealName,
            // forceRealName and payLimit; IdentityDialog, for one, reads forceRealName when it is
            // next created.
            ValnonorSDKAppService.needRealName = Integer.valueOf(resultJson.nrz);
            ValnonorSDKAppService.forceRealName = Integer.valueOf(resultJson.frz);
            ValnonorSDKAppService.payLimit = Double.valueOf(resultJson.lmit);
        	listener.dismissAndRefresh();
        }else{
             Toast.makeText(LoginRegisterView.activity, resultJson.data+"", Toast.LENGTH_SHORT).show();
        }
    }  
}
