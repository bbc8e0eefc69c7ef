/*
 * WebView with JavaScript and DOM storage enabled that carries a small message bridge between the
 * page and the app. The injected script's callHandler passes the handler name, string data and an
 * optional callback id to the added interface object. That object posts the message to the main
 * thread, where handleMessageFromPage looks up the handler by name. The handler gets a reply
 * function, whose result sendResponse evaluates as a _handleResponse call. Every string placed
 * into evaluated script passes through toJsString.
 */
package com.dalrevex.gsapp.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 带JS桥接的WebView
 * H5 -> App：页面调用 WebViewJavascriptBridge.callHandler(handlerName, data, responseCallback)，
 * 桥接JS（页面加载结束时由BridgeWebViewClient注入）把消息交给本类添加的 {@link #BRIDGE_NATIVE_NAME} 接口对象，
 * App在主线程找到registerHandler注册的处理器，处理器应答后通过 WebViewJavascriptBridge._handleResponse 回传给页面。
 * App -> H5：quickCallJs直接调用页面的js方法。
 */
public class BridgeWebView extends WebView {

    /**
     * 桥接添加到页面的Java接口对象名称
     */
    public static final String BRIDGE_NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /**
     * 注入页面的桥接JS：定义 window.WebViewJavascriptBridge（已有时不重复定义），并发出 WebViewJavascriptBridgeReady 事件
     */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={};var uniqueId=1;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(handlerName,data,responseCallback){"
            + "var callbackId='';"
            + "if(typeof responseCallback==='function'){callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();callbacks[callbackId]=responseCallback;}"
            + "if(data===undefined||data===null){data='';}else if(typeof data!=='string'){data=JSON.stringify(data);}"
            + BRIDGE_NATIVE_NAME + ".send(handlerName,data,callbackId);"
            + "},"
            + "_handleResponse:function(callbackId,responseData){"
            + "var cb=callbacks[callbackId];"
            + "if(cb){delete callbacks[callbackId];cb(responseData);}"
            + "}"
            + "};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    /**
     * Handlers keyed by name; registering the same name again replaces its handler.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Bound to the main looper so page messages and script evaluation requested from other threads
     * both end up on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept only when the chrome client is a BridgeWebChromeClient, so closeVideoFullscreen can
     * reach it.
     */
    private BridgeWebChromeClient bridgeWebChromeClient;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page sees this object under BRIDGE_NATIVE_NAME, the name on which the injected
        // script calls send.
        addJavascriptInterface(new BridgeNativeInterface(), BRIDGE_NATIVE_NAME);
    }

    /**
     * 注册H5可调用的处理器
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 取消注册的处理器
     */
    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    /**
     * 分发页面发来的一条消息：找到处理器并调用，处理器的应答回传给页面的callbackId
     * 在调用线程上执行（页面的消息由桥接接口切到主线程后调用）
     *
     * @param handlerName 处理器名称
     * @param data        页面发来的数据
     * @param callbackId  页面等待应答的回调id，为空时应答不回传
     */
    public void handleMessageFromPage(String handlerName, String data, String callbackId) {
        // Unknown names are only logged, so the page callback for that call is never invoked.
        BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
        if (handler == null) {
            LogUtil.showLog("BridgeWebView 未注册的处理器", handlerName);
            return;
        }
        // Each reply from the handler goes to sendResponse with this message's callback id,
        // whichever thread the handler replies on.
        handler.handler(data, responseData -> sendResponse(callbackId, responseData));
    }

    /**
     * 把应答回传给页面
     */
    private void sendResponse(String callbackId, String responseData) {
        // The page only creates an id when it passed a callback function, so an empty id means
        // nothing is waiting.
        if (callbackId == null || callbackId.length() == 0) {
            LogUtil.showLog("BridgeWebView 页面未等待应答", responseData);
            return;
        }
        // The existence check stops the call from failing in the page if the bridge object is
        // gone. Both arguments are quoted, so a reply a"b reaches the page as the string a"b.
        String js = "window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleResponse("
                + toJsString(callbackId) + "," + toJsString(responseData) + ");";
        runOnMain(() -> evaluateJavascript(js, null));
    }

    /**
     * 直接调用页面的js方法 method(params...)，参数均按字符串传入，null参数传入null
     *
     * @param method   js方法名
     * @param callback js方法的返回值回调，可为null
     * @param params   参数，可为null
     */
    public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
        // quickCallJs("show", cb, "a", null) builds show("a",null); with no params it builds
        // show().
        StringBuilder js = new StringBuilder(method).append("(");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    js.append(",");
                }
                js.append(toJsString(params[i]));
            }
        }
        js.append(")");
        LogUtil.showLog("BridgeWebView quickCallJs", js.toString());
        runOnMain(() -> evaluateJavascript(js.toString(), callback));
    }

    /**
     * 退出视频全屏：告知WebView全屏视图已关闭，并交给WebChromeClient.onHideCustomView收起全屏视图
     */
    public void closeVideoFullscreen() {
        if (bridgeWebChromeClient != null) {
            bridgeWebChromeClient.closeCustomView();
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        // Any other client, or null, clears the reference, so closeVideoFullscreen then does
        // nothing.
        bridgeWebChromeClient = client instanceof BridgeWebChromeClient ? (BridgeWebChromeClient) client : null;
    }

    /**
     * 注入桥接JS，页面加载结束时由BridgeWebViewClient调用
     */
    void injectBridgeJs() {
        // The script returns early when window.WebViewJavascriptBridge already exists, so
        // injecting on each page finish keeps a page's pending callbacks. It fires
        // WebViewJavascriptBridgeReady for page code waiting on the bridge.
        evaluateJavascript(BRIDGE_JS, null);
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline on the main thread and otherwise posts, since WebView methods such as
        // evaluateJavascript must be called on the WebView's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 转为js字符串字面量（双引号），null转为null
     */
    static String toJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 2).append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Both quote styles and the backslash are escaped, so the literal stays closed inside
            // double or single quotes: the input a"b yields "a\"b", and a tab becomes \t.
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    /**
     * 页面通过桥接JS调用的接口对象（在JavaBridge线程上调用，切到主线程分发）
     */
    private class BridgeNativeInterface {

        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            // Always posts, because JavaScript interface methods run off the main thread while the
            // handlers and the web view are used on it.
            mainHandler.post(() -> handleMessageFromPage(handlerName, data, callbackId));
        }
    }
}
