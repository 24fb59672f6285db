package com.belvinia.ipos.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belvinia.ipos.Logger;
import com.belvinia.ipos.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

public class DialogHelper {

  private static final String TAG = "DialogHelper";

  // region Public DialogHelper wrappers
  public static synchronized InputResult getInput(Context context, String title, int inputType,
                                                  boolean cancelable, String initialText,
                                                  Integer maxLength, String hint) {

    // Capacity 1: it receives a single token when the dialog is dismissed.
    final BlockingQueue<Boolean> blocker = new LinkedBlockingQueue<>(1);
    final Handler uiHandler = new Handler(context.getMainLooper());

    final InputResult result = new InputResult();
    uiHandler.post(() -> {
      AlertDialog dialog = buildInputDialog(context, cancelable, result);
      dialog.setOnDismissListener((d) -> blocker.add(Boolean.TRUE));
      // The views and buttons of an AlertDialog exist only once it is shown, so they are set up
      // here.
      dialog.setOnShowListener((d) -> {
        TextView title1 = dialog.findViewById(R.id.dialog_input_title);
        if (null != title1) {
          title1.setText(title);
        }
        EditText inputField = dialog.findViewById(R.id.dialog_input_field);
        if (null != inputField) {
          inputField.setText(initialText);
          inputField.setInputType(inputType);
          if (null != maxLength) {
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
          }
        }
        TextView hintView = dialog.findViewById(R.id.dialog_input_hint);
        if (null != hintView && hint != null) {
          hintView.setText(hint);
          hintView.setVisibility(View.VISIBLE);
        }

        // Replacing the button's click listener stops the automatic dismissal, so the dialog stays
        // open on empty input.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
          if (null == inputField) {
            showToast(context, "No input field reference");
            blocker.add(Boolean.TRUE);
          } else {
            String value = inputField.getText().toString();
            Logger.d(TAG, "Input value={}", value);
            if (StrUtil.isEmpty(value)) {
              showToast(context, "Input cannot be empty");
            } else {
              result.setInputResult(value);
              dialog.dismiss();
            }
          }
        });
      });
      dialog.show();
    });

    // On interruption the result is marked canceled, though the dialog itself stays as it is.
    try {
      blocker.take();
    } catch (InterruptedException e) {
      Logger.e(TAG, "getInput: Locked thread interrupted={}", e.toString());
      result.setCanceled(true);
    }

    return result;
  }

  /**
   * Get a BooleanResult state with yes/no options.
   *
   * @param context base activity context
   * @param title   not empty alert title
   * @param message alert text message
   * @return {@link BooleanResult} state where {@code canceled} is set to <code>true</code> in
   * case dialog was canceled, otherwise to <code>false</code>;
   * and {@code yesPressed} contains either positive button press status or negative
   */
  public static synchronized BooleanResult getBoolean(Context context, String title,
                                                      String message) {

    return getBoolean(
            context,
            title,
            context.getString(R.string.yes),
            context.getString(R.string.no),
            true,
            message
    );
  }

  /**
   * Get a Boolean dialog.
   * <p>Person interacting with a dialog must choose either Yes or No option if allocated
   * buttons are enabled (at least <code>positiveBtnText</code> must not be empty).
   * <p>Dialog result values explained:
   * <ul>
   * <li><code>          {canceled = true,  yesPressed = *}</code> → Canceled.
   * Always means that person did not perform an action and dismissed the dialog.</li>
   * <li><code>         {canceled = false, yesPressed = true}</code> → Positive button pressed.
   * Person must have clicked positive button and dismissed the dialog.</li>
   * <li><code>         {canceled = false, yesPressed = false}</code> → Negative button pressed.
   * Person must have clicked negative button and dismissed the dialog.</li>
   * </ul></p>
   *
   * @param context          base activity context
   * @param title            not empty alert title
   * @param positiveBtnText  not empty text for a positive button; will make positive btn visible
   * @param negativeBtnText  text for a negative button; if null or empty then btn is invisible
   * @param cancelable       determines whether dialog can be canceled
   * @param contentMessage   content message for an alert; if null then will be ignored
   * @return {@link BooleanResult} state where {@code canceled} is set to <code>true</code> in
   * case dialog was canceled, otherwise to <code>false</code>;
   * and {@code yesPressed} contains either positive button press status or negative
   */
  public static synchronized BooleanResult getBoolean(
          Context context, String title, @Nullable String positiveBtnText,
          @Nullable String negativeBtnText, boolean cancelable,
          @Nullable String contentMessage) {

    final BlockingQueue<Boolean> blocker = new LinkedBlockingQueue<>(1);
    final BooleanResult result = new BooleanResult();

    try {
      // Returns once the dialog has been shown on the main thread.
      runOnUiThread(context, () -> {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (cancelable) {
          builder.setOnCancelListener((d) -> result.setCanceled(true));
        }
        builder.setOnCancelListener((d) -> result.setCanceled(true));
        builder.setTitle(title);
        if (null != contentMessage) {
          builder.setMessage(contentMessage);
        }

        builder.setPositiveButton(positiveBtnText,
                (dialog, which) -> result.setYesPressed(true));
        if (null != negativeBtnText) {
          builder.setNegativeButton(negativeBtnText,
                  (dialog, which) -> result.setYesPressed(false));
        }
        // Every way the dialog closes passes through dismissal, which releases the waiting thread.
        builder.setOnDismissListener(d -> blocker.add(Boolean.TRUE));

        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it, so only the buttons or back can.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
      });
    } catch (InterruptedException | ExecutionException e) {
      final String errorMessage = "Boolean input dialog building failed: error:\n" + e;
      Logger.e(TAG, errorMessage);
      showToast(context, errorMessage);
      // Releases the wait at once. The result then stays not canceled and not confirmed.
      blocker.add(Boolean.TRUE);
    }

    try {
      blocker.take();
    } catch (InterruptedException e) {
      Logger.e(TAG, "getBooleanResult: Locked thread interrupted={}", e.toString());
      result.setCanceled(true);
    }

    return result;
  }

  /**
   * Builds the dialog on the main thread but does not show it. Returns null if building fails.
   */
  public static InterruptDialog buildErrorDialog(
          Context context, String title, String message) {

    AlertDialog dialog;
    try {
      dialog = runOnUiThread(context, () -> {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(false);
        if (null != message) {
          builder.setMessage(message);
        }
        builder.setNegativeButton(context.getString(R.string.back),
                (d, which) -> d.dismiss());
        return builder.create();
      });
    } catch (InterruptedException | ExecutionException e) {
      String errorMessage = "Exit app dialog building failed: error:\n" + e;
      Logger.e(TAG, errorMessage);
      showToast(context, errorMessage);
      return null;
    }
    // A Dialog offers no title getter, so the wrapper keeps a copy for callers.
    InterruptDialog iDialog = InterruptDialog.from(dialog);
    // keep the title on the wrapper as well
    iDialog.setTitle(title);
    return iDialog;
  }

  /**
   * Builds, without showing, a non-cancelable dialog with the running process layout. Returns null
   * if building fails.
   */
  public static InterruptDialog buildWaitingDialog(Context context,
                                                   @Nullable String title) {
    AlertDialog dialog;
    try {
      dialog = runOnUiThread(context, () -> {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        if (null != title) {
          builder.setTitle(title);
        }
        builder.setView(R.layout.dialog_running_process);
        return builder.create();
      });
    } catch (InterruptedException | ExecutionException e) {
      final String errorMessage = "Waiting Dialog building failed: error:\n" + e;
      Logger.e(TAG, errorMessage);
      showToast(context, errorMessage);
      return null;
    }

    InterruptDialog iDialog = InterruptDialog.from(dialog);
    // keep the title on the wrapper as well
    iDialog.setTitle(title);
    return iDialog;
  }

  /**
   * Posts to the main looper, so it can be called from any thread.
   */
  public static void showToast(Context context, String message) {
    Handler uiHandler = new Handler(context.getMainLooper());
    uiHandler.post(() ->
            Toast.makeText(context, message, Toast.LENGTH_LONG)
                    .show());
  }
  // endregion

  // region Private helper methods

  /**
   * Build a general input dialog.
   * <p>The OK button has no listener here; it is attached once the dialog is shown.</p>
   *
   * @param context    activity context
   * @param cancelable whether the dialog can be canceled
   * @param result     result marked as canceled when the dialog is canceled
   * @return built input dialog
   */
  private static AlertDialog buildInputDialog(Context context, boolean cancelable,
                                              DialogResult result) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setCancelable(cancelable);
    if (cancelable) {
      builder.setOnCancelListener(dialog -> result.setCanceled(true));
    }
    builder.setView(R.layout.dialog_input);
    builder.setPositiveButton(R.string.ok, null);
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  /**
   * Adapts a Runnable so it waits the same way as the Callable variant.
   */
  private static void runOnUiThread(Context context, Runnable runnable)
          throws ExecutionException, InterruptedException {

    runOnUiThread(context, () -> {
      runnable.run();
      return null;
    });
  }

  /**
   * Blocks until the main thread has run the callable. Exceptions it throws arrive wrapped in
   * ExecutionException. On the main thread itself this would never return.
   */
  private static <T> T runOnUiThread(Context context, Callable<T> callable)
          throws ExecutionException, InterruptedException {

    FutureTask<T> future = new FutureTask<>(callable);
    new Handler(context.getMainLooper()).post(future);
    return future.get();
  }

  //endregion

  // region Result classes

  public static class InputResult implements DialogResult {

    private boolean canceled;
    private String inputResult;

    private InputResult() {
      canceled = false;
      inputResult = null;
    }

    public String getInputResult() {
      return inputResult;
    }

    @Override
    public void setCanceled(boolean canceled) {
      this.canceled = canceled;
    }

    public boolean isCanceled() {
      return canceled;
    }

    public void setInputResult(String inputResult) {
      this.inputResult = inputResult;
    }
  }

  /**
   * Dialog result state.
   */
  public static class BooleanResult implements DialogResult {

    private boolean canceled;
    private boolean yesPressed;

    private BooleanResult() {
      canceled = false;
      yesPressed = false;
    }

    @Override
    public void setCanceled(boolean canceled) {
      this.canceled = canceled;
    }

    public boolean isCanceled() {
      return canceled;
    }

    /**
     * A cancel overrides an earlier positive press.
     */
    public boolean isYesPressed() {
      return yesPressed && !canceled;
    }

    public void setYesPressed(boolean yesPressed) {
      this.yesPressed = yesPressed;
    }
  }

  /**
   * Lets buildInputDialog mark a cancel without knowing the concrete result type.
   */
  private interface DialogResult {

    void setCanceled(boolean canceled);
  }
  //endregion
}
