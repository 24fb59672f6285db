package com.belvinia.ipos.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvinia.ipos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of labels in a popup anchored to a button, and each button click toggles the popup
 * open or closed. setLabels runs each label through tryTranslate, which swaps in a string resource
 * when the label names one. It refills the ArrayAdapter only when the translated list differs from
 * the current one, then sizes the popup width to its longest label via measure. Picking an item
 * dismisses the popup and hands the item's position to the Action. A null or empty label list
 * hides the button.
 */
public class Dropdown {

  /**
   * Labels currently shown; new input is compared against them so an unchanged list does not
   * rebuild the adapter.
   */
  private List<String> currentLabels;
  private ArrayAdapter<String> adapter;
  private ListPopupWindow popupWindow;

  private final Activity userActivity;
  private final View activateButton;
  /**
   * Off-screen item view, used only to measure text width for the popup.
   */
  private final TextView measuringView;
  private final Action onClickAction;

  public Dropdown(@NonNull Activity userActivity, @NonNull View activateButton,
                  @NonNull Action onClickAction) {
    this.userActivity = userActivity;
    this.activateButton = activateButton;
    this.onClickAction = onClickAction;

    adapter = null;
    popupWindow = null;
    currentLabels = null;

    measuringView = (TextView) userActivity
            .getLayoutInflater()
            .inflate(R.layout.simple_dropdown_item, null);
    measuringView.setLayoutParams(
            new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

    // The listener reads popupWindow at click time, so creating the popup later in the constructor
    // is enough.
    activateButton.setOnClickListener(view -> {
      if (popupWindow.isShowing()) {
        popupWindow.dismiss();
      } else {
        popupWindow.show();
      }
    });
    currentLabels = new ArrayList<>();

    adapter = new ArrayAdapter<>(userActivity, R.layout.simple_dropdown_item, currentLabels);
    popupWindow = new ListPopupWindow(userActivity);
    popupWindow.setAdapter(adapter);
    popupWindow.setAnchorView(activateButton);
    // Modal, so the popup receives touch and key input while it is shown.
    popupWindow.setModal(true);
    popupWindow.setOnItemClickListener((parent, view, position, id) -> {
      popupWindow.dismiss();
      onClickAction.onClick(position);
    });
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void setLabels(@Nullable List<?> labels) {
    if (null == labels || labels.isEmpty()) {
      popupWindow.dismiss();
      activateButton.setVisibility(View.GONE);
      return;
    }
    List<String> tranlated = tryTranslate(labels);
    // Equal size and item-by-item equal text means nothing changed; the button is only made
    // visible again.
    if (null != tranlated && tranlated.size() == currentLabels.size()) {
      // check if labels are the same, then do not update the array adapter
      boolean equal = true;
      for (int i = 0; i < tranlated.size(); i++) {
        if (!tranlated.get(i).equals(currentLabels.get(i))) {
          equal = false;
          break;
        }
      }
      if (equal) {
        activateButton.setVisibility(View.VISIBLE);
        return;
      }
    }
    adapter.clear();
    adapter.addAll(tranlated);
    adapter.notifyDataSetChanged();

    currentLabels = tranlated;
    measure();
    if (activateButton.getVisibility() == View.GONE) {
      activateButton.setVisibility(View.VISIBLE);
    }
  }

  private void measure() {
    if (null != currentLabels && !currentLabels.isEmpty()) {
      String longestName = currentLabels.get(0);
      for (int i = 1; i < currentLabels.size(); i++) {
        String currLabel = currentLabels.get(i);
        // Picks the label with the most characters as the widest. measure(0, 0) passes unspecified
        // specs so the view reports its natural width.
        if (currLabel.length() > longestName.length()) {
          longestName = currLabel;
        }
      }

      this.measuringView.setText(longestName);
      this.measuringView.measure(0, 0);
      popupWindow.setWidth(measuringView.getMeasuredWidth());
    }
  }

  /**
   * Try to use translated strings if can be matched by existing keys or simply return original
   * <code>labels</code>.
   *
   * @param labels original labels
   * @return list of original or translated labels if possible.
   */
  @NonNull
  private List<String> tryTranslate(@Nullable List<?> labels) {
    int size = (null == labels) ? 0 : labels.size();
    if (size == 0) {
      return new ArrayList<>();
    }

    List<String> translated = new ArrayList<>(size);
    Resources resources = userActivity.getResources();
    String packageName = userActivity.getPackageName();
    for (int i = 0; i < size; i++) {
      String key = labels.get(i).toString();
      // Each label is tried as a string resource name; getIdentifier returns 0 when no such
      // resource exists, which leaves the label text as given.
      int idInt = resources.getIdentifier(key, "string", packageName);
      if (0 != idInt) {
        // translation exists for the given key
        key = resources.getString(idInt);
      }
      translated.add(key);
    }

    return translated;
  }

  public interface Action {

    void onClick(int position);
  }
}
