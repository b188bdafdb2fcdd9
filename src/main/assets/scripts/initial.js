/*
 * initial.js: the reader's controls for the annotated article, window.readerController.
 * BrowserActivity injects it after jQuery with loadUrl("javascript:" + this file), so the whole
 * file becomes one URL: no line comments, every statement ends with a semicolon, no percent
 * sign, ASCII only, and the completion value stays undefined. Plain DOM, no jQuery needed.
 * The annotated content marks a word as <span class="LEVEL" title="MEAN"> (LEVEL is cet4,
 * cet6, grd or gre) and a Chinese paragraph as <p class="contrast">.
 * openAnnotation(level) / closeAnnotation(level) show / hide the meanings of that level's words
 * (shown after the word by a CSS rule); showContrast() / hideContrast() show / hide the Chinese.
 */
(function () {
    if (window.readerController) {
        return;
    }
    var root = document.documentElement, ruled = {};

    var addRule = function (css) {
        var style = document.createElement('style');
        style.type = 'text/css';
        style.appendChild(document.createTextNode(css));
        (document.getElementsByTagName('head')[0] || root).appendChild(style);
    };

    var setClass = function (name, on) {
        var padded = ' ' + root.className + ' ';
        var has = padded.indexOf(' ' + name + ' ') >= 0;
        if (on && !has) {
            root.className = (root.className + ' ' + name).replace(/^ +/, '');
        } else if (!on && has) {
            root.className = padded.split(' ' + name + ' ').join(' ').replace(/^ +| +$/g, '');
        }
    };

    var validLevel = function (level) {
        return typeof level === 'string' && /^[A-Za-z][A-Za-z0-9_-]*$/.test(level);
    };

    addRule('.rc-hide-contrast .contrast { display: none !important; }');

    window.readerController = {
        openAnnotation: function (level) {
            if (!validLevel(level)) { return; }
            if (!ruled[level]) {
                ruled[level] = true;
                addRule('.rc-open-' + level + ' .' + level + '[title]:after {'
                    + ' content: " (" attr(title) ")"; font-size: 0.8em; color: rgb(42, 122, 176); }');
            }
            setClass('rc-open-' + level, true);
        },
        closeAnnotation: function (level) {
            if (!validLevel(level)) { return; }
            setClass('rc-open-' + level, false);
        },
        showContrast: function () {
            setClass('rc-hide-contrast', false);
        },
        hideContrast: function () {
            setClass('rc-hide-contrast', true);
        }
    };
}());
