/*
 * Builds a centred alert dialog whose whole content is an ExitLayout. The left button only
 * dismisses the dialog, while the right button runs the optional confirm listener, dismisses the
 * dialog and finishes the activity passed to the constructor. The text setters forward straight to
 * the layout, which exists from construction on, so they can be called before show().
 */
package org.cocos2dx.lua.webURL;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import org.cocos2dx.lua.webURL.view.ExitLayout;

/**
 * 退出确认对话框，确认后关闭所在的Activity
 */
public class PayExitDialog extends AlertDialog{
    private OnConfirmClickListener mListener;
    private ExitLayout mLayout;

    public PayExitDialog(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(final Activity activity) {
        mLayout = new ExitLayout(activity);

        mLayout.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLayout.setOnRightButtonClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClick();
                }
                // Dismissing before finish keeps the dialog window from outliving its activity.
                dismiss();
                activity.finish();
            }
        });
    }

    public void setTitle(String title){
        mLayout.setTitle(title);
    }

    public void setButtonText(String left,String right){
        mLayout.setButtonText(left,right);
    }

    public void setNote(String content){
        mLayout.setTip(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        getWindow().setGravity(Gravity.CENTER);
    }
}
