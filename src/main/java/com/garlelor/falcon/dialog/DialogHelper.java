package com.garlelor.falcon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.View;

import com.garlelor.falcon.R;

/**
 * Dialog Helper.
 */
public class DialogHelper {

  /**
   * Show Dialog with style, content id and close id.
   *
   * @param context  context
   * @param styleId  a custom style
   * @param contentId content layout id
   * @param closeId  dialog close element id
   */
  public static void showSimpleDialog(Context context, @StyleRes int styleId, @LayoutRes int contentId, @IdRes int closeId, final CloseClickListener closeListener) {
    // A confirm id of 0 matches no view, so only the close element gets a listener.
    showTwoButtonDialog(context, styleId, contentId, closeId, closeListener, 0, null);
  }

  /**
   * Show close button dialog
   *
   * @param context  context
   * @param contentId content layout id
   * @param closeClickListener close click listener
   */
  public static void showCloseDialog(Context context, @LayoutRes int contentId, final CloseClickListener closeClickListener) {
    // Uses the fixed slide style and R.id.btn_close, with no confirm button (id 0).
    showCloseUseDialog(context, contentId, closeClickListener, 0, null);
  }


  /**
   * Show Dialog with style, content id and close id.
   *
   * @param context  context
   * @param styleId  a custom style
   * @param contentId content layout id
   * @param closeId  dialog close element id
   */
  public static void showTwoButtonDialog(Context context,
                                         @StyleRes int styleId,
                                         @LayoutRes int contentId,
                                         @IdRes int closeId,
                                         final CloseClickListener closeClickListener,
                                         @IdRes final int useId,
                                         final ConfirmClickListener confirmClickListener) {

    // A new Dialog is built on every call. Nothing is kept or reused between calls.
    final Dialog dialog = new Dialog(context, styleId);
    dialog.setContentView(contentId);
    // Back and outside touches do not close it. Only the wired buttons or code can.
    dialog.setCancelable(false);

    // Both lookups share one try. If the close view is missing, the confirm listener is never set,
    // but the dialog is still shown.
    try {

      dialog.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The dialog is dismissed before the callback runs, so the listener can open another
          // dialog.
          dialog.dismiss();

          if (closeClickListener != null) {
            closeClickListener.onClose(v);
          }
        }
      });

      dialog.findViewById(useId).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();

          if (confirmClickListener != null) {
            confirmClickListener.onConfirm(v);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

    dialog.show();
  }

  /**
   * Show close button dialog
   *
   * @param context  context
   * @param contentId content layout id
   * @param closeClickListener close click listener
   * @param confirmIdRes confirm btn id resources
   * @param confirmClickListener confirm click listener
   */
  public static void showCloseUseDialog(Context context, @LayoutRes int contentId, final CloseClickListener closeClickListener, @IdRes int confirmIdRes, final ConfirmClickListener confirmClickListener) {
    // The content layout must contain a view with id R.id.btn_close.
    showTwoButtonDialog(context, R.style.CustomSlideDialog, contentId, R.id.btn_close, closeClickListener, confirmIdRes, confirmClickListener);
  }

  /**
   * show use dialog
   *
   * @param context  context
   * @param contentId content layout id
   * @param confirmIdRes confirm btn id resources
   * @param confirmClickListener confirm click listener
   */
  public static void showUseDialog(Context context, @LayoutRes int contentId, @IdRes int confirmIdRes, final ConfirmClickListener confirmClickListener) {
    // No close callback is given. The close button still dismisses the dialog.
    showTwoButtonDialog(context, R.style.CustomSlideDialog, contentId, R.id.btn_close, null, confirmIdRes, confirmClickListener);
  }

  /**
   * Show Default Use Dialog
   *
   * @param context context
   * @param contentId content layout id
   * @param confirmClickListener confirm click listener
   */
  public static void showDefaultUseDialog(Context context, @LayoutRes int contentId, final ConfirmClickListener confirmClickListener) {
    // The layout must contain both R.id.btn_close and R.id.use.
    showTwoButtonDialog(context, R.style.CustomSlideDialog, contentId, R.id.btn_close, null, R.id.use, confirmClickListener);
  }

  //================================================ListenerDefine===============================================================/

  public interface CloseClickListener {
    void onClose(View view);
  }

  public interface ConfirmClickListener {
    void onConfirm(View view);
  }

}
