/*
 * Shows a web page inside a full-size AgentWeb view and, when a member is signed in, adds that
 * member's id, name and avatar to the page address. onViewCreated reads load_url and news_id from
 * the arguments, loads the page, and registers both the JavaScript bridge named tmObj and a login
 * listener. The web view client records each started page in pageUrl. The bridge reads pageUrl to
 * decide whether the calling page may receive the member data. On sign-in, the current page is
 * reloaded with fresh member parameters, and the history left before that reload is cleared.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.tenma.ventures.bean.TMUser;
import com.tenma.ventures.bean.utils.TMSharedPUtil;
import com.tenma.ventures.devkit.web.AndroidBug5497Workaround;
import com.tenma.ventures.devkit.web.TmHttpsWebViewClient;
import com.tenma.ventures.tools.TMLoginManager;
import com.xw.tvlive2.R;

public class TvH5Fragment extends Fragment {

    private AgentWeb mAgentWeb;
    /**
     * Set by onLogin and read by doUpdateVisitedHistory, so history is cleared once, at the first
     * history update after the post-login reload.
     */
    private boolean needClearHistory;
    private int newsId;
    private String liveOrigin;      // the origin of load_url: only its pages get the member
    private volatile String pageUrl;    // the page the web view last started, read by the bridge

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only runs while
     * mAgentWeb holds a live web view.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (!TextUtils.isEmpty(url)) {
                needClearHistory = true;
                TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
                // The member parameters of an earlier sign-in, last on the address, are replaced.
                int earlier = url.indexOf("member_id=");
                if (earlier > 0) {
                    url = url.substring(0, earlier - 1);
                }
                // The member parameters are cut first and then appended again, so signing in
                // several times does not stack repeated member_id parameters on the address.
                mAgentWeb.getUrlLoader().loadUrl(withMember(url, tmUser));
            }
        }

        @Override
        public void onLogout() {
        }
    };

    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // The flag is reset before clearHistory, so only this one update clears history and
            // later navigation builds history normally.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The page address is saved here so the bridge can compare its origin with liveOrigin.
            pageUrl = url;
        }
    };

    public static TvH5Fragment newInstance(Bundle bundle) {
        TvH5Fragment tvH5Fragment = new TvH5Fragment();
        tvH5Fragment.setArguments(bundle);
        return tvH5Fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_tv_h5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        String loadUrl = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            loadUrl = arguments.getString("load_url");
            newsId = arguments.getInt("news_id");
        }
        // This is computed from the address before any member parameters are added; since origin
        // keeps only the scheme and authority, the two would give the same result.
        liveOrigin = origin(loadUrl);

        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        // A member_id of 0 counts as not signed in, so the page loads without member parameters.
        if (loadUrl != null && tmUser != null && tmUser.getMember_id() != 0) {
            loadUrl = withMember(loadUrl, tmUser);
        }

        mAgentWeb = AgentWeb
                .with(this)
                .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(loadUrl);

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setLoadWithOverviewMode(true); // Accommodate viewport
        webSettings.setSupportZoom(true); //Support zoom
        webSettings.setBuiltInZoomControls(true); // Show zoom controls
        webSettings.setUseWideViewPort(true); // Expand content to fill screen
        webSettings.setDisplayZoomControls(false);//Hide zoom controls
        webSettings.setTextZoom(100);

        // The bridge is added after go(loadUrl) and is exposed to every page under the name tmObj;
        // getTMUser checks the origin itself.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(getContext()));
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        AndroidBug5497Workaround.assistActivity(getActivity());
    }

    private String appendParameter(TMUser tmUser, String url) {
        if (url.contains("?")) {
            url = url + "&fc_token=" + tmUser.getToken();
        } else {
            url = url + "?fc_token=" + tmUser.getToken();
        }
        return url;
    }

    /** The signed-in member's id, name and avatar appended to url's query. */
    private static String withMember(String url, TMUser tmUser) {
        return url + (url.contains("?") ? "&" : "?") + "member_id=" + tmUser.getMember_id() + "&username=" + Uri.encode(tmUser.getMember_name()) +
                "&avatar=" + Uri.encode(tmUser.getHead_pic());
    }

    private static String origin(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * Bridge methods are called from JavaScript on a thread other than the main thread, which is
     * why pageUrl is volatile.
     */
    private class AndroidInterface {

        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        /**
         * Returns the stored member as Gson JSON, or an empty string when there is no context, the
         * page is from another origin, or no member is stored.
         */
        @JavascriptInterface
        public String getTMUser() {
            String tmUserJson = "";
            // The member, token included, goes only to pages of the screen's own origin.
            if (context != null && liveOrigin != null && liveOrigin.equals(origin(pageUrl))) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                if (tmUser != null) {
                    tmUserJson = new Gson().toJson(tmUser);
                }
            }
            return tmUserJson;
        }

        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // This is an implicit intent whose action is the app's package name followed by
                // ".usercenter.login"; the activity that opens is whichever one declares that
                // action.
                String url = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(url);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the web view is destroyed, so a later login event cannot
        // call loadUrl on a destroyed view.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        // The page goes with the view.
        mAgentWeb.getWebCreator().getWebView().destroy();
        super.onDestroyView();
    }
}
