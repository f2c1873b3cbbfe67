/*
 * Toggles and maintains ALIGN_NORMAL AlignmentSpan markers that stand for bulleted sections in an
 * MRichEditText, and removes RichBulletSpans from the affected range whenever a toggle runs.
 * toggleBulletList and toggleBulletAt only strip spans; their boolean result tells the caller
 * whether a bullet should now be added. onTextEdited reacts to edits: it drops an ALIGN_NORMAL
 * span in the edited range, or for a caret-only edit it picks a branch by where the caret sits
 * against the earliest span. Those branches strip non-normal spans, call applyBulletSpan to merge
 * with the following alignment spans, or call clearConflictingAlignment. SpanBounds supplies the
 * earliest-starting and latest-ending span of a set.
 */
package app.editor.span;

import android.text.Editable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.style.AlignmentSpan;

import com.ixriza.weatherwy.widget.editor.MRichEditText;
import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;

import span.SpanUtils;

public class BulletSpanHandler extends SpanFormatter {
	@Override
	protected ParcelableSpan createSpan() {
		// Each call yields a new span with the same ALIGN_NORMAL alignment that the rest of this
		// class treats as the bullet marker.
		return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
	}

	/**
	 * Works on the current section bounds from the inherited sectionStart and sectionEnd. Returns
	 * true only when the section had no AlignmentSpan.Standard, meaning a bullet should be added.
	 * Otherwise every such span, whatever its alignment, is removed and false is returned.
	 */
	public boolean toggleBulletList(MRichEditText editText) {
		int start;
		int end;
		boolean add;
		Editable text = editText.getEditableText();
		if (text == null) return false;
		start = sectionStart(editText);
		end = sectionEnd(editText);
		// Both arrays are queried before anything is removed, so the add-or-remove decision
		// reflects the section as it was before the toggle.
		AlignmentSpan.Standard[] alignSpans = text.getSpans(start, end, AlignmentSpan.Standard.class);
		RichBulletSpan[] richSpans = text.getSpans(start, end, RichBulletSpan.class);
		if (richSpans != null && richSpans.length > 0) {
			for (RichBulletSpan span : richSpans) {
				text.removeSpan(span);
			}
		}
		if (alignSpans == null || alignSpans.length == 0) {
			add = true;
		} else {
			for (AlignmentSpan.Standard span : alignSpans) {
				text.removeSpan(span);
			}
			add = false;
		}
		return add;
	}

	/**
	 * Re-sets span over spanStart..spanEnd after widening the range to absorb the alignment spans
	 * that begin right after spanEnd. RichBulletSpans in the section are cleared first on every
	 * path.
	 */
	protected void applyBulletSpan(MRichEditText editText, Editable editable, ParcelableSpan span, int spanStart, int spanEnd) {
		AlignmentSpan.Standard[] same;
		AlignmentSpan.Standard[] others;
		int secStart = sectionStart(editText);
		int secEnd = sectionEnd(editText);
		Object[] existingSpans = editable.getSpans(secStart, secEnd, RichBulletSpan.class);
		if (existingSpans != null && existingSpans.length > 0) {
			Object[] arr = existingSpans;
			int len = arr.length;
			for (int i = 0; i < len; i++) {
				editable.removeSpan((RichBulletSpan) arr[i]);
			}
		}
		// If no alignment span overlaps secStart..spanStart, the only work left is dropping
		// ALIGN_NORMAL spans between spanEnd and secEnd, and span is not set again.
		same = editable.getSpans(secStart, spanStart, AlignmentSpan.Standard.class);
		if (same == null || same.length == 0) {
			others = editable.getSpans(spanEnd, secEnd, AlignmentSpan.Standard.class);
			if (others != null && others.length > 0) {
				Object[] arr2 = others;
				int len2 = arr2.length;
				for (int i2 = 0; i2 < len2; i2++) {
					AlignmentSpan.Standard s = (AlignmentSpan.Standard) arr2[i2];
					if (s.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
						editable.removeSpan(s);
					}
				}
			}
			return;
		}
		int len = editable.length();
		// Looks one character past spanEnd, and there is nothing to merge when that reaches the
		// text end. For example, with length 10 and spanEnd 9, end is 10 and the method returns.
		int end = spanEnd + 1;
		if (len <= end) return;
		others = editable.getSpans(spanEnd, end, AlignmentSpan.Standard.class);
		if (others == null || others.length == 0) return;
		// Extend the range by the extent of the following alignment spans
		SpanBounds b = new SpanBounds(editable, others).findBounds();
		AlignmentSpan.Standard first = b.getFirst();
		AlignmentSpan.Standard last = b.getLast();
		int first2 = editable.getSpanStart(first);
		end = editable.getSpanEnd(last);
		// Adds the width of the following run, not its end offset: spanEnd 10 with followers
		// covering 11..15 gives extra 4 and a new spanEnd of 14.
		int extra = end - first2;
		spanEnd += extra;
		Object[] removeOthers = others;
		int removeLen = removeOthers.length;
		for (int i3 = 0; i3 < removeLen; i3++) {
			editable.removeSpan((AlignmentSpan.Standard) removeOthers[i3]);
		}
		// Clears every alignment span inside the widened range, span itself included if still
		// attached, so it is set once with no overlapping copies.
		Object[] leftovers = editable.getSpans(spanStart, spanEnd, AlignmentSpan.Standard.class);
		int leftLen = leftovers.length;
		for (int i4 = 0; i4 < leftLen; i4++) {
			editable.removeSpan((AlignmentSpan.Standard) leftovers[i4]);
		}
		if (!isValidRange(spanStart, spanEnd)) return;
		if (SpanUtils.isEmptyRange(spanStart, spanEnd)) return;
		// Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE: text typed at spanEnd joins the span, text
		// typed at spanStart does not.
		editable.setSpan(span, spanStart, spanEnd, 34);
	}

