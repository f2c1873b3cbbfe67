/*
 * Builds a real MRichEditText inside an EditorView on a host activity, drives its formatting
 * commands, and turns the resulting spans into plain strings to check a whole layout with one
 * equality. Each test changes one editor step by step, so later assertions depend on what earlier
 * steps left. Offsets shift whenever a placeholder or indent spaces are inserted. Text edits go
 * straight through the Editable, so the editor's after-edit pass runs as it would on typing.
 */
package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixriza.weatherwy.widget.editor.EditorView;
import com.ixriza.weatherwy.widget.editor.MRichEditText;
import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich editor's paragraph and inline formatters (app.editor.span) as MRichEditText runs them: its align, indent and
 * style commands over the caret or a selection, its after-edit pass, SpanStyleReader for the toolbar, and HtmlConverter.
 */
@RunWith(RobolectricTestRunner.class)
public class SpanFormatterTest {

    /** The editor field inside its EditorView, which sits in a scrolling column as EditorView expects, on a window. */
    private static MRichEditText editor(String text) throws InterruptedException {
        Activity activity = Screens.host();
        EditorView editorView = new EditorView(activity);
        ScrollView scroll = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        scroll.addView(column);
        column.addView(editorView);
        activity.setContentView(scroll);
        // The text is set before the field is returned, so every selection offset in the tests
        // indexes into exactly this string.
        editorView.getEditText().setText(text);
        return editorView.getEditText();
    }

    /** Alignment spans as "start-end CENTER|OPPOSITE", sorted; equal twins the after-edit pass leaves count once. */
    private static List<String> aligns(MRichEditText editor) {
        Editable text = editor.getEditableText();
        List<String> out = new ArrayList<>();
        for (AlignmentSpan.Standard span : text.getSpans(0, text.length(), AlignmentSpan.Standard.class)) {
            // Layout.Alignment names start with ALIGN_, so dropping six characters leaves CENTER,
            // OPPOSITE or NORMAL.
            String s = text.getSpanStart(span) + "-" + text.getSpanEnd(span) + " " + span.getAlignment().name().substring(6);
            if (!out.contains(s)) {
                out.add(s);
            }
        }
        out.sort(null);
        return out;
    }

