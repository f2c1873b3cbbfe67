/*
 * The diary editor's script (edit.html, loaded by MEditorWebView). The app calls the global functions below through
 * "javascript:" URLs; the page answers on window.jsBridge (EditorJsBridge):
 *   onInputDataChange(changed, title, html, text, summary, mediaList, textCount)  as the user types
 *   onSave(manual, false, false, title, html, summary, text, mediaList)            when saveHtml asks
 *   onSelChange(inBody, rangeSelected, focused)                                    on a tap into the text
 *   cssStyle(quote, bold, strike, orderedList, underline, todo, code, highlight, indent, sectionBg,
 *            editing, unorderedList, colour, fontSize, align)                      when the selection moves
 *   onDataLoadFinish()                                                             once a diary is shown
 *   onImageChange(count, name), onVideoChange(count, name)                         the media counts
 *   onImageClick, onImagePreClick, onImageLongClick, onVideoPlayClick, onVideoClick,
 *   onAddImageGroup(free), onAddVideoGroup(free), onLabelClick, onGetSelectText    taps and requests
 * mediaList is the media keys' JSON ([{fn, ft, cover, fs}], "" when there is none); textCount counts the body's
 * characters without white space. The styles, the pieces that the page inserts and, while editing, the ticks of to-do
 * boxes use the browser's own editing commands, so that undo (revoke) and redo (restore) take them back.
 */
var Editor = {
  title: document.getElementById('title'),
  body: document.getElementById('editor'),
  lastRange: null,
  savedRange: null,
  pendingGroup: null,
  preview: false,
  fontSize: 0,
  pressTimer: 0,
  pressed: false
};

document.execCommand('defaultParagraphSeparator', false, 'p');

/* ---- selection ---- */

function bodyRange() {
  var sel = window.getSelection();
  if (!sel.rangeCount) return null;
  var range = sel.getRangeAt(0);
  return Editor.body.contains(range.commonAncestorContainer) ? range : null;
}

function placeCaret(range) {
  var sel = window.getSelection();
  sel.removeAllRanges();
  sel.addRange(range);
}

function caretAtEnd(node) {
  var range = document.createRange();
  range.selectNodeContents(node);
  range.collapse(false);
  placeCaret(range);
}

/** Makes sure the selection is in the body (where the app's style commands go) and returns it. */
function ensureBodySelection() {
  var range = bodyRange();
  if (range) return range;
  if (!Editor.body.firstChild) Editor.body.innerHTML = '<p><br></p>';
  Editor.body.focus();
  if (Editor.lastRange && Editor.body.contains(Editor.lastRange.commonAncestorContainer)) {
    placeCaret(Editor.lastRange);
  } else {
    caretAtEnd(Editor.body);
  }
  return bodyRange();
}

/** The child of the body that holds node. */
function topBlock(node) {
  if (!node) return null;
  if (node === Editor.body) return null;
  while (node && node.parentNode !== Editor.body) node = node.parentNode;
  return node;
}

/** The nearest block element (p, div, li, blockquote, pre, h1-6) around the selection, inside the body. */
function currentBlock() {
  var range = ensureBodySelection();
  var node = range.startContainer;
  if (node === Editor.body) {
    node = Editor.body.childNodes[Math.min(range.startOffset, Editor.body.childNodes.length - 1)];
  }
  while (node && node !== Editor.body) {
    if (node.nodeType === 1 && /^(P|DIV|LI|BLOCKQUOTE|PRE|H[1-6])$/.test(node.tagName) &&
        !node.classList.contains('m-group') && !node.classList.contains('m-media')) return node;
    node = node.parentNode;
  }
  document.execCommand('formatBlock', false, 'p');
  range = bodyRange();
  node = range ? range.startContainer : null;
  while (node && node !== Editor.body && !(node.nodeType === 1 && node.tagName === 'P')) node = node.parentNode;
  return node && node !== Editor.body ? node : null;
}

