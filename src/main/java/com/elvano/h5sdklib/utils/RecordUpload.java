/*
 * Uploads a recorded audio file to a server and reports progress, result or failure to the page by
 * loading javascript: callback URLs into the given web view. startUpload reads the file path and
 * three callback function names from the parameter map. It then builds a token describing the
 * file, encrypts it with RSA and encodes it as Base64, and posts the token with the file
 * asynchronously through HttpUtils. The request callbacks turn upload progress and the JSON
 * response into calls on the page.
 */
package com.elvano.h5sdklib.utils;

import android.app.Activity;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.h5sdklib.view.H5SDKWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordUpload {
    /**
     * Used only when BCoreUrls has no record_upload entry.
     */
    private final static String RECORD_UPLOAD_URL = "http://sdkcgi.example/Api/upload/h5sdk"; // 录音上传接口

    public void startUpload(final Map<String, String> uploadParameter, final Activity activity, final H5SDKWebView webView) {
        try {
            // resId is a local file path; its file name is both sent inside the token and appended
            // to the returned URL.
            final String uploadResId = uploadParameter.get("resId");
            final String resultCallBack = uploadParameter.get("resultCallBack");
            final String progressCallBack = uploadParameter.get("progressCallBack");
            final String failCallback = uploadParameter.get("failCallback");//上传失败的回调
            JSONObject tokenObject = new JSONObject();
            final JSONArray dataArray = new JSONArray();
            RequestParams param = new RequestParams();
            // 获取时间戳
            int timeStamp = (int) (System.currentTimeMillis() / 1000);
            H5SDKLog.d("RecordUpload:startUpload|录音的路径为："+uploadResId);
            File file = new File(uploadResId);
            final String      recordName = file.getName();
            dataArray.put(0,recordName);
            tokenObject.put("count",1);
            tokenObject.put("data",dataArray);
            tokenObject.put("ts",timeStamp);
            // The public key is read from the app's assets, so only the holder of the matching
            // private key can read the token.
            InputStream inPublic = activity.getResources().getAssets().open("rsa_public_key.pem");
            PublicKey publicKey = RSAUtils.loadPublicKey(inPublic);
            byte[] encryptByte = RSAUtils.encryptData(tokenObject.toString().getBytes(), publicKey);
            String token            = Base64Utils.encode(encryptByte);
            param.addBodyParameter("token", token);
            param.addBodyParameter("file",file);

            // 配置的 urls.record_upload 优先
            String uploadUrl = BCoreUrls.getInstance().getUrl("record_upload");
            HttpUtils httpUtils =new HttpUtils();
            // The send is asynchronous; the callbacks below report the outcome to the page later.
            httpUtils.send(HttpRequest.HttpMethod.POST, uploadUrl != null ? uploadUrl : RECORD_UPLOAD_URL, param,
                    new RequestCallBack<String>() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // Only the sending side is reported, as the fraction current/total:
                            // 512 of 2048 bytes sends "0.25" to progressCallBack.
                            if(isUploading){
                                H5SDKLog.d("RecordUpload:upLoad|上传中，进度为："+(float)current/total);
                                String callBackFuc = JSCache.getCallBackUrl(progressCallBack, (float)current/total+"");
                                webView.loadUrl(callBackFuc);
                            }
                        }
                        @Override
                        public void onSuccess(String response) {
                            H5SDKLog.d("RecordUpload:upLoad|响应为："+response);
                            try{
                                JSONObject responseObject = new JSONObject(response);
                                // Success requires status to be the string "0"; data.url is a
                                // prefix, and the file name is appended to it, so a prefix ending
                                // in /rec/ and a file a.amr give .../rec/a.amr.
                                if(responseObject.getString("status").equals("0")){
                                    String urlPrefix = responseObject.getJSONObject("data").getString("url");
                                    String url =  urlPrefix+recordName;
                                    String callBackFuc = JSCache.getCallBackUrl(resultCallBack, url);
                                    webView.loadUrl(callBackFuc);
                                }else{
                                    String callBackFuc = JSCache.getCallBackUrl(failCallback, "上传失败");
                                    webView.loadUrl(callBackFuc);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                                // A malformed response or missing field still notifies the page,
                                // with the same message as a server-side failure.
                                webView.loadUrl(JSCache.getCallBackUrl(failCallback, "上传失败"));
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Network or HTTP failures add the library's message after the fixed
                            // failure text.
                            H5SDKLog.d("RecordUpload:upLoad|失败："+ msg + ",code:"+error.getExceptionCode());
                            String callBackFuc = JSCache.getCallBackUrl(failCallback, "上传失败:"+msg);
                            webView.loadUrl(callBackFuc);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
