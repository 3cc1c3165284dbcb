package com.onesignal;

/**
 * Stand-in for OneSignal's opened notification (see OneSignal): what was received and the action.
 */
public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
    public OSNotificationAction action = new OSNotificationAction();
}
