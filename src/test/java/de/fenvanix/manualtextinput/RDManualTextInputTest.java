/*
 * Runs the edit field through the same path a React Native host uses: the package yields managers,
 * a ViewManagerRegistry finds one by name, and that manager creates the view. The setup leaves the
 * text as "typed" with the cursor at the end and "pasted" on the clipboard. Each blocked route is
 * then tried, and the text is checked to still read "typed", so any paste that got through would
 * show. Routes that must keep working are checked to change the text in the expected way.
 */
package de.fenvanix.manualtextinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.uimanager.events.BlackHoleEventDispatcher;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.EventDispatcherProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each job through the host's path: package, registry, manager, view. */
@RunWith(RobolectricTestRunner.class)
public class RDManualTextInputTest {

  /** The host's part: a bridgeless React context, as the new architecture hands one in. */
  private static final class HostContext extends BridgeReactContext
      implements EventDispatcherProvider {
    HostContext(Context base) {
      super(base);
    }

    /**
     * Reporting bridgeless makes the context look like the one the new architecture passes to
     * managers.
     */
    @Override
    public boolean isBridgeless() {
      return true;
    }

    @Override
    public EventDispatcher getEventDispatcher() {
      return BlackHoleEventDispatcher.INSTANCE;
    }
  }

  private ViewManager manager;
  private RDManualEditText view;

  @Before
  public void createViewAsTheHostDoes() {
    // The activity gives the view a real window and system services, which the clipboard and
    // action modes below use.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(activity);
    HostContext reactContext = new HostContext(activity);
    // Looking the manager up by "RDManualTextInput" means these tests fail if the name the manager
    // registers under changes.
    manager =
        new ViewManagerRegistry(new RDManualTextInputPackage().createViewManagers(reactContext))
            .get("RDManualTextInput");
    view =
        (RDManualEditText)
            manager.createView(1, new ThemedReactContext(reactContext, activity), null, null, null);
    // The view's own layout params are reused, so the WRAP_CONTENT checks below see what the
    // manager set.
    activity.addContentView(view, view.getLayoutParams());
    view.setText("typed");
    // With the cursor after "typed", anything inserted lands at the end, which the expected
    // strings such as "typed by handv" rely on.
    view.setSelection(view.length());
    // Putting "pasted" on the clipboard makes a leaked paste visible as a change from "typed".
    activity
        .getSystemService(ClipboardManager.class)
        .setPrimaryClip(ClipData.newPlainText("", "pasted"));
  }

