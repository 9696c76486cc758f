package com.tenma.ventures.devkit.web;

import android.webkit.WebViewClient;

/**
 * Stand-in for the host SDK's web client (the host app can't be had here): the platform's
 * WebViewClient, which pages override.
 */
public class TmHttpsWebViewClient extends WebViewClient {
}
