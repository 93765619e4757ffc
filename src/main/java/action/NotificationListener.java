/*
 * Callback contract for notifications, where each listener also reports the numeric type it
 * handles.
 */
package action;

import com.dalveren.protocol.action.Notification;

import org.jetbrains.annotations.NotNull;

public interface NotificationListener {
    void onNotification(@NotNull Notification notification);

    int getType();
}