  private static KeyEvent key(int keyCode, int meta) {
    // Builds a key-down with zero times and repeat count and only the given meta state, so a meta
    // of 0 is a bare key press.
    return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta);
  }

  private static ContentInfoCompat text(int source) {
    // Wraps the clipboard text "pasted" as content tagged with the given source, so only the
    // source differs between calls.
    return new ContentInfoCompat.Builder(ClipData.newPlainText("", "pasted"), source).build();
  }

  @Test
  public void hostCreatesOneLineDoneField() {
    assertEquals(0, view.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    assertEquals("done", view.getReturnKeyType());
    assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().width);
    assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);

    // The manager is expected to keep no view state, so updateState gives null.
    assertNull(manager.updateState(view, null, null));
  }

  @Test
  public void typingAndOtherActionsStillWork() {
    InputConnection ic = view.onCreateInputConnection(new EditorInfo());
    assertTrue(ic.commitText(" by hand", 1));
    // A bare V with no Ctrl is ordinary typing, so it inserts "v" rather than pasting.
    assertTrue(view.onKeyDown(KeyEvent.KEYCODE_V, key(KeyEvent.KEYCODE_V, 0)));
    assertEquals("typed by handv", view.getText().toString());

    // Select-all must still be honoured even though the paste action is blocked.
    assertTrue(ic.performContextMenuAction(android.R.id.selectAll));
    assertEquals(view.length(), view.getSelectionEnd() - view.getSelectionStart());
  }

  @Test
  public void contextMenuPasteIsRefused() {
    assertTrue(view.onTextContextMenuItem(android.R.id.paste));
    assertTrue(view.onTextContextMenuItem(android.R.id.pasteAsPlainText));
    assertEquals("typed", view.getText().toString());
  }

  @Test
  public void pasteKeysAreRefused() {
    KeyEvent[] pastes = {
      key(KeyEvent.KEYCODE_PASTE, 0),
      key(KeyEvent.KEYCODE_V, KeyEvent.META_CTRL_ON),
      key(KeyEvent.KEYCODE_INSERT, KeyEvent.META_SHIFT_ON)
    };
    for (KeyEvent paste : pastes) {
      // Each paste key must be consumed both as a plain key press and as a shortcut, as either
      // path could paste.
      assertTrue(view.onKeyDown(paste.getKeyCode(), paste));
      assertTrue(view.onKeyShortcut(paste.getKeyCode(), paste));
    }
    assertEquals("typed", view.getText().toString());
  }

  @Test
  public void actionModesLosePasteItemsAndSwallowPasteClicks() {
    ActionMode.Callback[] callbacks = {
      view.getCustomSelectionActionModeCallback(), view.getCustomInsertionActionModeCallback()
    };
    for (ActionMode.Callback callback : callbacks) {
      ActionMode mode = view.startActionMode(callback, ActionMode.TYPE_FLOATING);
      Menu menu = mode.getMenu();
      MenuItem copy = menu.add(0, android.R.id.copy, 0, "Copy");
      MenuItem paste = menu.add(0, android.R.id.paste, 0, "Paste");
      menu.add(0, android.R.id.pasteAsPlainText, 0, "Paste as plain text");
      // Preparing the menu must remove both paste items while leaving copy in place.
      assertTrue(callback.onPrepareActionMode(mode, menu));
      assertNull(menu.findItem(android.R.id.paste));
      assertNull(menu.findItem(android.R.id.pasteAsPlainText));
      assertNotNull(menu.findItem(android.R.id.copy));

      menu.add(0, android.R.id.paste, 0, "Paste");
      // Creating the mode strips a re-added paste item as well, so both callbacks filter the menu.
      assertTrue(callback.onCreateActionMode(mode, menu));
      assertNull(menu.findItem(android.R.id.paste));
      // Hiding the context menu makes onCreateActionMode return false so no menu appears; it is
      // reset so the checks after it run as normal.
      view.setContextMenuHidden(true);
      assertFalse(callback.onCreateActionMode(mode, menu));
      view.setContextMenuHidden(false);

      // The paste item was removed from the menu, but clicking it directly must still be consumed
      // without pasting, while copy returns false so the default handling runs.
      assertTrue(callback.onActionItemClicked(mode, paste));
      assertFalse(callback.onActionItemClicked(mode, copy));
      mode.finish();
    }
    assertEquals("typed", view.getText().toString());
  }

  @Test
  public void clipboardAndDropContentIsRefused() {
    // A null result means the content counts as fully handled; clipboard and drag-and-drop sources
    // are dropped, so the text stays "typed".
    assertNull(ViewCompat.performReceiveContent(view, text(ContentInfoCompat.SOURCE_CLIPBOARD)));
    assertNull(
        ViewCompat.performReceiveContent(view, text(ContentInfoCompat.SOURCE_DRAG_AND_DROP)));
    assertNull(view.onReceiveContent(text(ContentInfoCompat.SOURCE_CLIPBOARD)));
    assertEquals("typed", view.getText().toString());

    // Content from the app itself is accepted, and each of the two calls inserts "pasted" at the
    // cursor, giving "typedpastedpasted".
    assertNull(ViewCompat.performReceiveContent(view, text(ContentInfoCompat.SOURCE_APP)));
    assertNull(view.onReceiveContent(text(ContentInfoCompat.SOURCE_APP)));
    assertEquals("typedpastedpasted", view.getText().toString());
  }

  @Test
  public void richContentFromTheKeyboardIsRefused() {
    InputConnection ic = view.onCreateInputConnection(new EditorInfo());
    InputContentInfo image =
        new InputContentInfo(
            Uri.parse("content://de.fenvanix.app/image"),
            new ClipDescription("", new String[] {"image/png"}));
    assertFalse(ic.commitContent(image, 0, null));
    // Both commit-content private command names the compat libraries use are refused, so the image
    // cannot come in through them either.
    assertFalse(
        ic.performPrivateCommand(
            "androidx.core.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT", null));
    assertFalse(
        ic.performPrivateCommand(
            "android.support.v13.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT", null));
    // Other private commands are still passed through.
    assertTrue(ic.performPrivateCommand("de.fenvanix.app.OTHER", null));
    // A paste through the input connection is reported as handled yet inserts nothing.
    assertTrue(ic.performContextMenuAction(android.R.id.paste));
    assertEquals("typed", view.getText().toString());
  }

  @Test
  public void dragEventsAreRefused() {
    DragEvent started =
        DragEvent.obtain(
            DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, null,
            new ClipDescription("", new String[] {"text/plain"}), null, null, null, false);
    // Returning false on ACTION_DRAG_STARTED means the view takes no further part in that drag, so
    // nothing can be dropped on it.
    assertFalse(view.onDragEvent(started));
  }
}