function closest(node, selector) {
  while (node && node !== Editor.body) {
    if (node.nodeType === 1 && node.matches(selector)) return node;
    node = node.parentNode;
  }
  return null;
}

/* ---- what the page reports ---- */

function editorData() {
  var text = Page.plainText(Editor.body).replace(/\u200b/g, '').replace(/\n{3,}/g, '\n\n').trim();
  var media = Page.mediaList(Editor.body);
  return {
    title: Page.plainText(Editor.title).replace(/\n/g, ' ').trim(),
    html: Page.storedHtml(Editor.body),
    text: text,
    summary: text.replace(/\s+/g, ' ').substring(0, 100),
    media: media.length ? JSON.stringify(media) : '',
    count: text.replace(/\s/g, '').length
  };
}

function reportMedia() {
  var images = Editor.body.querySelectorAll('img.m-img');
  var videos = Editor.body.querySelectorAll('.m-video');
  Page.call('onImageChange', images.length, images.length ? images[images.length - 1].getAttribute('data-fn') : '');
  Page.call('onVideoChange', videos.length, videos.length ? videos[videos.length - 1].getAttribute('data-fn') : '');
}

function contentChanged(byUser) {
  Editor.body.classList.toggle('empty', !Page.plainText(Editor.body).trim() &&
    !Editor.body.querySelector('img, .m-video, hr, li, .m-check'));
  var d = editorData();
  Page.call('onInputDataChange', !!byUser, d.title, d.html, d.text, d.summary, d.media, d.count);
  reportMedia();
}

