package com.belvinia.ipos.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.ipos.IPosServiceStarter;
import com.belvinia.ipos.Logger;
import com.belvinia.ipos.R;

/**
 * Displays a progress dialog as soon as it is constructed and runs a Process in a task submitted
 * to IPosServiceStarter. It turns the returned Bundle either into a dismiss plus an optional
 * OnSuccessHandler call, or into an error view. UI changes are posted to the main-looper handler
 * because results arrive on the worker's thread.
 */
public class ProcessDialog {

  private static final String TAG = "ProcessDialog";

  private final String title;
  private final AlertDialog dialog;
  private final Handler handler;

  private OnSuccessHandler onSuccess;

  public ProcessDialog(final Context context, String title) {
    this.title = title;

    final AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
    builderDialog.setTitle(title);
    final LinearLayout layout = (LinearLayout)
            LinearLayout.inflate(context, R.layout.dialog_running_process, null);

    builderDialog.setView(layout);
    dialog = builderDialog.create();
    dialog.setCancelable(false);
    dialog.show();

    dialog.findViewById(R.id.close_btn)
            .setOnClickListener(v -> dialog.dismiss());

    handler = new Handler(context.getMainLooper());
  }

  public void onResult(Bundle result) {
    // A missing B_PROCESS_SUCCESS flag counts as failure; the S_PROCESS_MESSAGE text, or a generic
    // string, becomes the shown error.
    boolean success = result.getBoolean("B_PROCESS_SUCCESS", false);
    if (success) {
      handler.post(dialog::dismiss);
      // The success callback runs on the thread that called onResult, not through the handler.
      if (null != onSuccess) {
        onSuccess.onSuccess(result);
      }
    } else {
      onError(result.getString("S_PROCESS_MESSAGE", dialog.getContext()
              .getString(R.string.something_went_wrong)));
    }
  }

  public void onError(Exception exception) {
    onError(exception.getMessage());
  }

  /**
   * Switches the dialog to an error state: message text, error title, spinner hidden and close
   * button shown so the user can dismiss it.
   */
  private void onError(String message) {
    handler.post(() -> {
      Logger.e(TAG, "'{}' failed: {}", title, message);

      final TextView textViewMessage = dialog.findViewById(R.id.loading_screen_text);
      textViewMessage.setText(message);

      dialog.setTitle(dialog.getContext().getString(R.string.error));
      final View indeterminateProgressView = dialog.findViewById(R.id.loading_screen_icon);
      indeterminateProgressView.setVisibility(View.GONE);
      final View closeBtn = dialog.findViewById(R.id.close_btn);
      closeBtn.setVisibility(View.VISIBLE);
    });
  }

  public void execute(Process process) {
    IPosServiceStarter.submitTask(() -> {
      try {
        // Exceptions from process.execute and from the success callback both end up here and are
        // shown as errors.
        onResult(process.execute());
      } catch (Exception e) {
        onError(e);
      }
    });
  }

  public void setOnSuccess(OnSuccessHandler onSuccess) {
    this.onSuccess = onSuccess;
  }

  public interface OnSuccessHandler {

    void onSuccess(Bundle result);
  }

  public interface Process {

    Bundle execute() throws RemoteException;
  }
}
