/*
 * Receives the editor's save, cancel, clear and done actions, none of which takes arguments.
 */
package diary;

public interface EditorCallback {
    void onEditorSave();

    void onEditorCancel();

    void onEditorClear();

    void onEditorDone();
}
