package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK, which no registry here serves: it takes the builder calls
 * that the app makes and keeps the handlers that init() registers, so that a run can deliver a
 * notification to them as the push service would.
 */
public class OneSignal {
    public static NotificationReceivedHandler notificationReceivedHandler;
    public static NotificationOpenedHandler notificationOpenedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /**
         * This only keeps the handlers; the real init also registers the device for push.
         */
        public void init() {
            notificationReceivedHandler = receivedHandler;
            notificationOpenedHandler = openedHandler;
        }
    }
}
