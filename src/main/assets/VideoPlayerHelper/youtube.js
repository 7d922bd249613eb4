/*
 * Injected by HtmlVideoController.initInPage. Finds the page's video elements and reports them to
 * the native player through the LeoHtmlVideoPlayer bridge; the native player answers through
 * setAttribute and fireEvent. Indexes are the order the elements were found in.
 */
var VideoPlayerHelper = (function () {
    var videos = [];
    var sources = [];
    var posters = [];
    var observer = null;

    function bridge() {
        return window.LeoHtmlVideoPlayer;
    }

    function indexOf(video) {
        for (var i = 0; i < videos.length; i++) {
            if (videos[i] === video) {
                return i;
            }
        }
        return -1;
    }

    function sourceOf(video) {
        if (video.src) {
            return video.src;
        }
        var children = video.getElementsByTagName('source');
        return children.length > 0 ? children[0].src : '';
    }

    // Left, top, width and height in page CSS pixels; the native side scales them.
    function layout(index) {
        var rect = videos[index].getBoundingClientRect();
        bridge().onJSVideoElementLayout(index,
            Math.round(rect.left + window.pageXOffset), Math.round(rect.top + window.pageYOffset),
            Math.round(rect.width), Math.round(rect.height));
    }

    function layoutAll() {
        for (var i = 0; i < videos.length; i++) {
            if (videos[i]) {
                layout(i);
            }
        }
    }

    function update(index) {
        var video = videos[index];
        if (video.poster && video.poster != posters[index]) {
            posters[index] = video.poster;
            bridge().onJSVideoElementPreview(index, video.poster);
        }
        var src = sourceOf(video);
        if (src && src != sources[index]) {
            sources[index] = src;
            bridge().onJSVideoElementSrc(index, src);
        }
    }

    function insert(video) {
        var index = videos.length;
        videos.push(video);
        bridge().onJSVideoElementInserted(index);
        layout(index);
        update(index);
        bridge().onJSVideoElementInitControl(index);
        // The page's own calls go to the native player, which draws over the element.
        video.play = function () {
            bridge().onJSVideoElementPlay(index);
        };
        video.load = function () {
            bridge().onJSVideoElementLoad(index);
        };
    }

    function scan() {
        var found = document.getElementsByTagName('video');
        for (var i = 0; i < found.length; i++) {
            if (indexOf(found[i]) < 0) {
                insert(found[i]);
            }
        }
        for (var j = 0; j < videos.length; j++) {
            if (!videos[j]) {
                continue;
            }
            if (document.documentElement.contains(videos[j])) {
                update(j);
            } else {
                videos[j] = null;
                bridge().onJSVideoElementRemoved(j);
            }
        }
    }

    return {
        initInPage: function (url) {
            if (!bridge()) {
                return;
            }
            bridge().JSLog('init video elements in ' + url);
            scan();
            if (window.MutationObserver) {
                observer = new MutationObserver(scan);
                observer.observe(document.documentElement, {
                    childList: true, subtree: true, attributes: true, attributeFilter: ['src', 'poster']
                });
            }
            window.addEventListener('resize', layoutAll, false);
        },

        // Values the native player reports (currentTime in seconds, error code) shadow the
        // element's own properties, so the page reads them.
        setAttribute: function (index, name, value) {
            if (videos[index]) {
                Object.defineProperty(videos[index], name, {value: value, writable: true, configurable: true});
            }
        },

        fireEvent: function (index, name) {
            if (videos[index]) {
                var event = document.createEvent('Event');
                event.initEvent(name, false, false);
                videos[index].dispatchEvent(event);
            }
        },

        // The native side forgets every element after this call, so the helper does too.
        onPageFinish: function () {
            if (observer) {
                observer.disconnect();
                observer = null;
            }
            window.removeEventListener('resize', layoutAll, false);
            videos = [];
            sources = [];
            posters = [];
        }
    };
})();