	/**
	 * Trims the next section down to one alignment span, then removes all alignment spans of the
	 * current section, unless the first span between secStart and offset has a non-normal
	 * alignment.
	 */
	protected void clearConflictingAlignment(MRichEditText editText, int offset) {
		Editable text = editText.getEditableText();
		if (text == null) return;
		int secStart = sectionStart(editText);
		int secEnd = sectionEnd(editText);
		int cur = editText.getSectionIndex();
		int next = cur + 1;
		// Any exception from looking up the next section is printed and swallowed, so the
		// current-section cleanup below still runs.
		try {
			// Keep only the last alignment span of the next section
			int ns = editText.getOffsetOfLine(next);
			int ne = editText.getEndOffsetOfLine(next);
			if (ns <= ne) {
				AlignmentSpan.Standard[] ahead = text.getSpans(ns, ne, AlignmentSpan.Standard.class);
				if (ahead != null && ahead.length > 1) {
					for (int i = 0; i < ahead.length - 1; i++) {
						text.removeSpan(ahead[i]);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Only before[0] is checked; a centered or opposite alignment there leaves the section
		// untouched.
		AlignmentSpan.Standard[] before = text.getSpans(secStart, offset, AlignmentSpan.Standard.class);
		if (before != null && before.length > 0) {
			if (before[0].getAlignment() != Layout.Alignment.ALIGN_NORMAL) return;
		}
		AlignmentSpan.Standard[] line = text.getSpans(secStart, secEnd, AlignmentSpan.Standard.class);
		if (line == null || line.length == 0) return;
		Object[] arr = line;
		int len = arr.length;
		for (int i2 = 0; i2 < len; i2++) {
			text.removeSpan((AlignmentSpan.Standard) arr[i2]);
		}
	}

	/**
	 * Same toggle as toggleBulletList, but on the section with the given index, bounded by
	 * getOffsetOfLine and getEndOffsetOfLine rather than by the current section.
	 */
	public boolean toggleBulletAt(MRichEditText editText, int section) {
		int start;
		int end;
		boolean add;
		Editable text = editText.getEditableText();
		if (text == null) return false;
		start = editText.getOffsetOfLine(section);
		end = editText.getEndOffsetOfLine(section);
		AlignmentSpan.Standard[] alignSpans = text.getSpans(start, end, AlignmentSpan.Standard.class);
		RichBulletSpan[] richSpans = text.getSpans(start, end, RichBulletSpan.class);
		if (richSpans != null && richSpans.length > 0) {
			for (RichBulletSpan span : richSpans) {
				text.removeSpan(span);
			}
		}
		if (alignSpans == null || alignSpans.length == 0) {
			add = true;
		} else {
			for (AlignmentSpan.Standard span : alignSpans) {
				text.removeSpan(span);
			}
			add = false;
		}
		return add;
	}

	/**
	 * The first ALIGN_NORMAL span found in start..end is removed and ends handling. Only when none
	 * is normal and the edit is a bare caret (end not past start) does the position select a
	 * branch.
	 */
	public void onTextEdited(MRichEditText editText, Editable editable, int start, int end) {
		AlignmentSpan.Standard[] aligns = editText.getEditableText().getSpans(start, end, AlignmentSpan.Standard.class);
		if (aligns == null || aligns.length == 0) return;
		Object[] arr = aligns;
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			AlignmentSpan.Standard s = (AlignmentSpan.Standard) arr[i];
			if (s.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
				editable.removeSpan(s);
				return;
			}
		}
		if (end > start) return;
		AlignmentSpan.Standard alBien = aligns[0];
		AlignmentSpan.Standard span;
		if (aligns.length > 0) {
			// The earliest-starting span becomes the reference, and its bounds ps and pe choose
			// the branch below.
			SpanBounds b = new SpanBounds(editable, aligns).findBounds();
			span = b.getFirst();
		} else {
			span = alBien;
		}
		int ps = editable.getSpanStart(span);
		int pe = editable.getSpanEnd(span);
		if (ps >= pe) return;
		// With the caret at the span start, non-normal spans covering the next character are
		// removed, if the text has such a character.
		if (start == ps) {
			if (editable.length() < end + 1) return;
			Object[] b3 = editable.getSpans(start, end + 1, AlignmentSpan.Standard.class);
			if (b3 == null || b3.length == 0) return;
			Object[] arr3 = b3;
			int len3 = arr3.length;
			for (int i3 = 0; i3 < len3; i3++) {
				AlignmentSpan.Standard s = (AlignmentSpan.Standard) arr3[i3];
				if (s.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
					editable.removeSpan(s);
				}
			}
		} else if (start == pe) {
			// With the caret at the span end, the span is merged forward. After a newline this
			// happens only if an alignment span touches exactly that offset.
			if (editable.length() <= start) return;
			if (SpanUtils.charAt(editable, start) == '\n') {
				Object[] b4 = editable.getSpans(start, start, AlignmentSpan.Standard.class);
				if (b4.length <= 0) return;
				applyBulletSpan(editText, editable, span, ps, pe);
			} else {
				applyBulletSpan(editText, editable, span, ps, pe);
			}
		} else if (start > ps && end < pe) {
			// Caret strictly inside the span.
			clearConflictingAlignment(editText, start);
		}
	}

	// Finds the span that starts first and the span that ends last
	private static class SpanBounds {
		/**
		 * Earliest-starting and latest-ending spans, filled by findBounds.
		 */
		private AlignmentSpan.Standard first;
		private AlignmentSpan.Standard last;
		private Editable editable;
		private AlignmentSpan.Standard[] spans;

		private SpanBounds(Editable editable, AlignmentSpan.Standard[] spans) {
			this.editable = editable;
			this.spans = spans;
		}

		/**
		 * Seeds both fields with spans[0], then keeps only strictly smaller starts and strictly
		 * larger ends, so ties go to the earlier element. For example, spans at 5..8, 3..8 and
		 * 4..9 give first 3..8 and last 4..9.
		 */
		private SpanBounds findBounds() {
			this.first = this.spans[0];
			this.last = this.spans[0];
			if (spans.length > 0) {
				int s0 = this.editable.getSpanStart(this.first);
				int e0 = this.editable.getSpanEnd(this.first);
				AlignmentSpan.Standard[] arr = this.spans;
				int len = arr.length;
				for (int i2 = 0; i2 < len; i2++) {
					AlignmentSpan.Standard s = arr[i2];
					int ss = this.editable.getSpanStart(s);
					int se = this.editable.getSpanEnd(s);
					if (ss < s0) {
						this.first = s;
						s0 = ss;
					}
					if (se > e0) {
						this.last = s;
						e0 = se;
					}
				}
			}
			return this;
		}

		private AlignmentSpan.Standard getFirst() {
			return this.first;
		}

		private AlignmentSpan.Standard getLast() {
			return this.last;
		}
	}
}
