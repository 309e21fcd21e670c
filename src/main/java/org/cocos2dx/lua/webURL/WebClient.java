/*
 * Drives the title bar and error view of a WebLayout from WebView page events. Each page start
 * trims a stack of WebTitle entries back to the one for that URL. It then picks or builds the
 * current entry from the base64 JSON in the URL's extend_params query value, inheriting missing
 * fields from the previous entry. The current entry's left style, right style and title are pushed
 * into the layout and handed to the close and right-click listeners, which must both be set before
 * the first page loads. Errors show the error view, whose refresh button reloads the failing URL,
 * and any URL containing closeWin finishes the activity.
 */
package org.cocos2dx.lua.webURL;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.cocos2dx.lua.webURL.utils.DrawableUtils;

public class WebClient extends WebViewClient {
    private final static String PARAMS = "extend_params";
    public final static String CLOSE_URL = "closeWin";
    private Activity mActivity;
    private WebView mWebView;
    private WebLayout mLayout;
    /** 点击关闭按钮时的监听接口 **/
    private WebModel.OnCloseClickListener mCloseListener;
    /** 点击右侧按钮时的监听接口 **/
    private WebModel.OnRightButtonClickListener mRightClickListener;

    /**
     * One entry per visited URL in visit order; the top entry describes the page started most
     * recently.
     */
    private Stack<WebTitle> mTitleStack = new Stack<WebTitle>();
    private WebErrorLayout mErrorView;
    private String mErrorUrl;
    private WebTitle mCurrentWebTitle;
    private BitmapUtils mBitmapUtils;

