package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal's received notification (see OneSignal): its payload.
 */
public class OSNotification {
    public Payload payload = new Payload();

    public static class Payload {
        public String body;
        public String bigPicture;
        public JSONObject additionalData;
    }
}
