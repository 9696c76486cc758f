/*
 * Builds a bare WebView for the fragment's activity and shows no progress indicator, because
 * useDefaultIndicator is ignored; AgentWeb itself shows a progress bar across the top of the page
 * while it loads.
 */
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for AgentWeb (not served here): the builder chain ends in a real WebView, with
 * JavaScript on, added to the given parent and loading the url; its settings, url loader, web
 * creator and JavaScript interface holder reach that WebView. The indicator, security, other-page
 * and unknown-url options are taken and have no effect here.
 */
public class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    public interface AgentWebSettings {
        WebSettings getWebSettings();
    }

    public interface UrlLoader {
        void loadUrl(String url);
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface JsInterfaceHolder {
        void addJavaObject(String name, Object object);
    }

    private final WebView webView;

    private AgentWeb(Builder builder) {
        webView = new WebView(builder.fragment.getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        builder.parent.addView(webView, builder.layoutParams);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public AgentWebSettings getAgentWebSettings() {
        return webView::getSettings;
    }

    public UrlLoader getUrlLoader() {
        return webView::loadUrl;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    @android.annotation.SuppressLint("JavascriptInterface")
    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> webView.addJavascriptInterface(object, name);
    }

    public static class Builder {
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient webViewClient;

        private Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * AgentWeb then keeps the page from opening links whose scheme no app can handle; here
         * such links go to the WebView unchanged.
         */
        public Builder interceptUnkownUrl() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
