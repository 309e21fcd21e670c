package com.elvano.yzp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.module.social.SocialBase;
import com.elvano.bcore.module.social.SocialCallback;
import com.elvano.bcore.utils.StringUtil;

import java.util.Map;

/**
 * Stand-in for the community SDK behind the social module's "YZP" functions (the config's sdk_list).
 * YZPInit takes the language; YZPLogin, after init, enters the community with the osdk_ticket of the
 * game's last login (code -1 before init, -2 without a ticket) and answers the role it entered as;
 * YZPShow opens the community view (a dialog with a close button) for a logged-in player, YZPClose and
 * YZPLogout close it. Once YZPSetViewAppearListener is called, the view's appearing and going are
 * reported as YZPSetViewAppearListener {"visible": 1 or 0}. Results go through SocialCallback.
 */
public class YZPSocial extends SocialBase
{
    private Activity mActivity;
    private String mLanguage;
    private String mTicket;
    private String mRoleName;
    private Dialog mView;
    private boolean mAppearListener;
    
    @Override
    public String getFuncPrefix()
    {
        return "YZP";
    }
    
    @Override
    public void init(Activity activity, Map<String, String> extraInfo)
    {
        mActivity = activity;
    }
    
    public void YZPInit(Map<String, Object> params)
    {
        mLanguage = StringUtil.toString(params.get("language"));
        SocialCallback.normal("YZPInit", 1, "");
    }
    
    public void YZPLogin(Map<String, Object> params)
    {
        String ticket = StringUtil.toString(params.get("osdk_ticket"));
        if (mLanguage == null)
        {
            SocialCallback.normal("YZPLogin", -1, "YZPInit first");
        }
        else if (TextUtils.isEmpty(ticket))
        {
            SocialCallback.normal("YZPLogin", -2, "no osdk_ticket, the game has no login");
        }
        else
        {
            mTicket = ticket;
            mRoleName = StringUtil.toString(params.get("role_name"));
            JSONObject data = new JSONObject();
            data.put("role_id", params.get("role_id"));
            data.put("role_name", mRoleName);
            data.put("avatar_identity", params.get("avatar_identity"));
            data.put("language", mLanguage);
            SocialCallback.normal("YZPLogin", 1, "", data);
        }
    }
    
    public boolean YZPAvaliable(Map<String, Object> params)
    {
        return mTicket != null;
    }
    
    public void YZPShow(Map<String, Object> params)
    {
        if (mTicket == null || (mView != null && mView.isShowing()))
        {
            return;
        }
        mView = new Dialog(mActivity);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(mActivity);
        title.setText("Community: " + mRoleName);
        layout.addView(title);
        Button close = new Button(mActivity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mView.dismiss();
            }
        });
        layout.addView(close);
        mView.setContentView(layout);
        mView.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                appear(0);
            }
        });
        mView.show();
        appear(1);
    }
    
    public void YZPClose(Map<String, Object> params)
    {
        if (mView != null && mView.isShowing())
        {
            mView.dismiss();
        }
    }
    
    public void YZPLogout(Map<String, Object> params)
    {
        YZPClose(params);
        mTicket = null;
        SocialCallback.normal("YZPLogout", 1, "");
    }
    
    public void YZPSetViewAppearListener(Map<String, Object> params)
    {
        mAppearListener = true;
    }
    
    private void appear(int visible)
    {
        if (mAppearListener)
        {
            JSONObject data = new JSONObject();
            data.put("visible", visible);
            SocialCallback.normal("YZPSetViewAppearListener", 1, "", data);
        }
    }
}
