/*
 * Shows a modal agree/decline dialog whose message text has two tappable spans that open the user
 * agreement and privacy policy pages through PolicyPageUtil. Callers set the title, message and
 * button texts with chained setters. onCreate inflates the layout, looks up the views, fills them
 * and wires both buttons to the ActionListener. show() reapplies the fields each time, so changes
 * made between shows take effect. Button clicks only forward to the listener and do not dismiss
 * the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirara.voice.box.R;

public class PrivacyDialog extends Dialog {
    public View columnLine;
    public Button positiveButton;
    public Button negativeButton;
    public TextView titleView;
    public TextView messageView;
    public String positiveText;
    public String negativeText;
    public String title;
    public String message;
    public int dialogType = -1;
    public ActionListener listener;

    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyDialogTitle);
    }

    public interface ActionListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public final void bindListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after onCreate is still used;
                // with none set the click is ignored.
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }

        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
    }

    /**
     * Must run after setContentView, because findViewById only searches the inflated layout.
     */
    public final void bindViews() {
        negativeButton = findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        columnLine = findViewById(R.id.column_line);
        setPrivacyLinks();
    }

    public final void updateContent() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // An empty message keeps the linked text from setPrivacyLinks; a non-empty one replaces it
        // with plain text that has no links.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // Both buttons fall back to fixed default labels when no text was set.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText("同意");
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("拒绝");
        }
        // Only the negative button and its divider are hidden, which leaves a single positive
        // button.
        if (hideButtons) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setters only store values and return the dialog for chaining; the views pick them up on
     * onCreate or the next show().
     */
    public PrivacyDialog setMessage(String content) {
        message = content;
        return PrivacyDialog.this;
    }

    /**
     * The privacy_desc string must contain both bracketed titles: indexOf returns -1 for a missing
     * one, and setSpan then rejects the range.
     */
    public final void setPrivacyLinks() {
        TextView privateTextView = findViewById(R.id.message);
        String fullText = getContext().getResources().getString(R.string.privacy_desc);
        SpannableString privateString = new SpannableString(fullText);
        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PolicyPageUtil.openUserAgreement(getContext());
            }
        };


        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PolicyPageUtil.openPrivacyPolicy(getContext());
            }
        };

        // Each span ends 6 characters after its start, the length of a title including its two
        // book-title brackets.
        privateString.setSpan(userClickableSpan, fullText.indexOf("《用户协议》"),
                fullText.indexOf("《用户协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privateString.setSpan(privacyClickableSpan, fullText.indexOf("《隐私政策》"),
                fullText.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privateTextView.setText(privateString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        privateTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public PrivacyDialog setListener(ActionListener listeners) {
        listener = listeners;
        return PrivacyDialog.this;
    }

    public PrivacyDialog setDialogTitle(String text) {
        this.title = text;
        return PrivacyDialog.this;
    }

    public boolean hideButtons = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_privacy_dialog_layout);
        setCanceledOnTouchOutside(false);
        // Order matters: the views exist only after setContentView, and updateContent and
        // bindListeners use the fields that bindViews fills.
        bindViews();
        updateContent();
        bindListeners();
    }
    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so updateContent runs twice then; on later
        // shows only this call refreshes the views.
        super.show();
        updateContent();
    }
}
