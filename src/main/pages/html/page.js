/*
 * Shared by edit.html (MEditorWebView) and pre.html (MPreWebView): the diary's header (date, address, labels),
 * its content (HTML, or the older section list), its media, fonts, spacing and colours. The app calls the global
 * functions through "javascript:" URLs and listens on window.jsBridge.
 *
 * Media in a diary's HTML carry their file names: <img class="m-img" data-fn="NAME">, and a video
 * <div class="m-video" data-fn="VIDEO" data-cover="COVER">. The files are in the image cache (imagePath, given by
 * initData/initHtml) and the video cache beside it; src is set from the name when a diary is shown.
 */
var Page = {
  imagePath: '',

  bridge: function () {
    return window.jsBridge || null;
  },

  call: function (name) {
    var bridge = Page.bridge();
    if (!bridge || typeof bridge[name] !== 'function') return;
    bridge[name].apply(bridge, Array.prototype.slice.call(arguments, 1));
  },

  escape: function (text) {
    return String(text == null ? '' : text).replace(/&/g, '&amp;').replace(/</g, '&lt;')
      .replace(/>/g, '&gt;').replace(/"/g, '&quot;');
  },

  fileName: function (path) {
    path = String(path || '');
    return path.substring(path.lastIndexOf('/') + 1);
  },

  dir: function (path) {
    path = String(path || '');
    return path.substring(0, path.lastIndexOf('/') + 1);
  },

  url: function (path) {
    if (!path) return '';
    if (/^(file|https?|data|content):/.test(path)) return path;
    return 'file://' + path;
  },

  imageUrl: function (fn) {
    if (!fn) return '';
    if (fn.indexOf('/') >= 0) return Page.url(fn);
    return Page.url(Page.imagePath + fn);
  },

  videoUrl: function (fn) {
    if (!fn) return '';
    if (fn.indexOf('/') >= 0) return Page.url(fn);
    return Page.url(Page.imagePath.replace(/image_cache\/?$/, 'video_cache/') + fn);
  },

  imageHtml: function (path) {
    var fn = Page.fileName(path);
    if (path.indexOf('/') >= 0 && !Page.imagePath) Page.imagePath = Page.dir(path);
    return '<img class="m-img" data-fn="' + Page.escape(fn) + '" src="' + Page.escape(Page.imageUrl(path)) + '">';
  },

  videoHtml: function (videoPath, coverPath) {
    return '<div class="m-video" contenteditable="false" data-fn="' + Page.escape(Page.fileName(videoPath)) +
      '" data-cover="' + Page.escape(Page.fileName(coverPath)) + '"><img class="m-poster" src="' +
      Page.escape(Page.imageUrl(coverPath)) + '"><span class="m-play">&#9654;</span></div>';
  },

  lineHtml: function (color, type, alpha, style) {
    var border = type == 3 ? 'dashed' : (type == 4 ? 'dotted' : 'solid');
    var width = Math.max(1, Math.min(8, parseInt(style, 10) || 2));
    var opacity = parseFloat(alpha);
    if (!(opacity > 0 && opacity <= 1)) opacity = 1;
    color = String(color || '').replace(/#/g, '');
    var css = 'border-top:' + width + 'px ' + border + (color ? ' #' + color : '') + ';opacity:' + opacity;
    return '<hr class="m-line" style="' + Page.escape(css) + '">';
  },

  /** Sets src from each medium's file name, inside root. */
  resolveMedia: function (root) {
    var images = root.querySelectorAll('img.m-img');
    for (var i = 0; i < images.length; i++) {
      var fn = images[i].getAttribute('data-fn') || images[i].getAttribute('src');
      images[i].setAttribute('data-fn', Page.fileName(fn));
      images[i].src = Page.imageUrl(Page.fileName(fn));
    }
    var videos = root.querySelectorAll('.m-video');
    for (var j = 0; j < videos.length; j++) {
      var poster = videos[j].querySelector('.m-poster');
      if (poster) poster.src = Page.imageUrl(videos[j].getAttribute('data-cover'));
    }
  },

  /** The media of root in document order, as the app's media keys: [{fn, ft (1 image, 2 video), cover, fs}]. */
  mediaList: function (root) {
    var list = [];
    var nodes = root.querySelectorAll('img.m-img, .m-video');
    for (var i = 0; i < nodes.length; i++) {
      var node = nodes[i];
      if (node.classList.contains('m-video')) {
        list.push({ fn: node.getAttribute('data-fn'), ft: 2, cover: node.getAttribute('data-cover') || '', fs: 0 });
      } else {
        list.push({ fn: node.getAttribute('data-fn'), ft: 1, cover: '', fs: 0 });
      }
    }
    return list;
  },

  imageNames: function (root) {
    var names = [];
    var images = root.querySelectorAll('img.m-img');
    for (var i = 0; i < images.length; i++) names.push(images[i].getAttribute('data-fn'));
    return names;
  },

  /**
   * The diary's HTML as stored: media keep only their file names, and a list that the browser's list command put
   * inside a paragraph takes the paragraph's place, as the HTML parser would when the diary is shown again.
   */
  storedHtml: function (root) {
    var copy = root.cloneNode(true);
    var images = copy.querySelectorAll('img.m-img');
    for (var i = 0; i < images.length; i++) images[i].setAttribute('src', images[i].getAttribute('data-fn'));
    var posters = copy.querySelectorAll('.m-poster');
    for (var j = 0; j < posters.length; j++) posters[j].setAttribute('src', posters[j].parentNode.getAttribute('data-cover'));
    var adds = copy.querySelectorAll('.m-add');
    for (var k = 0; k < adds.length; k++) adds[k].parentNode.removeChild(adds[k]);
    var lists = copy.querySelectorAll('p > ul, p > ol');
    for (var l = 0; l < lists.length; l++) {
      var p = lists[l].parentNode;
      if (p.tagName !== 'P') continue;
      while (p.firstChild) p.parentNode.insertBefore(p.firstChild, p);
      p.parentNode.removeChild(p);
    }
    return copy.innerHTML;
  },

  textHtml: function (text) {
    text = String(text || '');
    if (/<[a-z][\s\S]*>/i.test(text)) return text;
    return text.split('\n').map(function (line) {
      return '<p>' + (line ? Page.escape(line) : '<br>') + '</p>';
    }).join('');
  },

  parse: function (json) {
    if (!json) return null;
    if (typeof json !== 'string') return json;
    try {
      return JSON.parse(json);
    } catch (e) {
      return null;
    }
  },

  /**
   * The content of initData: "json" is the diary's section list ([{P:0,X:text}, {P:1,F:image}, {P:2,F:video,V:cover},
   * {P:4,C:colour,T:type,A:alpha}]) or its HTML; media of mediaListJson (sections or media keys) that the content
   * does not show follow at the end.
   */
  sectionsHtml: function (json, mediaListJson) {
    var sections = Page.parse(json);
    var html = '';
    var shown = {};
    if (Array.isArray(sections)) {
      sections.forEach(function (s) {
        if (!s) return;
        var type = s.P != null ? s.P : s.type;
        if (type == 1 && s.F) {
          shown[s.F] = true;
          html += '<div class="m-media" contenteditable="false">' + Page.imageHtml(s.F) + '</div>';
        } else if (type == 2 && s.F) {
          shown[s.F] = true;
          html += '<div class="m-media" contenteditable="false">' + Page.videoHtml(s.F, s.V || '') + '</div>';
        } else if (type == 4) {
          html += Page.lineHtml(s.C, s.T, s.A > 1 ? s.A / 100 : s.A, 2);
        } else if (s.X != null) {
          html += Page.textHtml(s.X);
        }
      });
    } else if (typeof json === 'string') {
      html = Page.textHtml(json);
    }
    var media = Page.parse(mediaListJson);
    if (Array.isArray(media)) {
      var rest = '';
      media.forEach(function (m) {
        if (!m) return;
        var fn = m.F || m.fn || Page.fileName(m.filePath);
        if (!fn || shown[fn] || html.indexOf(fn) >= 0) return;
        var video = (m.P != null ? m.P : m.ft) == 2;
        rest += video ? Page.videoHtml(fn, m.V || m.cover || m.coverName || '') : Page.imageHtml(fn);
      });
      if (rest) html += '<div class="m-group" contenteditable="false">' + rest + '</div>';
    }
    return html;
  },

  dateText: function (showAt) {
    var time = parseInt(showAt, 10);
    if (!(time > 0)) return '';
    var d = new Date(time);
    var week = ['日', '一', '二', '三', '四', '五', '六'][d.getDay()];
    var pad = function (n) { return n < 10 ? '0' + n : '' + n; };
    return d.getFullYear() + '年' + (d.getMonth() + 1) + '月' + d.getDate() + '日 星期' + week + ' ' +
      pad(d.getHours()) + ':' + pad(d.getMinutes());
  },

  /** The header: date, address and labels (the labels' JSON list; a tap calls onLabelClick(uuid or id, index)). */
  renderInfo: function (map) {
    if (map.imagePath) Page.imagePath = map.imagePath;
    if (map.showAt != null) document.getElementById('date').textContent = Page.dateText(map.showAt);
    if (map.address != null) document.getElementById('address').textContent = map.address || '';
    if (map.tags != null) {
      var tags = document.getElementById('tags');
      tags.innerHTML = '';
      var labels = Page.parse(map.tags);
      if (Array.isArray(labels)) {
        labels.forEach(function (label, index) {
          var span = document.createElement('span');
          span.className = 'm-tag';
          span.textContent = label.name || '';
          span.setAttribute('data-key', label.uuid || String(label.id || ''));
          span.onclick = function () { Page.call('onLabelClick', span.getAttribute('data-key'), index); };
          tags.appendChild(span);
        });
      }
    }
    if (map.isHideInfo != null) document.getElementById('info').classList.toggle('hidden', map.isHideInfo === '1');
    if (map.isNightTheme != null) document.documentElement.classList.toggle('night', map.isNightTheme === '1');
    if (map.font != null) updateFontFamily(map.font);
  },

  plainText: function (node) {
    return (node.innerText || node.textContent || '').replace(/\u00a0/g, ' ');
  }
};

/* ---- functions that both pages answer ---- */

/** Line height: the app's setting (18 means 1.8). */
function updateLineHeight(value) {
  var n = parseFloat(value);
  if (!(n > 0)) return;
  document.documentElement.style.setProperty('--line-height', String(n >= 5 ? n / 10 : n));
}

/** Letter spacing: the app's setting in steps of 0.05em. */
function updateLetterSpace(value) {
  var n = parseFloat(value);
  if (isNaN(n)) return;
  document.documentElement.style.setProperty('--letter-space', (n * 0.05) + 'em');
}

/** The diary's font: a file in the same folder as the page (filesDir/font/); empty goes back to the default. */
function updateFontFamily(name) {
  var style = document.getElementById('font-face');
  if (!name) {
    style.textContent = '';
    document.documentElement.style.setProperty('--font', 'sans-serif');
    return;
  }
  var file = String(name).replace(/"/g, '');
  var sources = /\.(ttf|otf|woff2?)$/i.test(file) ? 'url("' + file + '")'
    : 'url("' + file + '"), url("' + file + '.ttf"), url("' + file + '.otf")';
  style.textContent = '@font-face { font-family: "diary-font"; src: ' + sources + '; }';
  document.documentElement.style.setProperty('--font', '"diary-font", sans-serif');
}

/** Reloads every image and poster (after the app has copied or fetched files). */
function refreshAllSectionMedia() {
  Page.resolveMedia(document.getElementById('editor'));
}

function setAlignLeft() { setAlign('left'); }
function setAlignCenter() { setAlign('center'); }
function setAlignRight() { setAlign('right'); }
