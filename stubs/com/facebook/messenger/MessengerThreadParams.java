// Stand-in for the Messenger SDK (not served): the thread that Messenger started the app from.
package com.facebook.messenger;

import java.util.List;

public class MessengerThreadParams {
    public final String metadata;
    public final List<String> participants;

    MessengerThreadParams(String metadata, List<String> participants) {
        this.metadata = metadata;
        this.participants = participants;
    }
}
