/*
 * Supplies a React Native view manager that creates RDManualEditText views in place of the
 * standard text input, set up as single-line with a done return key and wrap-content layout
 * params.
 */
package de.fenvanix.manualtextinput;

import android.text.InputType;
import android.view.ViewGroup;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;

/**
 * Swaps {@code ReactTextInput}'s EditText for {@link RDManualEditText}.
 *
 * <p>{@code updateState} is overridden as a no-op, so state updates are not applied to the view.
 */
@ReactModule(name = RDManualTextInputManager.NAME)
public final class RDManualTextInputManager extends ReactTextInputManager {

  public static final String NAME = "RDManualTextInput";

  @Override
  public String getName() {
    // The annotation and getName share NAME, so the registered name cannot drift from the returned
    // one.
    return NAME;
  }

  @Override
  public ReactEditText createViewInstance(ThemedReactContext context) {
    RDManualEditText editText = new RDManualEditText(context);

    // Only the multi-line flag is cleared; every other input type bit, such as the text class,
    // stays as the base view set it.
    editText.setInputType(editText.getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);

    // Pairs with the single-line input type so the action key shows done rather than a newline.
    editText.setReturnKeyType("done");

    editText.setLayoutParams(new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    ));
    return editText;
  }

  /** No-op: ignores state updates. */
  @Override
  public Object updateState(
      ReactEditText view, ReactStylesDiffMap props, StateWrapper stateWrapper) {
    return null;
  }
}
