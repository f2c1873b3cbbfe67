/*
 * Adds and removes a paragraph indent made of two full-width spaces at the start of a section, and
 * refuses to touch a section that carries a non-ALIGN_NORMAL AlignmentSpan. toggleIndent and
 * toggleIndentAt flip the indent of the current or the given section. onTextEdited carries an
 * indent forward when a newline follows an indented section, or applies it across the lines of
 * pasted multi-line text. After the spaces are inserted, the current-section paths call
 * refreshStrikethrough and refreshUnderline, which split those spans around the new indent.
 * createSpan returns null because the indent is plain text rather than a span.
 */
package app.editor.span;

import android.text.Editable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

import com.ixriza.weatherwy.widget.editor.MRichEditText;
import com.ixriza.weatherwy.widget.editor.SpanStyler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import span.SpanRange;
import span.SpanUtils;

public class ParagraphIndent extends SpanFormatter {
	@Override
	protected ParcelableSpan createSpan()
	{
		return null;
	}

	/**
	 * Used line by line for multi-line input. Unlike indentOnInput, it leaves an already indented
	 * line alone, so it never removes an indent, and it gives a line with one leading full-width
	 * space its second one. No strikethrough or underline refresh follows.
	 */
	private void insertIndent(Editable editable, CharSequence paragraph, int start, int end)
	{
		// An empty line receives the full indent without reading paragraph.
		if (start == end) {
			try {
				editable.insert(start, "　　");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (paragraph == null) {
				return;
			}
			String str = paragraph.toString();
			if (str.startsWith("　　")) {
				// already indented
			} else if (str.startsWith("　")) {
				try {
					editable.insert(start, "　");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					editable.insert(start, "　　");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Chooses by how paragraph begins. The empty-section case is the only one that asks the
	 * refresh helpers to update the enter style.
	 */
	private void indentOnInput(MRichEditText editText, Editable editable, CharSequence paragraph, int sectionStart, int sectionEnd) {

		if (sectionStart == sectionEnd) {
			try {
				editable.insert(sectionStart, "　　");
				// The two inserted characters occupy sectionStart..sectionStart+2, and that range
				// is the one cleared of strikethrough and underline.
				int start = sectionStart + 2;
				refreshStrikethrough(editText, sectionStart, start, true);
				refreshUnderline(editText, sectionStart, start, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		if (paragraph == null) return;
		String paraText = paragraph.toString();

		if (paraText.startsWith("　　")) {
			// 已缩进 -> 去缩进
			SpanUtils.delete(editable, sectionStart, sectionStart + 2);
		} else if (paraText.startsWith("　")) {
			// 仅一个全角空格 -> 补第二个
			try {
				editable.insert(sectionStart, "　");
				// Only one character is inserted, but sectionStart+2 still ends the indent,
				// because the existing space and the new one fill those two positions.
				int start = sectionStart + 2;
				refreshStrikethrough(editText, sectionStart, start, false);
				refreshUnderline(editText, sectionStart, start, false);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		} else {
			// 无缩进 -> 加缩进
			try {
				editable.insert(sectionStart, "　　");
				int start = sectionStart + 2;
				refreshStrikethrough(editText, sectionStart, start, false);
				refreshUnderline(editText, sectionStart, start, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when a previous section exists, has no non-normal alignment span, is non-empty and
	 * starts with two full-width spaces. Section 0 always yields false.
	 */
	private boolean isPreviousSectionIndented(MRichEditText editText, Editable editable) {
		int cur = editText.getSectionIndex();
		if (cur == 0) return false;
		int prev = cur - 1;
		int prevStart = editText.getOffsetOfLine(prev);
		// getOffsetOfLine gives the start and getEndOffsetOfLine the end of the section, as in
		// every other caller here.
		int prevEnd = editText.getEndOffsetOfLine(prev);
		AlignmentSpan.Standard[] spans = editable.getSpans(prevStart, prevEnd, AlignmentSpan.Standard.class);
		if (spans != null && spans.length > 0) {
			for (AlignmentSpan.Standard span : spans) {
				if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) return false;
			}
		}
		if (prevStart == prevEnd) return false;
		CharSequence text = editable.subSequence(prevStart, prevEnd);
		if (text == null) return false;
		String str = text.toString();
		return !TextUtils.isEmpty(str) && str.startsWith("　　");
	}

	/**
	 * An empty range is never indented, and a single leading full-width space does not count
	 * either.
	 */
	private boolean isRangeIndented(Editable editable, int start, int end) {
		if (start == end) return false;
		CharSequence text = editable.subSequence(start, end);
		if (text == null) return false;
		String str = text.toString();
		return !TextUtils.isEmpty(str) && str.startsWith("　　");
	}
	/**
	 * Removes every underline overlapping min..max and re-adds only the parts outside it, so the
	 * indent loses its underline while the surrounding text keeps it. For example, an underline
	 * over 0..10 with range 4..6 becomes 0..4 and 6..10.
	 */
	private void refreshUnderline(MRichEditText editText, int start, int end, boolean updateEnterStyle) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        Editable editableText = editText.getEditableText();
        UnderlineSpan[] underlineSpanArr = editableText.getSpans(min, max, UnderlineSpan.class);
        ArrayList arrayList = new ArrayList();
        for (UnderlineSpan underlineSpan : underlineSpanArr) {
            // Bounds are read before removeSpan, because a detached span no longer reports its
            // start and end.
            arrayList.add(new SpanRange(editableText.getSpanStart(underlineSpan), editableText.getSpanEnd(underlineSpan)));
            editableText.removeSpan(underlineSpan);
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            SpanRange spanRange = (SpanRange) it.next();
            if (spanRange.isValid()) {
                if (spanRange.getStart() < min) {
                    applyUnderline(editText, spanRange.getStart(), min);
                }
                if (spanRange.getEnd() > max) {
                    applyUnderline(editText, max, spanRange.getEnd());
                }
                // The enter style changes only when a caller asks for it, and only if at least one
                // valid span was split.
                if (updateEnterStyle) {
                    SpanStyler spanStyler = editText.getEnterStyle();

                    spanStyler.setUnderlineMode(1);
                    spanStyler.setAutoFormat(true);
                }
            }
        }
    }

	/**
	 * Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, the same flag applyUnderline uses.
	 */
	private void applyStrikethrough(MRichEditText editText, int start, int end) {
		if (SpanUtils.isInvalidRange(start, end)) return;
		int min = Math.min(start, end);
		int max = Math.max(start, end);
		StrikethroughSpan span = new StrikethroughSpan();
		editText.getEditableText().setSpan(span, min, max, 34);
	}
	 
	private void applyUnderline(MRichEditText editText, int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        editText.getEditableText().setSpan(new UnderlineSpan(), min, max, 34);
    }

	/**
	 * Works like refreshUnderline, except that each leftover piece is re-added only when
	 * SpanUtils.isEmptyRange reports it non-empty.
	 */
	private void refreshStrikethrough(MRichEditText editText, int start, int end, boolean updateEnterStyle) {
		if (SpanUtils.isInvalidRange(start, end)) return;
		int min = Math.min(start, end);
		int max = Math.max(start, end);
		Editable text = editText.getEditableText();
		StrikethroughSpan[] existingSpans = text.getSpans(min, max, StrikethroughSpan.class);
		List<SpanRange> ranges = new ArrayList<>();
		for (StrikethroughSpan span : existingSpans) {
			ranges.add(new SpanRange(text.getSpanStart(span), text.getSpanEnd(span)));
			text.removeSpan(span);
		}
		for (SpanRange range : ranges) {
			if (!range.isValid()) continue;
			if (!SpanUtils.isEmptyRange(range.getStart(), min)) {
				applyStrikethrough(editText, range.getStart(), min);
			}
			if (range.getEnd() > max && !SpanUtils.isEmptyRange(max, range.getEnd())) {
				applyStrikethrough(editText, max, range.getEnd());
			}
			if (updateEnterStyle) {
				SpanStyler styler = editText.getEnterStyle();
				styler.setAutoFormat(true);
				styler.setStrikeMode(1);
			}
		}
	}

	/**
	 * Returns false for a section with non-normal alignment, or when an existing two-space indent
	 * is deleted. Returns true when the indent is added or completed. For example, section text
	 * starting with one full-width space at offset 20 gets a second one, and 20..22 is then
	 * cleared of strikethrough and underline.
	 */
	public boolean toggleIndent(MRichEditText editText) {
		int start = editText.getSectionStart();
		int end = editText.getSectionEnd();
		Editable text = editText.getEditableText();
		AlignmentSpan.Standard[] spans = text.getSpans(start, end, AlignmentSpan.Standard.class);
		if (spans != null && spans.length > 0) {
			for (AlignmentSpan.Standard span : spans) {
				if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) return false;
			}
		}
		boolean handled = true;
		if (start == end) {
			try {
				text.insert(start, "　　");
				int indentEnd = start + 2;
				refreshStrikethrough(editText, start, indentEnd, true);
				refreshUnderline(editText, start, indentEnd, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return handled;
		}
		CharSequence seq = text.subSequence(start, end);
		if (seq == null) return false;
		String str = seq.toString();
		boolean hasTwoSpaces = str.startsWith("　　");
		if (hasTwoSpaces) {
			SpanUtils.delete(text, start, start + 2);
			return false;
		}
		boolean hasOneSpace = str.startsWith("　");
		if (hasOneSpace) {
			try {
				text.insert(start, "　");
				int indentEnd = start + 2;
				refreshStrikethrough(editText, start, indentEnd, false);
				refreshUnderline(editText, start, indentEnd, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				text.insert(start, "　　");
				int indentEnd = start + 2;
				refreshStrikethrough(editText, start, indentEnd, false);
				refreshUnderline(editText, start, indentEnd, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return handled;
	}

	/**
	 * Checks the current section with isRangeIndented, so only a leading pair of full-width spaces
	 * counts.
	 */
	public boolean isSectionIndented(MRichEditText editText) {
		int start = editText.getSectionStart();
		int end = editText.getSectionEnd();
		Editable text = editText.getEditableText();
		return isRangeIndented(text, start, end);
	}

	/**
	 * Makes the same decision as toggleIndent for a section chosen by index, but no strikethrough,
	 * underline or enter-style update follows the insert.
	 */
	public boolean toggleIndentAt(MRichEditText editText, int section) {
		int start = editText.getOffsetOfLine(section);
		int end = editText.getEndOffsetOfLine(section);
		Editable text = editText.getEditableText();
		AlignmentSpan.Standard[] spans = text.getSpans(start, end, AlignmentSpan.Standard.class);
		boolean ok = true;
		if (spans != null && spans.length > 0) {
			for (AlignmentSpan.Standard span : spans) {
				if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) return false;
			}
		}
		if (start == end) {
			try {
				text.insert(start, "　　");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ok;
		}
		CharSequence seq = text.subSequence(start, end);
		if (seq == null) return false;
		String str = seq.toString();
		boolean isDouble = str.startsWith("　　");
		if (isDouble) {
			SpanUtils.delete(text, start, start + 2);
			return false;
		}
		boolean hasOne = str.startsWith("　");
		if (hasOne) {
			try {
				text.insert(start, "　");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				text.insert(start, "　　");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	/**
	 * Acts only when the changed text contains a newline and the current section has no non-normal
	 * alignment. A lone newline indents only after an indented previous section, and an edit
	 * within one line is handed to indentOnInput.
	 */
	public void onTextEdited(MRichEditText editText, Editable editable, int changeStart, int changeEnd) {
		int min = Math.min(changeStart, changeEnd);
		int max = Math.max(changeStart, changeEnd);
		if (editable.length() == 0) return;
		// min and max accept either argument order, and the subSequence below needs max to lie
		// within the text.
		if (editable.length() < max) return;
		CharSequence inserted = editable.subSequence(min, max);
		if (inserted == null) return;
		String str = inserted.toString();
		if (TextUtils.isEmpty(str)) return;
		if (!str.contains("\n")) return;
		int start = editText.getSectionStart();
		int end = editText.getSectionEnd();
		AlignmentSpan.Standard[] spans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
		if (spans != null && spans.length > 0) {
			for (AlignmentSpan.Standard span : spans) {
				if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) return;
			}
		}
		// For a lone newline, inserted is just the newline, so indentOnInput finds no leading
		// full-width space and inserts the full two-space indent at the section start.
		if ("\n".equals(str)) {
			if (isPreviousSectionIndented(editText, editable)) {
				indentOnInput(editText, editable, inserted, start, end);
			}
			return;
		}
		int startLine = editText.getLineIndex(min);
		int endLine = editText.getLineIndex(max);
		if (startLine == endLine) {
			indentOnInput(editText, editable, inserted, start, end);
			return;
		}
		// Multi-line input: indent every line only if the first one is indented
		boolean indented = false;
		if (startLine >= 0) {
			int ls = editText.getOffsetOfLine(startLine);
			int le = editText.getEndOffsetOfLine(startLine);
			indented = isRangeIndented(editable, ls, le);
		}
		if (!indented) return;
		// Lines run from startLine to endLine inclusive. Each line's bounds are looked up inside
		// the loop, after earlier inserts have shifted the text.
		for (int i = startLine; i <= endLine; i++) {
			int ls = editText.getOffsetOfLine(i);
			int le = editText.getEndOffsetOfLine(i);
			if (ls <= le) {
				insertIndent(editable, editable.subSequence(ls, le), ls, le);
			}
		}
	}
}
