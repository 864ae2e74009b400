/*
 * Native side of the page bridge, injected by WebViewBusiness once a page has loaded.
 *
 * window.JSBridge.<method>(params) calls the app's _JSBridge object (params may be an object; it is
 * sent as JSON). window.JSBridge.utils.createEvent(type, bubbles, cancelable, detail) returns a
 * function that fires the event on window and returns true unless a listener called
 * preventDefault() (the app closes the page on "pageBack" / "KEYCODE_BACK" only when it gets true).
 * window.__JSBridgeGetSystemDefaultInfo.getStore(store) returns the getter of the data the opening
 * page passed along; window.setJSBridge.init() marks the bridge ready and fires "JSBridgeReady".
 */
(function () {
    if (window.JSBridge && window.JSBridge.__android) {
        return;
    }
    var bridge = window._JSBridge;

    function toParam(params) {
        if (params === undefined) {
            return "undefined";
        }
        if (params === null) {
            return "{}";
        }
        return typeof params === "string" ? params : JSON.stringify(params);
    }

    function parse(text) {
        if (text === undefined || text === null || text === "") {
            return text;
        }
        try {
            return JSON.parse(text);
        } catch (e) {
            return text;
        }
    }

    var JSBridge = {__android: true, ready: false, utils: {}};

    // Calls with a JSON parameter and no answer.
    ["setTitle", "push", "pop", "pushHeaderLeftBtn", "pushHeaderRightBtn", "imageCollectionShow",
        "showLoading", "persistence_save", "persistence_delete", "cache_save", "cache_delete",
        "storeEvent", "changeHeaderColor", "setRightHeaderBadge", "pushNative", "showToast",
        "addHeaderSearchView", "removeHeaderSearchView", "log"].forEach(function (name) {
        JSBridge[name] = function (params) {
            bridge[name](toParam(params));
        };
    });

    // Calls without a parameter.
    ["clearHeaderLeftBtn", "clearHeaderRightBtn", "dismissLoading"].forEach(function (name) {
        JSBridge[name] = function () {
            bridge[name]();
        };
    });

    // Calls that answer with JSON.
    JSBridge.getSystemInfo = function () {
        return parse(bridge.getSystemInfo());
    };
    JSBridge.getUserInfo = function () {
        return parse(bridge.getUserInfo());
    };
    JSBridge.persistence_get = function (params) {
        return parse(bridge.persistence_get(toParam(params)));
    };
    JSBridge.cache_get = function (params) {
        return parse(bridge.cache_get(toParam(params)));
    };

    JSBridge.utils.createEvent = function (type, bubbles, cancelable, detail) {
        return function () {
            var event;
            if (typeof window.CustomEvent === "function") {
                event = new CustomEvent(type, {bubbles: !!bubbles, cancelable: !!cancelable, detail: detail});
            } else {
                event = document.createEvent("CustomEvent");
                event.initCustomEvent(type, !!bubbles, !!cancelable, detail);
            }
            return window.dispatchEvent(event);
        };
    };

    window.JSBridge = JSBridge;

    window.__JSBridgeGetSystemDefaultInfo = {
        getStore: function (store) {
            return function () {
                return store;
            };
        }
    };

    window.setJSBridge = {
        init: function () {
            JSBridge.ready = true;
            JSBridge.utils.createEvent("JSBridgeReady", false, false, JSBridge.getSystemInfo())();
        }
    };
})();
