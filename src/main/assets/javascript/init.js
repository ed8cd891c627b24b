/*
 * Page side of the native bridge. The app injects its native object as window.TT and
 * evaluates this file after every page load, so it may run more than once on a page.
 *
 * Native calls:
 *   TT._callbacks["<uuid>"]('<json>') / TT._callbacks["<uuid>"]()   answers to a registered callback
 *   TT.goBack()             true lets the app go back; false means the page handled it
 *   TT.onNavEvent(n, what)  a title-bar event for the page
 *
 * A page may set TT.backHandler = function () {...} (return true to let the app go back
 * as well) and TT.navEventHandler = function (n, what) {...}.
 */
(function (w) {
    var TT = w.TT || (w.TT = {});

    TT._callbacks = TT._callbacks || {};

    TT.goBack = function () {
        if (typeof TT.backHandler === 'function') {
            return TT.backHandler() === true;
        }
        return true;
    };

    TT.onNavEvent = function (n, what) {
        if (typeof TT.navEventHandler === 'function') {
            TT.navEventHandler(n, what);
        }
    };
})(window);
