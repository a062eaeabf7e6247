/*
 * Stores each notification passed in through a TinyDb built on the application context for that
 * call; the view model itself keeps no state.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.db.entity.NotificationEntity;
import com.tornevo.core.db.sqlite.TinyDb;

/** Keeps the notifications the app was opened with. */
public class NotificationViewModel extends AndroidViewModel {

    public NotificationViewModel(@NonNull Application application) {
        super(application);
    }

    public void addNotifications(NotificationEntity notificationEntity) {
        new TinyDb(getApplication()).addNotification(notificationEntity);
    }
}
