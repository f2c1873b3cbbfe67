/*
 * The diary reader's script (pre.html, loaded by MPreWebView for reading, the PDF export and the share picture).
 * The app calls the global functions below through "javascript:" URLs; the page answers on window.jsBridge (JsBridge):
 *   onDataLoadFinish()                       once a diary is shown
 *   onGetExportJsonList(mediaKeys)           the diary's media, as the app's media keys [{fn, ft, cover, fs}]
 *   onImageClick(name, allImageNames, index), onImageError(name)
 *   onVideoPlayClick(name, cover, index), onVideoClick(...), onVideoError(name, cover)
 *   onLabelClick(uuid or id, index)
 *   onSave(html)                             after a to-do box is ticked, the diary's HTML
 *   onGetSelectText(text)                    when the user copies a selection
 */
var Reader = {
  title: document.getElementById('title'),
  body: document.getElementById('editor'),
  isHtml: false
};

function showDiary(map, html) {
  Page.renderInfo(map);
  Reader.title.textContent = map.title || '';
  Reader.body.innerHTML = html || '';
  Page.resolveMedia(Reader.body);
  var adds = Reader.body.querySelectorAll('.m-add');
  for (var i = 0; i < adds.length; i++) adds[i].parentNode.removeChild(adds[i]);
  var editable = Reader.body.querySelectorAll('[contenteditable]');
  for (var j = 0; j < editable.length; j++) editable[j].removeAttribute('contenteditable');
  watchMedia();
  updateEmpty();
  Page.call('onDataLoadFinish');
  Page.call('onGetExportJsonList', JSON.stringify(Page.mediaList(Reader.body)));
}

function updateEmpty() {
  var empty = !Page.plainText(Reader.body).trim() && !Reader.body.querySelector('img, .m-video, hr');
  document.getElementById('empty').style.display = empty ? '' : 'none';
}

function watchMedia() {
  var images = Reader.body.querySelectorAll('img.m-img');
  for (var i = 0; i < images.length; i++) {
    images[i].onerror = function () { Page.call('onImageError', this.getAttribute('data-fn')); };
  }
  var videos = Reader.body.querySelectorAll('.m-video');
  for (var j = 0; j < videos.length; j++) {
    var poster = videos[j].querySelector('.m-poster');
    if (!poster) continue;
    poster.onerror = function () {
      var video = this.parentNode;
      Page.call('onVideoError', video.getAttribute('data-fn'), video.getAttribute('data-cover') || '');
    };
  }
}

function closestIn(node, selector) {
  while (node && node !== Reader.body) {
    if (node.nodeType === 1 && node.matches(selector)) return node;
    node = node.parentNode;
  }
  return null;
}

Reader.body.addEventListener('click', function (e) {
  var target = e.target;
  var video = closestIn(target, '.m-video');
  if (video) {
    var index = Array.prototype.indexOf.call(Reader.body.querySelectorAll('.m-video'), video);
    var fn = video.getAttribute('data-fn');
    var cover = video.getAttribute('data-cover') || '';
    if (closestIn(target, '.m-play')) Page.call('onVideoPlayClick', fn, cover, index);
    else Page.call('onVideoClick', fn, cover, index, !!closestIn(video, '.m-group'), false, false, false);
    return;
  }
  if (target.nodeType === 1 && target.matches('img.m-img')) {
    var images = Reader.body.querySelectorAll('img.m-img');
    Page.call('onImageClick', target.getAttribute('data-fn'), Page.imageNames(Reader.body).join(','),
      Array.prototype.indexOf.call(images, target));
    return;
  }
  if (target.nodeType === 1 && target.classList.contains('m-check') && Reader.isHtml) {
    target.parentNode.classList.toggle('done');
    Page.call('onSave', Page.storedHtml(Reader.body));
  }
});

document.addEventListener('copy', function () {
  Page.call('onGetSelectText', window.getSelection().toString());
});

/* ---- the functions that MPreWebView calls ---- */

function initHtml(map) {
  Reader.isHtml = true;
  showDiary(map, map.html || '');
}

function initData(map) {
  Reader.isHtml = false;
  showDiary(map, Page.sectionsHtml(map.json, map.mediaListJson));
}

function setHtml(html) {
  Reader.body.innerHTML = html || '';
  Page.resolveMedia(Reader.body);
  watchMedia();
  updateEmpty();
}

function focus() {
  window.scrollTo(0, 0);
}

/** true hides the date and info: the export's 隐藏, the share's 隐藏日期, the reader's hide-header setting. */
function showOrHideInfo(hide) {
  document.getElementById('info').classList.toggle('hidden', !!hide);
}

function getEditorImageCount() {
  return Reader.body.querySelectorAll('img.m-img').length;
}

function setAlign(side) {
  Reader.body.style.textAlign = side;
}

function setFontSize(size) {
  var px = parseInt(size, 10);
  if (px > 0) Reader.body.style.fontSize = px + 'px';
}

function setTextColor(color) {
  Reader.body.style.color = color;
}

/** The background colour behind the diary's text. */
function setBrushColor(color) {
  color = String(color || '').replace(/#/g, '');
  Reader.body.style.backgroundColor = /^[0-9a-fA-F]{6,8}$/.test(color) ? '#' + color : '';
}

function setPlaceHolder(text) {
  document.getElementById('empty').textContent = text || '';
  updateEmpty();
}

/** The page number under a diary in the PDF export, e.g. "1 / 3". */
function setPdfPage(text) {
  document.getElementById('pdf-page').textContent = text || '';
}

/** The share picture: the page as tall as the diary, without the reading margin below. */
function fitShare() {
  document.documentElement.classList.add('share');
  document.getElementById('page').style.minHeight = '';
}

function updateThemeColor(isDark, titleColor, addressColor, dateColor) {
  document.documentElement.classList.toggle('night', !!isDark);
  var root = document.documentElement.style;
  root.setProperty('--title', titleColor);
  root.setProperty('--text', titleColor);
  root.setProperty('--address', addressColor);
  root.setProperty('--second', addressColor);
  root.setProperty('--date', dateColor);
}