function rgbToHex(value) {
  var m = /rgba?\((\d+),\s*(\d+),\s*(\d+)/.exec(value || '');
  if (!m) return String(value || '').replace(/#/g, '');
  return [m[1], m[2], m[3]].map(function (n) {
    var h = parseInt(n, 10).toString(16);
    return h.length < 2 ? '0' + h : h;
  }).join('').toUpperCase();
}

function commandState(name) {
  try {
    return document.queryCommandState(name);
  } catch (e) {
    return false;
  }
}

/** The styles at the selection, for the app's style panel. */
function reportStyle() {
  var range = bodyRange();
  var node = range ? range.startContainer : null;
  var element = node && node.nodeType === 3 ? node.parentNode : node;
  var block = null;
  for (var n = element; n && n !== Editor.body; n = n.parentNode) {
    if (/^(P|DIV|LI|BLOCKQUOTE|PRE|H[1-6])$/.test(n.tagName)) { block = n; break; }
  }
  var colored = element ? closest(element, '[style*="color"]:not([style*="background"]), font[color]') : null;
  var color = '';
  if (colored) color = rgbToHex(colored.getAttribute('color') || colored.style.color);
  var style = element && element !== Editor.body ? getComputedStyle(element) : getComputedStyle(Editor.body);
  var blockStyle = block ? getComputedStyle(block) : style;
  var align = blockStyle.textAlign === 'center' ? 1 : (/right|end/.test(blockStyle.textAlign) ? 2 : 0);
  var highlight = !!(element && closest(element, '[style*="background"]:not(p):not(div)'));
  Page.call('cssStyle',
    !!(element && closest(element, 'blockquote')),
    !!range && commandState('bold'),
    !!range && commandState('strikeThrough'),
    !!range && commandState('insertOrderedList'),
    !!range && commandState('underline'),
    !!(element && closest(element, '.m-todo')),
    !!(element && closest(element, 'pre')),
    highlight,
    !!(block && parseFloat(blockStyle.textIndent) > 0),
    !!(block && block.style.backgroundColor),
    !!range,
    !!range && commandState('insertUnorderedList'),
    color,
    Editor.fontSize && document.queryCommandValue('fontSize') === '7' ? Editor.fontSize
      : Math.round(parseFloat(style.fontSize)) || 16,
    align);
}

var styleTimer = 0;
document.addEventListener('selectionchange', function () {
  var range = bodyRange();
  if (range) Editor.lastRange = range.cloneRange();
  clearTimeout(styleTimer);
  styleTimer = setTimeout(reportStyle, 30);
});

/* ---- typing ---- */

/** A chosen size comes out as the browser's largest: give it the chosen pixels in place, so the selection stays. */
function applyPendingFontSize() {
  if (!Editor.fontSize) return;
  var marked = Editor.body.querySelectorAll('font[size="7"], span[style*="xxx-large"]');
  for (var i = 0; i < marked.length; i++) {
    marked[i].removeAttribute('size');
    marked[i].style.fontSize = Editor.fontSize + 'px';
  }
}

/* a line that Enter splits off a to-do takes the to-do's classes but not its box: it is a plain line */
Editor.body.addEventListener('input', function (e) {
  var todos = e.inputType === 'insertParagraph' ? Editor.body.querySelectorAll('.m-todo') : [];
  for (var i = 0; i < todos.length; i++) {
    if (!todos[i].querySelector('.m-check')) todos[i].classList.remove('m-todo', 'done');
  }
  applyPendingFontSize();
  contentChanged(true);
});
Editor.body.addEventListener('beforeinput', function (e) {
  if (/^insert(Paragraph|LineBreak)$/.test(e.inputType) && todoAtStart()) {
    e.preventDefault();
    setEnter();
  }
});
Editor.title.addEventListener('input', function () {
  contentChanged(true);
});
Editor.title.addEventListener('keydown', function (e) {
  if (e.key === 'Enter') {
    e.preventDefault();
    Editor.body.focus();
    caretAtEnd(Editor.body);
  }
});
Editor.title.addEventListener('paste', function (e) {
  e.preventDefault();
  document.execCommand('insertText', false, (e.clipboardData.getData('text/plain') || '').replace(/\s+/g, ' '));
});

/* ---- taps on media, groups, to-dos ---- */

function indexIn(list, node) {
  return Array.prototype.indexOf.call(list, node);
}

function imageTap(img, long) {
  var images = Editor.body.querySelectorAll('img.m-img');
  var index = indexIn(images, img);
  var names = Page.imageNames(Editor.body).join(',');
  var fn = img.getAttribute('data-fn');
  if (long) {
    Page.call('onImageLongClick', '', names, index);
  } else if (Editor.preview || Editor.body.getAttribute('contenteditable') !== 'true') {
    Page.call('onImagePreClick', fn, names, index);
  } else {
    Page.call('onImageClick', fn, index, !!closest(img, '.m-group'), false, false, false);
  }
}

function videoTap(video, play) {
  var index = indexIn(Editor.body.querySelectorAll('.m-video'), video);
  var fn = video.getAttribute('data-fn');
  var cover = video.getAttribute('data-cover') || '';
  if (play || Editor.preview) {
    Page.call('onVideoPlayClick', fn, cover, index);
  } else {
    Page.call('onVideoClick', fn, cover, index, !!closest(video, '.m-group'), false, false, false);
  }
}

function groupFree(group) {
  return 4 - group.querySelectorAll('img.m-img, .m-video').length;
}

Editor.body.addEventListener('click', function (e) {
  var target = e.target;
  if (Editor.pressed) {
    Editor.pressed = false;
    e.preventDefault();
    return;
  }
  var add = closest(target, '.m-add');
  if (add) {
    var group = closest(add, '.m-group');
    Editor.pendingGroup = group;
    if (add.classList.contains('m-add-video')) Page.call('onAddVideoGroup', groupFree(group));
    else Page.call('onAddImageGroup', groupFree(group));
    return;
  }
  var video = closest(target, '.m-video');
  if (video) {
    videoTap(video, !!closest(target, '.m-play'));
    return;
  }
  if (target.nodeType === 1 && target.matches('img.m-img')) {
    imageTap(target, false);
    return;
  }
  if (target.nodeType === 1 && target.classList.contains('m-check') && target.parentNode.classList.contains('m-todo')) {
    if (Editor.body.getAttribute('contenteditable') === 'true') {
      var item = target.parentNode.cloneNode(true);
      item.classList.toggle('done');
      replaceBlock(target.parentNode, item);
    } else {
      target.parentNode.classList.toggle('done');
    }
    contentChanged(true);
  }
});

Editor.body.addEventListener('contextmenu', function (e) {
  if (e.target.nodeType === 1 && e.target.matches('img.m-img')) {
    e.preventDefault();
    if (!Editor.pressed) imageTap(e.target, true);
  }
});
Editor.body.addEventListener('touchstart', function (e) {
  var target = e.target;
  Editor.pressed = false;
  if (!(target.nodeType === 1 && target.matches('img.m-img'))) return;
  Editor.pressTimer = setTimeout(function () {
    Editor.pressed = true;
    imageTap(target, true);
  }, 500);
}, { passive: true });
['touchend', 'touchmove', 'touchcancel'].forEach(function (type) {
  Editor.body.addEventListener(type, function () { clearTimeout(Editor.pressTimer); }, { passive: true });
});

document.addEventListener('click', function (e) {
  if (!Editor.title.contains(e.target) && !Editor.body.contains(e.target)) return;
  var sel = window.getSelection();
  Page.call('onSelChange', !!bodyRange(), !!(sel.rangeCount && !sel.isCollapsed), true);
});

/* ---- blocks that the page inserts ---- */

function isEmptyBlock(block) {
  return block && block.nodeType === 1 && /^(P|DIV)$/.test(block.tagName) && !block.className &&
    !block.textContent.replace(/\u200b/g, '').trim() && !block.querySelector('img, hr, .m-video');
}

/**
 * Puts html at the caret's block (replacing it when empty, else after it), then a new paragraph for the caret. The
 * browser's own insertHTML puts it in, so that undo and redo take it back; a last block that is no paragraph gets an
 * empty one after it to take the insertion.
 */
function insertBlock(html) {
  var range = ensureBodySelection();
  var block = range ? topBlock(range.startContainer) : null;
  if (!block && range && range.startContainer === Editor.body) block = Editor.body.childNodes[range.startOffset - 1];
  if (!block) block = Editor.body.lastChild;
  if (!block.nextSibling && block.tagName !== 'P') {
    block = Editor.body.appendChild(document.createElement('p'));
    block.innerHTML = '<br>';
  }
  var at = document.createRange();
  if (isEmptyBlock(block)) {
    at.setStart(block, 0);
  } else {
    at.setStartAfter(block);
  }
  placeCaret(at);
  document.execCommand('insertHTML', false, html + '<p><br></p>');
  var caret = bodyRange();
  if (caret) Editor.lastRange = caret.cloneRange();
}

/**
 * Puts the changed copy in block's place through the browser's insertHTML, so that undo and redo take it back. The
 * browser would nest a quote, code block or div in itself: there a paragraph inside takes the copy's attributes.
 */
function replaceBlock(block, copy) {
  if (/^(BLOCKQUOTE|PRE|DIV)$/.test(copy.tagName)) {
    var p = document.createElement('p');
    for (var i = 0; i < copy.attributes.length; i++) p.setAttribute(copy.attributes[i].name, copy.attributes[i].value);
    p.innerHTML = copy.innerHTML;
    copy = p;
  }
  var range = document.createRange();
  range.selectNodeContents(block);
  placeCaret(range);
  document.execCommand('insertHTML', false, copy.outerHTML);
}

function mediaBlock(html) {
  return '<div class="m-media" contenteditable="false">' + html + '</div>';
}

function paths(list) {
  return String(list || '').split(',').filter(function (p) { return p; });
}

function groupAddCell(video) {
  var add = document.createElement('span');
  add.className = video ? 'm-add m-add-video' : 'm-add';
  add.textContent = '+';
  return add;
}

/** Adds media to the group whose add cell was tapped, else to a new group; a group holds 4. */
function addToGroup(htmlList, video) {
  var old = Editor.pendingGroup;
  Editor.pendingGroup = null;
  if (old && !Editor.body.contains(old)) old = null;
  var group = old ? old.cloneNode(true) : null;
  if (!group) {
    group = document.createElement('div');
    group.className = 'm-group';
    group.setAttribute('contenteditable', 'false');
  }
  var add = group.querySelector('.m-add');
  if (add) group.removeChild(add);
  htmlList.forEach(function (html) {
    if (groupFree(group) <= 0) return;
    var holder = document.createElement('div');
    holder.innerHTML = html;
    group.appendChild(holder.firstChild);
  });
  if (groupFree(group) > 0) group.appendChild(groupAddCell(video));
  if (old) {
    var range = document.createRange();
    range.selectNode(old);
    placeCaret(range);
    document.execCommand('insertHTML', false, group.outerHTML);
  } else {
    insertBlock(group.outerHTML);
  }
  contentChanged(true);
}

/* ---- the functions that MEditorWebView calls ---- */

function initHtml(map) {
  loadDiary(map, map.html || '');
}

function initData(map) {
  loadDiary(map, Page.sectionsHtml(map.json, map.mediaListJson));
}

/** Media, groups and to-do boxes are edited as whole pieces. */
function showContent(html) {
  Editor.body.innerHTML = html || '<p><br></p>';
  Page.resolveMedia(Editor.body);
  var pieces = Editor.body.querySelectorAll('.m-media, .m-group, .m-video, .m-check');
  for (var i = 0; i < pieces.length; i++) pieces[i].setAttribute('contenteditable', 'false');
}

function loadDiary(map, html) {
  Page.renderInfo(map);
  Editor.title.textContent = map.title || '';
  showContent(html);
  var adds = Editor.body.querySelectorAll('.m-group');
  for (var i = 0; i < adds.length; i++) {
    if (!adds[i].querySelector('.m-add') && groupFree(adds[i]) > 0) {
      adds[i].appendChild(groupAddCell(!!adds[i].querySelector('.m-video')));
    }
  }
  contentChanged(false);
  if (map.isAutoFocus === '1') focus();
  Page.call('onDataLoadFinish');
}

function initInfo(map) {
  Page.renderInfo(map);
  if (map.title != null) Editor.title.textContent = map.title;
}

function setHtml(html) {
  showContent(html);
  contentChanged(false);
}

function saveHtml(fromTitleSave, keepEditorFocus) {
  var d = editorData();
  Page.call('onSave', !!fromTitleSave, false, false, d.title, d.html, d.summary, d.text, d.media);
  if (!keepEditorFocus && document.activeElement) document.activeElement.blur();
}

function focus() {
  if (Editor.body.getAttribute('contenteditable') !== 'true') return;
  ensureBodySelection();
}

function firstOpenKeyboard() {
  focus();
  Page.call('showNativeKeyboard');
}

function removeFocus() {
  if (document.activeElement) document.activeElement.blur();
  window.getSelection().removeAllRanges();
  Page.call('hideNativeKeyboard');
}

function cacheSelection() {
  var range = bodyRange();
  Editor.savedRange = range ? range.cloneRange() : Editor.lastRange;
}

function recoverSelection() {
  if (!Editor.savedRange || !Editor.body.contains(Editor.savedRange.commonAncestorContainer)) return;
  Editor.body.focus();
  placeCaret(Editor.savedRange);
}

function restoreLastSecIndexSpan() {
  if (!Editor.lastRange || !Editor.body.contains(Editor.lastRange.commonAncestorContainer)) return;
  Editor.body.focus();
  placeCaret(Editor.lastRange);
}

function getSelectText() {
  Page.call('onGetSelectText', window.getSelection().toString());
}

function getEditorImageCount() {
  reportMedia();
  return Editor.body.querySelectorAll('img.m-img').length;
}

function switchEditMode(isEdit) {
  var value = isEdit ? 'true' : 'false';
  Editor.title.setAttribute('contenteditable', value);
  Editor.body.setAttribute('contenteditable', value);
  if (isEdit) focus();
}

/** Taps on images open the viewer (onImagePreClick) and taps on videos play them, while the text stays editable. */
function enableSnapback() {
  Editor.preview = true;
}

function scrollToBottom() {
  window.scrollTo(0, document.documentElement.scrollHeight);
}

function refreshBackgroundMargin() {
  document.getElementById('page').style.minHeight = window.innerHeight + 'px';
}

function setPlaceHolder(text) {
  Editor.body.setAttribute('data-placeholder', text || '');
}

function insertText(text) {
  ensureBodySelection();
  document.execCommand('insertText', false, text);
}

function insertImage(list) {
  insertBlock(paths(list).map(function (path) { return mediaBlock(Page.imageHtml(path)); }).join(''));
  contentChanged(true);
}

function insertVideo(videoPath, coverPath) {
  insertBlock(mediaBlock(Page.videoHtml(videoPath, coverPath)));
  contentChanged(true);
}

function addImageGroup(list) {
  addToGroup(paths(list).map(function (path) { return Page.imageHtml(path); }), false);
}

function addVideoGroup(videoPath, coverPath) {
  addToGroup([Page.videoHtml(videoPath, coverPath)], true);
}

function insertLine(color, type, alpha, style) {
  insertBlock(Page.lineHtml(color, type, alpha, style));
  contentChanged(true);
}

/* styles: the browser's editing commands on the selection */

function command(name, value) {
  ensureBodySelection();
  document.execCommand('styleWithCSS', false, name === 'foreColor' || name === 'hiliteColor');
  document.execCommand(name, false, value);
  contentChanged(true);
  reportStyle();
}

function setBold() { command('bold'); }
function setItalic() { command('italic'); }
function setUnderline() { command('underline'); }
function setStrikeThrough() { command('strikeThrough'); }
function setOL() { setList('insertOrderedList'); }
function setUL() { setList('insertUnorderedList'); }

/**
 * The browser's list command puts a list made of paragraphs inside the first of them (<p><ul>), where its insertHTML
 * later breaks the list apart, and leaves the caret at the item's start. So that step is taken back and the list, with
 * the paragraph's style (a to-do's box and class on its first item), goes in the paragraphs' place, as a reopened diary
 * has it, in one step that undo takes back; the caret stays where it was in the text.
 */
function setList(name) {
  var range = ensureBodySelection();
  var block = closest(range.startContainer, 'li, p, div, blockquote, pre');
  var offset = range.collapsed && block ? caretOffset(block) : 0;
  if (block && block.matches('li.m-todo') && block === closest(range.endContainer, 'li') && commandState(name)) {
    return todoOffList(name, block, offset);
  }
  command(name);
  range = bodyRange();
  var list = range && closest(range.startContainer, 'ul, ol');
  var box = list && list.parentNode.classList.contains('m-todo') && list.parentNode.querySelector(':scope > .m-check');
  if (list && list.parentNode.tagName === 'P' && list.parentNode.childNodes.length === (box ? 2 : 1)) {
    var copy = list.cloneNode(true), item = copy.firstElementChild;
    if (list.parentNode.hasAttribute('style')) copy.style.cssText = list.parentNode.style.cssText;
    if (box) {
      item.className = list.parentNode.className;
      item.insertBefore(box.cloneNode(true), item.firstChild);
    }
    document.execCommand('undo');
    range = bodyRange();
    var last = topBlock(range.endContainer);
    range.setStart(topBlock(range.startContainer), 0);
    range.setEnd(last, last.childNodes.length);
    placeCaret(range);
    document.execCommand('insertHTML', false, copy.outerHTML);
  }
  block = offset > 0 && closest(bodyRange().startContainer, 'li, p, div, blockquote, pre');
  if (block) caretAtOffset(block, offset);
}

/**
 * The browser's list command takes a to-do item off its list as a loose box and text with no paragraph, and its
 * insertHTML would put a paragraph inside the list item, not in its place. So it takes two steps: the loose line, its
 * first node marked as a step that revoke and restore pass over, gives way to the item as a paragraph with its class,
 * style and box. The caret stays where it was in the text.
 */
function todoOffList(name, item, offset) {
  var parent = item.parentNode.parentNode, sel = window.getSelection(), p = document.createElement('p');
  var at = indexIn(parent.childNodes, item.parentNode) + (item.previousElementSibling ? 1 : 0);
  for (var i = 0; i < item.attributes.length; i++) p.setAttribute(item.attributes[i].name, item.attributes[i].value);
  p.innerHTML = item.innerHTML;
  command(name);
  parent.childNodes[at].setAttribute('data-between', '');
  sel.modify('move', 'backward', 'paragraphboundary');
  var range = bodyRange();
  range.setStart(parent, at);
  placeCaret(range);
  sel.modify('extend', 'forward', 'paragraphboundary');
  document.execCommand('insertHTML', false, p.outerHTML);
  caretAtOffset(parent.childNodes[at], offset);
}

/** The caret's place in the text of block, counted in characters, and the caret put back at such a place. */
function caretOffset(block) {
  var range = bodyRange(), head = document.createRange();
  head.setStart(block, 0);
  head.setEnd(range.startContainer, range.startOffset);
  return head.toString().length;
}

function caretAtOffset(block, offset) {
  var walker = document.createTreeWalker(block, NodeFilter.SHOW_TEXT), head = document.createRange();
  for (var node = walker.nextNode(); node; node = walker.nextNode()) {
    if (offset <= node.data.length) {
      head.setStart(node, offset);
      head.collapse(true);
      placeCaret(head);
      return;
    }
    offset -= node.data.length;
  }
}

/**
 * The to-do whose text the caret is at the start of. Enter there goes in before the box (the keyboard's own Enter splits
 * after the box, or breaks the line before it, leaving the box above the text), so the new line is above and the to-do
 * stays whole.
 */
function todoAtStart() {
  var range = bodyRange(), todo = range && range.collapsed && closest(range.startContainer, '.m-todo');
  return todo && todo.textContent && !caretOffset(todo) ? todo : null;
}

function setEnter() {
  var todo = ensureBodySelection() && todoAtStart();
  if (todo) window.getSelection().collapse(todo, 0);
  command('insertParagraph');
  if (todo) caretAtOffset(todo, 0);
}
/* undo ends on a caret: undoing a paragraph's background or to-do would leave the paragraph's text selected */
function revoke() {
  command('undo');
  if (Editor.body.querySelector('[data-between]')) command('undo');
  window.getSelection().collapseToEnd();
}
function restore() {
  command('redo');
  if (Editor.body.querySelector('[data-between]')) command('redo');
}

function setAlign(side) {
  command(side === 'center' ? 'justifyCenter' : (side === 'right' ? 'justifyRight' : 'justifyLeft'));
}

function setTextColor(color) {
  command('foreColor', color);
}

function rgba(color, alpha) {
  var hex = String(color || '').replace(/#/g, '');
  if (hex.length === 8) hex = hex.substring(2);
  if (!/^[0-9a-fA-F]{6}$/.test(hex)) return '';
  var a = parseFloat(alpha);
  if (!(a >= 0 && a <= 1)) a = 1;
  return 'rgba(' + parseInt(hex.substring(0, 2), 16) + ',' + parseInt(hex.substring(2, 4), 16) + ',' +
    parseInt(hex.substring(4, 6), 16) + ',' + a + ')';
}

/** Highlights the selected text. */
function setBrushColor(color, alpha) {
  var value = rgba(color, alpha);
  if (value) command('hiliteColor', value);
}

function clearBrushColor() {
  command('hiliteColor', 'transparent');
}

/** Colours the background of the paragraph at the caret. */
function setBg(color, alpha) {
  var value = rgba(color, alpha);
  var old = currentBlock();
  if (!value || !old) return;
  var block = old.cloneNode(true);
  block.style.backgroundColor = value;
  replaceBlock(old, block);
  contentChanged(true);
  reportStyle();
}

function clearSectionBg() {
  var old = currentBlock();
  if (!old) return;
  var block = old.cloneNode(true);
  block.style.backgroundColor = '';
  replaceBlock(old, block);
  contentChanged(true);
  reportStyle();
}

function toggleBlock(tag) {
  var range = ensureBodySelection();
  var inside = range && closest(range.startContainer, tag);
  command('formatBlock', inside ? 'p' : tag);
}

function setQuote() { toggleBlock('blockquote'); }
function setCode() { toggleBlock('pre'); }

/** First-line indent of the paragraph at the caret, through replaceBlock; the caret keeps its place in the text. */
function setIndent() {
  var old = currentBlock();
  if (!old) return;
  var top = topBlock(old), index = indexIn(Editor.body.childNodes, top), offset = caretOffset(top);
  var block = old.cloneNode(true);
  block.style.textIndent = block.style.textIndent ? '' : '2em';
  replaceBlock(old, block);
  caretAtOffset(Editor.body.childNodes[index], offset);
  contentChanged(true);
  reportStyle();
}

/** Makes the paragraph at the caret a to-do item with a box to tick, or back. */
function setTodo() {
  var old = currentBlock();
  if (!old) return;
  var block = old.cloneNode(true);
  if (block.classList.contains('m-todo')) {
    var check = block.querySelector('.m-check');
    if (check) block.removeChild(check);
    block.classList.remove('m-todo', 'done');
  } else {
    block.classList.add('m-todo');
    var box = document.createElement('span');
    box.className = 'm-check';
    box.setAttribute('contenteditable', 'false');
    block.insertBefore(box, block.firstChild);
  }
  replaceBlock(old, block);
  contentChanged(true);
  reportStyle();
}

function setFontSize(size) {
  var px = parseInt(size, 10);
  if (!(px > 0)) return;
  Editor.fontSize = px;
  command('fontSize', 7);
  applyPendingFontSize();
}

function cleanStyle() {
  var block = currentBlock();
  command('removeFormat');
  if (block) {
    block.removeAttribute('style');
    if (/^(BLOCKQUOTE|PRE)$/.test(block.tagName)) command('formatBlock', 'p');
  }
}

/** Selects the paragraph at the caret. */
function selectSection() {
  var block = currentBlock();
  if (!block) return;
  var range = document.createRange();
  range.selectNodeContents(block);
  placeCaret(range);
}

/** The user's default format for a new diary, on the paragraph where writing starts. */
function onInitDefault(map) {
  map = map || {};
  if (!Editor.body.firstChild) Editor.body.innerHTML = '<p><br></p>';
  var block = Editor.body.firstElementChild;
  if (!block || !isEmptyBlock(block)) return;
  if (map.textSize) block.style.fontSize = parseInt(map.textSize, 10) + 'px';
  if (map.bold) block.style.fontWeight = 'bold';
  if (map.italic) block.style.fontStyle = 'italic';
  var lines = [];
  if (map.underline) lines.push('underline');
  if (map.strike) lines.push('line-through');
  if (lines.length) block.style.textDecoration = lines.join(' ');
  if (map.align != null) block.style.textAlign = map.align == 1 ? 'center' : (map.align == 2 ? 'right' : '');
  if (map.textColor) block.style.color = '#' + String(map.textColor).replace(/#/g, '');
  if (map.indent) block.style.textIndent = '2em';
  var range = document.createRange();
  range.setStart(block, 0);
  range.collapse(true);
  Editor.lastRange = range;
  focus();
}

/* colours */

function setNight(isNight) {
  document.documentElement.classList.toggle('night', !!isNight);
}

function setEditNightTheme(isNight) { setNight(isNight); }
function updateTheme(isNight) { setNight(isNight); }
function updateBackgroundTheme(isDark) { setNight(isDark); }

function updateThemeColor(isDark, textColor, secondColor) {
  setNight(isDark);
  var root = document.documentElement.style;
  root.setProperty('--text', textColor);
  root.setProperty('--title', textColor);
  root.setProperty('--date', textColor);
  root.setProperty('--second', secondColor);
  root.setProperty('--address', secondColor);
}
