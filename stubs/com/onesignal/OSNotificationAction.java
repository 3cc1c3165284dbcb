package com.onesignal;

/**
 * Stand-in for OneSignal's action on an opened notification (see OneSignal).
 */
public class OSNotificationAction {
    public ActionType type = ActionType.Opened;
    public String actionID;

    public enum ActionType {
        Opened, ActionTaken
    }
}
