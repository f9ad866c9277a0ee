/*
 * Stands in as an InputConnection that accepts nothing and exposes no text. Every Boolean method
 * returns false, every query returns null, and getCursorCapsMode returns 0. No state is kept, so
 * instances are interchangeable and calls may come in any order.
 */
package keyboard

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.CorrectionInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputContentInfo

/**
 * A no-operation implementation of [InputConnection].
 *
 * All methods return default/zero values and perform no action.
 */
class NoOpInputConnection : InputConnection {
    /**
     * Nothing is held, so there is nothing to release.
     */
    override fun closeConnection() {
        // No-op
    }

    override fun commitContent(inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?): Boolean = false

    override fun commitCorrection(correctionInfo: CorrectionInfo): Boolean = false

    /**
     * False tells the caller the text was not committed, and the text is discarded.
     */
    override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean = false

    override fun commitCompletion(text: CompletionInfo): Boolean = false

    override fun getHandler(): Handler? = null

    override fun clearMetaKeyStates(states: Int): Boolean = false

    override fun requestCursorUpdates(cursorUpdateMode: Int): Boolean = false

    override fun finishComposingText(): Boolean = false

    /**
     * Callers reading around the cursor get null rather than an empty string, so they must handle
     * null.
     */
    override fun getTextBeforeCursor(n: Int, flags: Int): CharSequence? = null

    override fun getTextAfterCursor(n: Int, flags: Int): CharSequence? = null

    override fun getSelectedText(flags: Int): CharSequence? = null

    /**
     * Zero sets no caps-mode flags, so the caller gets no capitalization hint.
     */
    override fun getCursorCapsMode(reqModes: Int): Int = 0

    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean = false

    override fun setComposingText(text: CharSequence, newCursorPosition: Int): Boolean = false

    override fun setComposingRegion(start: Int, end: Int): Boolean = false

    override fun performEditorAction(editorAction: Int): Boolean = false

    /**
     * Both ends of a batch edit are refused, so there is no nesting to keep balanced.
     */
    override fun beginBatchEdit(): Boolean = false

    override fun endBatchEdit(): Boolean = false

    /**
     * Key events, Enter and Delete included, are dropped and reported as not handled.
     */
    override fun sendKeyEvent(event: KeyEvent): Boolean = false

    override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean = false

    override fun setSelection(start: Int, end: Int): Boolean = false

    override fun performContextMenuAction(id: Int): Boolean = false

    /**
     * No extracted text is produced, whatever the request asks for.
     */
    override fun getExtractedText(request: ExtractedTextRequest, flags: Int): ExtractedText? = null

    override fun reportFullscreenMode(enabled: Boolean): Boolean = false

    override fun performPrivateCommand(action: String, data: Bundle): Boolean = false
}