    public WebClient(Activity activity,WebLayout layout){
        mActivity = activity;
        mLayout = layout;
        mErrorView = mLayout.getErrorLayout();
        mWebView = layout.getWebView();

        mErrorView.setRefreshListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // mErrorUrl is set in onReceivedError, so refresh retries the last URL that
                // failed.
                mWebView.loadUrl(mErrorUrl);
            }
        });

    }

    /** 关闭按钮的监听设置 */
    public void setOnCloseClickListener(WebModel.OnCloseClickListener listener) {
        this.mCloseListener = listener;
    }

    /** 设置点击右侧按钮的监听 **/
    public void setOnRightClickListener(WebModel.OnRightButtonClickListener listener) {
        this.mRightClickListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Right-side controls are hidden while loading and shown again in onPageFinished.
        mLayout.setRightLayout(false,false);
        mLayout.showProgressBar(true);
        
        // Trimming must run before loadWebTitle, so that returning to an earlier URL makes its
        // entry the top one, which is then reused instead of pushed again.
        checkStack(url);
        loadWebTitle(url);
        mErrorView.setVisibility(View.GONE);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Reapplied once loading ends so the default left style reads canGoBack after the
        // navigation, not before it.
        setWebTitle(mCurrentWebTitle);
        mLayout.showProgressBar(false);
        mLayout.setRightLayout(true,true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mErrorUrl = failingUrl;
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.stopLoading();
    }

    private void loadWebTitle(String url){
        WebTitle lastTitle = null;
        if(mTitleStack.size() > 0){
            lastTitle = mTitleStack.get(mTitleStack.size() - 1);
        }

        // Three cases: an empty stack builds the first entry; a URL equal to the top entry's
        // reuses that entry, as on a reload; any other URL pushes a new entry that inherits from
        // the top one.
        if(mTitleStack.empty()){
            //加载第一个WebTile
            mCurrentWebTitle = initFirstPage(url);
        }else if(url.equals(lastTitle.getUrl())){
            mCurrentWebTitle = lastTitle;
        }else if(!url.equals(lastTitle.getUrl())){
            //加载新的WebTitle
            mCurrentWebTitle = initNewPage(url,lastTitle);
        }

        setWebTitle(mCurrentWebTitle);


    }

    private void checkStack(String url) {
        // Finds the first entry equal to a WebTitle built from this URL. For example, with entries
        // A, B, C and url B, index is 1, so C is popped and A, B remain. With no match, index is
        // -1 and nothing is popped.
        int index = mTitleStack.indexOf(new WebTitle(url));
        while (index >= 0 && mTitleStack.size() > index + 1){
            mTitleStack.pop();
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isClose = false;
        // A URL containing closeWin anywhere, in the path or the query, closes the activity, and
        // returning true stops the WebView from loading it; other URLs load normally.
        if(!TextUtils.isEmpty(url) && url.contains(CLOSE_URL)){
            mActivity.finish();
            isClose = true;
        }

        return isClose;
    }

    private void setWebTitle(WebTitle webTitle) {
        if(webTitle != null){
            setLeftButton(webTitle.getLeftButton());
            setRightButton(webTitle);

            String title = webTitle.getTitle();
            if(TextUtils.isEmpty(title)){
                // An empty title is shown as the literal text title.
                title = "title";
            }
            mLayout.setTitleText(title);
        }

    }

    private WebTitle initFirstPage(String url) {
        WebTitle webTitle = parseData(url);
        if(webTitle == null){
            webTitle = new WebTitle();
        }

        LeftButton leftButton = webTitle.getLeftButton();
        // A first page without its own left style starts on STYLE_CUSTOM.
        if(leftButton.getStyle() == null){
            leftButton.setStyle(LeftButton.STYLE_CUSTOM);
        }

        RightButton rightButton = webTitle.getRightButton();
        if(rightButton == null){
            rightButton = new RightButton();
            webTitle.setRightButton(rightButton);
        }
        // A button with no style shows nothing, as a missing button does.
        if(rightButton.getStyle() == null){
            rightButton.setStyle(0);
        }


        webTitle.setUrl(url);

        mTitleStack.push(webTitle);
        return webTitle;
    }

    private WebTitle initNewPage(String url, WebTitle lastTitle) {
        WebTitle webTitle = parseData(url);
        if(webTitle == null){
            webTitle = new WebTitle();
            webTitle.setTitle(lastTitle.getTitle());
            webTitle.setLeftButton(lastTitle.getLeftButton());
        }

        LeftButton leftButton = webTitle.getLeftButton();
        // Missing values inherit from the previous page; without extend_params the new entry takes
        // the previous entry's title and buttons.
        if(leftButton.getStyle() == null){
            leftButton.setStyle(lastTitle.getLeftButton().getStyle());
        }

        RightButton rightButton = webTitle.getRightButton();
        // A right button with no style is replaced by the previous entry's right button as a
        // whole, not merged field by field.
        if(rightButton == null || rightButton.getStyle() == null){
            webTitle.setRightButton(lastTitle.getRightButton());
        }

        webTitle.setUrl(url);

        mTitleStack.push(webTitle);
        return webTitle;
    }

    private void setLeftButton(LeftButton leftButton){
        if(leftButton != null){
            // Unboxing assumes initFirstPage or initNewPage filled the style in; a value outside
            // -1..3 matches no branch and leaves the left layout as it was.
            final int style = leftButton.getStyle();
            if(style == LeftButton.STYLE_CUSTOM){
                setDefaultLeftButton(leftButton);
            }else if(style == LeftButton.STYLE_NONE){
                setLeftButtonStyle(false,false,leftButton);
            }else if(style == LeftButton.STYLE_ONLY_BACK){
                setLeftButtonStyle(true,false,leftButton);
            }else if(style == LeftButton.STYLE_ONLY_CLOSE){
                setLeftButtonStyle(false,true,leftButton);
            }else if(style == LeftButton.STYLE_ALL){
                setLeftButtonStyle(true,true,leftButton);
            }
        }
    }

    private void setDefaultLeftButton(LeftButton leftButton) {
        if(mWebView.canGoBack()){
            setLeftButtonStyle(true,true,leftButton);
        }else {
            setLeftButtonStyle(false,true,leftButton);
        }
    }

    /**
     * The layout takes (close, back) while this method takes (back, close). The flags are also
     * stored on the LeftButton so the close listener can see which buttons are showing.
     */
    private void setLeftButtonStyle(boolean backVisible, boolean closeVisible, LeftButton leftButton) {
        mLayout.setLeftLayout(closeVisible,backVisible);
        leftButton.setShowBack(backVisible);
        leftButton.setShowClose(closeVisible);
        if (leftButton != null) {
            mCloseListener.setLeftButton(leftButton);
        }
    }

    /**
     * 设置右侧按钮的数据 (区分文本与图片)
     */
    public void setRightButton(WebTitle webTitle) {
        RightButton rightButton = webTitle.getRightButton();
        if(rightButton != null){
            // Right styles: 0 clears text and image, 2 shows the text, 1, 4 and 5 show a named
            // drawable, and 3 shows a drawable and then loads the button's image into the right
            // image view. Any other value leaves the layout unchanged but still reaches the
            // listener.
            final int style = rightButton.getStyle();
            if(style == 2){
                loadRightText(rightButton.getText(),"");
            }else if(style == 0){
                loadRightText("","");
            }else if(style == 5){
                loadRightText("","yz_ic_web_share");
            }else if(style == 1){
                loadRightText("","yz_ic_web_more");
            }else if(style == 4){
                loadRightText("","yz_ic_web_dollar");
            }else if(style == 3){
                loadRightText("","yz_ic_web_more");
                // Created on first use and reused for every later style-3 page.
                if(mBitmapUtils == null){
                    mBitmapUtils = new BitmapUtils(mActivity);
                }

                mBitmapUtils.display(mLayout.getRightImageView(),rightButton.getImage());
            }

        }
        mRightClickListener.setRightButton(rightButton);
    }

    private void loadRightText(String text,String rightDrawable){
        // The text shows only when it is non-empty; an empty drawable name hides the image.
        mLayout.setRightText(!TextUtils.isEmpty(text) ? text : "", !TextUtils.isEmpty(text));

        if(!TextUtils.isEmpty(rightDrawable)){
            mLayout.setRightImage(DrawableUtils.getDrawable(mActivity,rightDrawable),true);
        }else {
            mLayout.setRightImage(null,false);
        }
    }

    /** 数据解析 **/
    protected WebTitle parseData(String url) {
        WebTitle title = null;

        // URLs without extend_params yield null, which initFirstPage turns into defaults and
        // initNewPage into a copy of the previous entry.
        if (TextUtils.isEmpty(url) || !url.contains(PARAMS))
            return title;

        String parse = null;
        try {
            parse = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            return title;
        }
        Map<String, String> map = parseUrlParam(parse);
        if (map != null) {
            String extendTitle = map.get(PARAMS);

            try {
                // The parameter value is base64 text holding WebTitle JSON; decoding or mapping
                // errors are printed and give null, as if the parameter were absent.
                byte[] byteString = Base64.decode(extendTitle, Base64.DEFAULT);
                title = JsonUtils.parseObject(byteString, WebTitle.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return title;
    }

    private Map<String, String> parseUrlParam(String query) {
        Map<String, String> parameters = null;
        // Example: for a?x=1&y=&=2&z the text after '?' splits into x=1, y=, =2 and z, and only
        // x=1 is kept, because a pair needs both a non-empty key and a non-empty value. A URL with
        // no '?', or with '?' as its last character, gives null; a repeated key keeps its last
        // value.
        int indexOf = query.indexOf('?') + 1;
        if (indexOf > 0 && indexOf < query.length()) {
            String temp = query.substring(indexOf);
            String[] keyvalues = temp.split("&");
            int position;
            parameters = new HashMap<String, String>();
            for (String keyvalue : keyvalues) {
                position = keyvalue.indexOf("=");
                if (position > 0 && position + 1 < keyvalue.length()) {
                    String key = keyvalue.substring(0, position);
                    String value = keyvalue.substring(position + 1);
                    parameters.put(key, value);
                }
            }
        }
        return parameters;
    }

}
