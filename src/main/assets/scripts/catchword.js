/*
 * catchword.js: tap-to-translate for the article page and the web browser.
 * BrowserActivity injects it with loadUrl("javascript:" + this file), so the whole file
 * becomes one URL: no line comments, every statement ends with a semicolon, no percent
 * sign, ASCII only, and the completion value stays undefined.
 * Calls: readBrowserApi.showTranslate(word, clientX, clientY) on a tap on an English word,
 * readBrowserApi.openImage(src, all srcs joined with ",") on a tap on an image (when the
 * bridge has it), readBrowserApi.hideTranslate() on any other tap.
 * window.catchWord.setDisabled(true) stops catching; setDisabled(false) starts it again.
 */
(function () {
    if (window.catchWord) {
        return;
    }
    var disabled = false;

    var isLetter = function (ch) {
        return /[A-Za-z]/.test(ch);
    };

    var contains = function (rects, x, y) {
        for (var i = 0; i < rects.length; i++) {
            var r = rects[i];
            if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom) {
                return true;
            }
        }
        return false;
    };

    var wordAt = function (x, y) {
        var caret = document.caretRangeFromPoint ? document.caretRangeFromPoint(x, y) : null;
        if (!caret || caret.startContainer.nodeType !== 3) {
            return '';
        }
        var node = caret.startContainer, text = node.data;
        var start = caret.startOffset, end = caret.startOffset;
        while (start > 0 && isLetter(text.charAt(start - 1))) { start--; }
        while (end < text.length && isLetter(text.charAt(end))) { end++; }
        if (start === end) {
            return '';
        }
        var word = document.createRange();
        word.setStart(node, start);
        word.setEnd(node, end);
        return contains(word.getClientRects(), x, y) ? text.substring(start, end) : '';
    };

    var imageList = function () {
        var images = document.getElementsByTagName('img'), srcs = [];
        for (var i = 0; i < images.length; i++) {
            if (images[i].src) { srcs.push(images[i].src); }
        }
        return srcs.join(',');
    };

    var onTap = function (event) {
        var api = window.readBrowserApi;
        if (disabled || !api) {
            return;
        }
        var target = event.target;
        if (target && target.tagName === 'IMG' && target.src && typeof api.openImage === 'function') {
            api.openImage(target.src, imageList());
            return;
        }
        var word = wordAt(event.clientX, event.clientY);
        if (word) {
            api.showTranslate(word, event.clientX, event.clientY);
        } else {
            api.hideTranslate();
        }
    };

    document.addEventListener('click', onTap, true);
    window.catchWord = {
        wordAt: wordAt,
        setDisabled: function (flag) { disabled = !!flag; }
    };
}());