    /**
     * Lists every span of the type as start-end pairs in getSpans order; trim drops the last
     * separator, so no spans gives the empty string.
     */
    private static <T> String ranges(Spanned text, Class<T> type) {
        StringBuilder out = new StringBuilder();
        for (T span : text.getSpans(0, text.length(), type)) {
            out.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void alignmentTakesTheCaretLineOrEachSelectedLineAndIsReplacedThenCleared() throws Exception {
        MRichEditText editor = editor("one\ntwo\nthree");
        // Offset 5 lies in "two", which runs 4-7, and the newline at 7 stays outside the span.
        editor.setSelection(5);
        editor.alignCenter();
        assertEquals(List.of("4-7 CENTER"), aligns(editor));
        editor.alignRight();
        assertEquals(List.of("4-7 OPPOSITE"), aligns(editor));
        // Left alignment removes the span instead of adding a NORMAL one, which is why the list is
        // empty.
        editor.alignLeft();
        assertEquals(List.of(), aligns(editor));

        // A selection across paragraphs aligns each line on its own, and the HTML keeps one paragraph a line.
        editor.setSelection(0, 13);
        editor.alignCenter();
        assertEquals(List.of("0-3 CENTER", "4-7 CENTER", "8-13 CENTER"), aligns(editor));
        String html = editor.getHtml();
        assertEquals("<p style=\"text-align:center\">one</p><br><p style=\"text-align:center\">two</p><br>"
                + "<p style=\"text-align:center\">three</p>", html);
        editor.setRichText(html, 300, true);
        assertEquals(List.of("0-3 CENTER", "4-7 CENTER", "8-13 CENTER"), aligns(editor));
        // Reloading and exporting again adds one trailing <br>, so the round trip keeps the spans
        // but not the exact HTML.
        assertEquals(html + "<br>", editor.getHtml());

        // An empty line gets a zero-width placeholder for the span to hold; a bullet gives way to the alignment.
        editor = editor("a\n\nb");
        // Offset 2 is the empty middle line between the newlines at 1 and 2.
        editor.setSelection(2);
        editor.alignCenter();
        assertEquals("a\n\u200b\nb", editor.getText().toString());
        assertEquals(List.of("2-3 CENTER"), aligns(editor));
        // The placeholder moved "b" from 3 to 4, so the bullet covers 4-5 and caret 5 sits on that
        // line.
        editor.getEditableText().setSpan(new RichBulletSpan(), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editor.setSelection(5);
        editor.alignRight();
        assertEquals("", ranges(editor.getEditableText(), RichBulletSpan.class));
        assertEquals(List.of("2-3 CENTER", "4-5 OPPOSITE"), aligns(editor));
    }

    @Test
    public void typingOnAnAlignedLineCarriesTheAlignmentToTheNewLineAndDeletingMergesBack() throws Exception {
        MRichEditText editor = editor("one\ntwo");
        editor.setSelection(3);
        editor.alignCenter();
        Editable text = editor.getEditableText();
        // Inserting at the span's end grows it from 0-3 to 0-4.
        text.insert(editor.getSelectionStart(), "X");
        assertEquals(List.of("0-4 CENTER"), aligns(editor));
        // Enter at the end: the new line is centred too, on a placeholder that typing then replaces.
        text.insert(editor.getSelectionStart(), "\n");
        assertEquals("oneX\n\u200b\ntwo", text.toString());
        assertEquals(List.of("0-4 CENTER", "5-6 CENTER"), aligns(editor));
        // Y takes the placeholder's place, so the length and the 5-6 span stay the same.
        text.insert(editor.getSelectionStart(), "Y");
        assertEquals("oneX\nY\ntwo", text.toString());
        assertEquals(List.of("0-4 CENTER", "5-6 CENTER"), aligns(editor));
        // Backspace twice takes the line away again; the first line keeps its alignment.
        for (int i = 0; i < 2; i++) {
            // The caret is read on each pass because each delete moves it back; the two deletes
            // take Y and then the newline.
            int caret = editor.getSelectionStart();
            text.delete(caret - 1, caret);
        }
        assertEquals("oneX\ntwo", text.toString());
        assertEquals(List.of("0-4 CENTER"), aligns(editor));
        // Joining a right-aligned line onto the centred one: the joined paragraph stays centred.
        editor.setSelection(8);
        editor.alignRight();
        assertEquals(List.of("0-4 CENTER", "5-8 OPPOSITE"), aligns(editor));
        // Deleting the newline at 4 joins "two" onto "oneX"; the merged 0-7 keeps the first
        // paragraph's centre and the right alignment is dropped.
        editor.setSelection(5);
        text.delete(4, 5);
        assertEquals(List.of("0-7 CENTER"), aligns(editor));
    }

    @Test
    public void indentTogglesTwoFullWidthSpacesPerParagraphExceptOnAlignedLines() throws Exception {
        MRichEditText editor = editor("one\ntwo\nthree");
        editor.setSelection(5);
        // toggleIndent returns true when it added the indent and false when it removed it or
        // changed nothing.
        assertTrue(editor.toggleIndent());
        assertEquals("one\n\u3000\u3000two\nthree", editor.getText().toString());
        assertFalse(editor.toggleIndent());
        assertEquals("one\ntwo\nthree", editor.getText().toString());
        editor.setSelection(0, 13);
        assertTrue(editor.toggleIndent());
        assertEquals("\u3000\u3000one\n\u3000\u3000two\n\u3000\u3000three", editor.getText().toString());
        // The three indents added six characters, so the selection uses the new length instead of
        // 13.
        editor.setSelection(0, editor.length());
        assertFalse(editor.toggleIndent());
        assertEquals("one\ntwo\nthree", editor.getText().toString());

        // Enter after an indented paragraph starts the next one indented; one space is topped up to two.
        editor = editor("one\ntwo");
        editor.setSelection(1);
        editor.toggleIndent();
        // After the indent "one" sits at 2-5, so 5 is its end, just before the newline.
        editor.setSelection(5);
        editor.getEditableText().insert(editor.getSelectionStart(), "\n");
        assertEquals("\u3000\u3000one\n\u3000\u3000\ntwo", editor.getText().toString());
        editor = editor("\u3000one");
        // A single U+3000 counts as a partial indent: the toggle adds one more and returns true
        // rather than removing it.
        editor.setSelection(2);
        assertTrue(editor.toggleIndent());
        assertEquals("\u3000\u3000one", editor.getText().toString());

        // A centred paragraph is not indented.
        editor.alignCenter();
        // On a centred line the toggle returns false and also leaves the existing spaces in place.
        assertFalse(editor.toggleIndent());
        assertEquals("\u3000\u3000one", editor.getText().toString());
    }

    @Test
    public void inlineStylesClearOnlyOverTheSelectionAndAreReadBackForTheToolbar() throws Exception {
        MRichEditText editor = editor("plain bold text");
        // 6-10 is "bold"; each toggle is given true, and the colour is passed as a hex string.
        editor.setSelection(6, 10);
        editor.toggleBold(true);
        editor.toggleUnderline(true);
        editor.toggleStrikethrough(true);
        editor.applyTextColor("#ff0000");
        Editable text = editor.getEditableText();

        // A caret clears nothing; a selection inside the styled word keeps the styles on both sides of it.
        editor.setSelection(8);
        // With a collapsed selection resetRichState leaves every span as it was.
        editor.resetRichState();
        assertEquals("6-10", ranges(text, StyleSpan.class));
        editor.setSelection(8, 9);
        editor.resetRichState();
        // The simple class name is the assertion message, so a failure names the span type that
        // split wrongly.
        for (Class<?> type : new Class<?>[]{StyleSpan.class, UnderlineSpan.class, StrikethroughSpan.class, ForegroundColorSpan.class}) {
            assertEquals(type.getSimpleName(), "6-8 9-10", ranges(text, type));
        }
        // The split shows in the HTML as two wrapped runs, with spaces written as &nbsp; and tags
        // nested bold, underline, colour, strikethrough.
        assertEquals("plain&nbsp;<b><u><span style=\"color:#ff0000\"><del>bo</del></span></u></b>l"
                + "<b><u><span style=\"color:#ff0000\"><del>d</del></span></u></b>&nbsp;text", editor.getHtml());
        // A selection that starts before a styled piece takes it whole and adds no style before it.
        editor.setSelection(4, 9);
        editor.resetRichState();
        assertEquals("9-10", ranges(text, StyleSpan.class));
        assertEquals("9-10", ranges(text, StrikethroughSpan.class));

        // Loaded text: the toolbar reads the style of the character before the selection, also where a span ends.
        editor.setRichText("<b>bold</b> text", 300, true);
        editor.setSelection(1, 3);
        assertEquals(1, editor.getCurStyle().getBoldMode());
        // Here the character before the selection is index 3, the last bold one, so bold still
        // reads 1 although the span ends at 4.
        editor.setSelection(4, 6);
        assertEquals(1, editor.getCurStyle().getBoldMode());
        // The character before is index 6, inside "text", so bold reads 0.
        editor.setSelection(7, 8);
        assertEquals(0, editor.getCurStyle().getBoldMode());
    }
}
