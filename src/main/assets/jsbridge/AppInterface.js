// Injected by PharmacyWebViewClient after each page load, once the JsBridge (window.WebViewJavascriptBridge)
// is in the page; the client then calls the page's onInjectJS(), and PharmacyWebFragment calls its
// onWebBack() when the app comes back to the page.
// window.AppInterface: one function per handler that support.web.AppInterface registers. Each sends its
// params (an object; {} when left out) and hands the answer ({code, message, data}, code "1000" = success)
// to the callback.
(function () {
    if (window.AppInterface) {
        return;
    }

    function call(handlerName) {
        return function (params, callback) {
            if (typeof params === 'function') {
                callback = params;
                params = null;
            }
            window.WebViewJavascriptBridge.callHandler(handlerName, params || {}, function (response) {
                if (callback) {
                    callback(JSON.parse(response));
                }
            });
        };
    }

    window.AppInterface = {
        getAppInfo: call('get-app-info'),
        getHeaderInfo: call('get-header-info'),
        showToast: call('show-toast'),                           // {message}
        showShareDialog: call('show-share-dialog'),              // the share content
        callPhone: call('call-phone'),                           // {phone_num}
        finish: call('finish'),
        setStatusbarTextColor: call('set-statusbar-text-color'), // {color: "white" | "black"}
        setTitlebarVisible: call('set-titlebar-visible'),        // {visible: "true" | "false"}
        openProductDetail: call('open-product-detail')           // the product detail's extras
    };
})();
