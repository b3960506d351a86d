// Stand-in: renamed Firebase RemoteMessage; holds the sender and the data map of a received push.
package com.google.firebase.messaging;

import java.util.Map;

public class a {
    private final String from;
    private final Map<String, String> data;

    public a(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    /** getFrom */
    public String a() {
        return from;
    }

    /** getData */
    public Map<String, String> b() {
        return data;
    }
}
