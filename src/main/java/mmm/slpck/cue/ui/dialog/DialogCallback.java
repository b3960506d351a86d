/*
 * Receives a dialog's result as request code, action id and optional data.
 */
package mmm.slpck.cue.ui.dialog;

public interface DialogCallback {

    public void onResult(int requestCode, int actionId, Object anyData);
}
