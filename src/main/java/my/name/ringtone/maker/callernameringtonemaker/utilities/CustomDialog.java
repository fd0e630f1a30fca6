/*
 * Shows a transparent, non-dimming progress dialog built from the progress_with_text layout, with
 * optional text. The Dialog is held in a static field, so all instances share one dialog. The
 * first show builds it from that instance's context and text, and later calls reuse it until
 * destroy clears it.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import my.name.ringtone.maker.callernameringtonemaker.R;

@SuppressWarnings("ConstantConditions")
public class CustomDialog {
    /**
     * Static and shared, so the context or text given to later instances is ignored while this
     * dialog exists.
     */
    private static Dialog _dialog;
    private final Context mContext;
    private String _text;

    public CustomDialog(Context context) {
        mContext = context;
    }
    public CustomDialog(Context context,String text) {
        mContext = context;
        _text = text;
    }

    public void show() {
        if (_dialog == null) {
            Log.i("dialogcheck", "null");
            _dialog = new Dialog(mContext);
            _dialog.setContentView(R.layout.progress_with_text);
            if (_text != null) {
                TextView txt = _dialog.findViewById(R.id.textView);
                txt.setText(_text);
            }
            _dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            _dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        Log.i("dialogcheck", " not null");
        _dialog.show();
    }


    /**
     * Only hides the dialog, so show can reopen the same one; destroy also drops it, so the next
     * show rebuilds it.
     */
    public void cancel() {
        if (_dialog != null && _dialog.isShowing()) {
            _dialog.cancel();

        }
    }

    public void destroy() {
        if (_dialog != null) {
            _dialog.cancel();
            _dialog = null;
        }
    }

}
