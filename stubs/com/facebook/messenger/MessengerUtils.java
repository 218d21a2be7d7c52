// Stand-in for the Messenger SDK (not served): Messenger starts the app with ACTION_PICK and the
// thread's params as extras, and takes the picked content back as the activity's result.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {
    private static final String EXTRA_METADATA = "metadata";
    private static final String EXTRA_PARTICIPANTS = "participants";

    public static MessengerThreadParams getMessengerThreadParamsForIntent(Intent intent) {
        return new MessengerThreadParams(intent.getStringExtra(EXTRA_METADATA),
                intent.getStringArrayListExtra(EXTRA_PARTICIPANTS));
    }

    /** Returns the content to Messenger as a picked item: the result carries its uri and type. */
    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        Intent result = new Intent();
        result.setDataAndType(params.uri, params.mimeType);
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
