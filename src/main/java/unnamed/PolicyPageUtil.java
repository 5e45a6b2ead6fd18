package unnamed;

import android.content.Context;
import android.content.Intent;

import com.prirara.voice.box.me.PrivacyActivity;

/**
 * Opens the policy pages; the backend serves one page for the privacy policy and the user agreement.
 */
public class PolicyPageUtil {
    public static void openPrivacyPolicy(Context context) {
        context.startActivity(new Intent(context, PrivacyActivity.class));
    }

    public static void openUserAgreement(Context context) {
        openPrivacyPolicy(context);
    }
}
