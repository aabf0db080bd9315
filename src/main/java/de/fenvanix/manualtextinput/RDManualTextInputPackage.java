/*
 * Supplies React Native with exactly one view manager, building a fresh RDManualTextInputManager
 * on every createViewManagers call and returning it in an immutable one-element list, which the
 * host turns into views.
 */
package de.fenvanix.manualtextinput;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Hands {@link RDManualTextInputManager} to the React Native host, which creates the view. */
public final class RDManualTextInputPackage implements ReactPackage {

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.singletonList(new RDManualTextInputManager());
  }
}
