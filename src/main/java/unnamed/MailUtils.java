package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MailUtils {

    /**
     * Opens the mail app on a new mail to the given address.
     */
    public static void sendEmail(Activity activity, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        activity.startActivity(intent);
    }
}
