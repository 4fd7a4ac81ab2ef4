// Stand-in for AgentWeb's WebViewClient: the page client the app may hand to the builder.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
