/*
 * Provides a React Native text field that accepts typed input but turns away paste, drag-and-drop
 * and rich content committed by input methods. The constructor wraps both action mode callbacks
 * and registers a receive-content listener, the key overrides catch paste shortcuts, and
 * onCreateInputConnection wraps the input method connection so its context-menu paste and
 * commit-content requests are refused. Paste menu ids are checked through isPaste and clipboard or
 * drag sources through isExternalInsertion, so changing what counts as paste belongs in those two
 * helpers.
 */
package de.fenvanix.manualtextinput;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import com.facebook.react.views.textinput.ReactEditText;

/**
 * EditText that rejects pasted and externally inserted content.
 *
 * <p>Blocks system paste ({@code onTextContextMenuItem}, {@code performContextMenuAction}), paste
 * key shortcuts, drag-and-drop, clipboard and drag-and-drop content received through the
 * content-receive pipeline, and rich content ({@code commitContent}, {@code
 * performPrivateCommand}). Wraps both the selection and insertion action mode callbacks to strip
 * paste items.
 */
public final class RDManualEditText extends ReactEditText {

  public RDManualEditText(Context context) {
    super(context);
    // Wrapping runs after super(context), so any callback the base class already set is kept and
    // delegated to; withoutPaste also copes with a null callback.
    setCustomSelectionActionModeCallback(
        withoutPaste(getCustomSelectionActionModeCallback()));
    setCustomInsertionActionModeCallback(
        withoutPaste(getCustomInsertionActionModeCallback()));
    // Covers text/plain and text/html payloads; returning null consumes the payload so nothing is
    // inserted, while content from other sources such as the keyboard passes through unchanged.
    ViewCompat.setOnReceiveContentListener(
        this,
        new String[] {"text/plain", "text/html"},
        (v, payload) -> isExternalInsertion(payload) ? null : payload);
  }

  private static void removePaste(Menu menu) {
    menu.removeItem(android.R.id.paste);
    menu.removeItem(android.R.id.pasteAsPlainText);
  }

  /** Wraps {@code original} to keep paste items out of the action mode menu. */
  private static ActionMode.Callback withoutPaste(ActionMode.Callback original) {
    return new ActionMode.Callback() {
      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // With no original callback, true still lets the action mode start; paste items are
        // removed after the original has filled the menu, so it cannot add them back.
        boolean keep = original == null || original.onCreateActionMode(mode, menu);
        removePaste(menu);
        return keep;
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        boolean updated = original != null && original.onPrepareActionMode(mode, menu);
        // Stripped again on every prepare because the menu can be rebuilt while the mode stays
        // open.
        removePaste(menu);
        return updated;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning true reports a paste click as handled, so nothing is pasted.
        if (isPaste(item.getItemId())) return true;
        return original != null && original.onActionItemClicked(mode, item);
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {
        if (original != null) original.onDestroyActionMode(mode);
      }
    };
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    // Catches paste chosen from the context menu or toolbar that reaches the view directly,
    // returning true as if it had been done.
    if (isPaste(id)) return true;
    return super.onTextContextMenuItem(id);
  }

  private static boolean isPasteKey(int keyCode, KeyEvent event) {
    // Example: Ctrl+V, Shift+Insert and the dedicated paste key all match, while a plain V press
    // does not.
    return keyCode == KeyEvent.KEYCODE_PASTE
        || (keyCode == KeyEvent.KEYCODE_V && event.isCtrlPressed())
        || (keyCode == KeyEvent.KEYCODE_INSERT && event.isShiftPressed());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (isPasteKey(keyCode, event)) return true;
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyShortcut(int keyCode, KeyEvent event) {
    // Shortcut keys with modifiers can arrive here instead of onKeyDown, so the same check is
    // needed.
    if (isPasteKey(keyCode, event)) return true;
    return super.onKeyShortcut(keyCode, event);
  }

  @Override
  public ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
    // Clipboard and drag-and-drop payloads reaching the view's own receive-content step are
    // dropped by returning null.
    if (isExternalInsertion(payload)) return null;
    return super.onReceiveContent(payload);
  }

  private static boolean isExternalInsertion(ContentInfoCompat payload) {
    int source = payload.getSource();
    return source == ContentInfoCompat.SOURCE_CLIPBOARD
        || source == ContentInfoCompat.SOURCE_DRAG_AND_DROP;
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    InputConnection ic = super.onCreateInputConnection(outAttrs);
    // A null base connection is passed through unwrapped.
    if (ic == null) return null;
    // From API 25 (N_MR1) commitContent exists on InputConnection, so the rich wrapper also blocks
    // it; older devices only receive the private-command form.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
        ? new RichManualInputConnection(ic)
        : new ManualInputConnection(ic);
  }

  private static boolean isPaste(int id) {
    return id == android.R.id.paste || id == android.R.id.pasteAsPlainText;
  }

  private static class ManualInputConnection extends InputConnectionWrapper {
    ManualInputConnection(InputConnection target) {
      // The false flag makes the wrapped target fixed; it cannot be swapped later through
      // setTarget.
      super(target, false);
    }

    @Override
    public boolean performContextMenuAction(int id) {
      // A paste id reports success without running the action.
      return isPaste(id) || super.performContextMenuAction(id);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
      // Both the AndroidX and the older support-library command names are refused, so rich content
      // sent as a private command is rejected on any device.
      if ("androidx.core.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT".equals(action)
          || "android.support.v13.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT"
              .equals(action)) {
        return false;
      }
      return super.performPrivateCommand(action, data);
    }
  }

  private static final class RichManualInputConnection extends ManualInputConnection {
    RichManualInputConnection(InputConnection target) {
      super(target);
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
      // Rejects every rich content commit, whatever the flags or options.
      return false;
    }
  }

  @Override
  public boolean onDragEvent(DragEvent event) {
    // Returning false declines every drag, so the view takes part in no drop.
    return false;
  }
}
