/*
 * Puts a TextView's current text on the clipboard and confirms it with a toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

/**
 * Copies the text a TextView shows to the clipboard.
 */
public class ClipboardHelper {
    private final Context context;
    private final TextView textView;

    public ClipboardHelper(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void copy() {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read at copy time, not when the helper is built, so later changes to the
        // view are copied.
        manager.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
        ToastUtil.show("已复制到剪贴板");
    }
}
