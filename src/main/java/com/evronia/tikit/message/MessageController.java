/*
 * Decides whether a configured message should become a custom notification, loads its images with
 * Glide, posts it and handles taps on it. run looks up the MessageConfig for messageId, passes it
 * through canShow, stores it in currentMessage and then takes one of two loading paths chosen by
 * retryLimit. Both paths end in onImagesLoaded, which records the daily count, posts through
 * showNotification and reports an event. onReceive later reads the same currentMessage when the
 * click broadcast arrives, so a later run changes what a tap acts on. onStatusChanged reacts to
 * config updates for the same id by refreshing alarm schedules with this object as the Runnable.
 */
package com.evronia.tikit.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evronia.tikit.R;
import com.evronia.tikit.StringLookup;
import com.evronia.tikit.schedule.AlarmScheduler;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calleto.android.DebugLog;
import com.calleto.android.LinkUtils;
import com.calleto.android.PrefsHelper;

import java.util.ArrayList;

import unnamed.ConfigManager2;

/**
 * Serves as the broadcast receiver for its own notification intents, as the task handed to
 * AlarmScheduler, and as the listener for ConfigManager2 status changes, all sharing the fields
 * below.
 */
public class MessageController extends BroadcastReceiver implements Runnable, ConfigManager2.StatusListener {

    private static final String logTag = StringLookup.lookup("");
    private static final String requestTag = StringLookup.lookup("");

    private static final String prefKey = StringLookup.lookup("");
    private static final String resultKey = StringLookup.lookup("");
    /**
     * Preference key under which onImagesLoaded records each shown message and canShow checks the
     * daily limit, so both must use the same key.
     */
    private static final String storageKey = StringLookup.lookup("");

    /**
     * Passed to String.split, so it is treated as a regular expression, not as literal text.
     */
    private static final String bodySeparator = StringLookup.lookup("");

    private Context context;
    /**
     * Id of the only MessageConfig this controller serves: run looks it up, and onStatusChanged
     * ignores every other id.
     */
    private int messageId = 0;
    private PrefsHelper storage;
    /**
     * Set by run only after canShow passes; the Glide callbacks and onReceive read this field
     * rather than a captured value, so they see whichever message run stored last.
     */
    private MessageConfig currentMessage;

    public interface Callback2 {
        void onResult(String jsonText);
    }

    private ArrayList<Callback2> listeners = new ArrayList<>();


    /**
     * Actions of the content and delete broadcasts built in showNotification; onReceive tells a
     * tap from a dismissal by comparing against them.
     */
    private String clickAction, deleteAction;


    /**
     * Removes whatever is posted under id 22, the id showNotification also posts under, so a new
     * message replaces the old one instead of stacking.
     */
    private void cancelNotification() {
        if (DebugLog.isEnabled()) {
            DebugLog.i(logTag, StringLookup.lookup(""));
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(StringLookup.lookup(""));
        if (nm == null) {
            return;
        }
        nm.cancel(22);
    }

    /**
     * Image path for messages whose retryLimit is not 1, which needs footerText because a tap
     * hands footerText to the listeners. A failed load here only logs, so nothing is shown for
     * that run.
     */
    private void loadImageAndShow() {

        if (TextUtils.isEmpty(currentMessage.footerText)) {
            if (DebugLog.isEnabled()) {
                DebugLog.d(logTag, StringLookup.lookup(""));
            }
            return;
        }

        BitmapTypeRequest<String> builder;
        SimpleTarget<Bitmap> target;

        // Layout 4 uses only the buttonText image, delivered as the icon argument with no banner.
        if (currentMessage.repeatCount == 4) {

            if (TextUtils.isEmpty(currentMessage.buttonText)) {
                if (DebugLog.isEnabled()) {
                    DebugLog.i(logTag, StringLookup.lookup(""));
                }
                return;
            }

            builder = Glide.with(context).load(currentMessage.buttonText).asBitmap();
            target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    }
                    onImagesLoaded(currentMessage, null, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    }
                }
            };

        } else {

            if (TextUtils.isEmpty(currentMessage.linkText)) {
                if (DebugLog.isEnabled()) {
                    DebugLog.i(logTag, StringLookup.lookup(""));
                }
                return;
            }

            // For every other layout the linkText image is the banner, loaded first.
            builder = Glide.with(context).load(currentMessage.linkText).asBitmap();
            target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap loadedBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    }

                    // Layout 3 also needs the buttonText image, so a second load starts inside the
                    // first callback and the notification waits for both bitmaps; without
                    // buttonText it shows the banner alone.
                    if (currentMessage.repeatCount == 3 && !TextUtils.isEmpty(currentMessage.buttonText)) {
                        Glide.with(context).load(currentMessage.buttonText).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.i(StringLookup.lookup(""), StringLookup.lookup(""));
                                }
                                onImagesLoaded(currentMessage, loadedBitmap, resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.i(StringLookup.lookup(""), StringLookup.lookup(""));
                                }
                            }
                        });
                    } else {
                        onImagesLoaded(currentMessage, loadedBitmap, null);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    }
                }
            };

        }

        builder.into(target);
    }

    /**
     * Common end of both loading paths: counts the message toward the daily limit before posting,
     * then reports it; headerText is turned into text by concatenation.
     */
    private void onImagesLoaded(MessageConfig config, Bitmap banner, Bitmap icon) {
        AppInstallChecker.recordDailyEvent(storage, storageKey);
        showNotification(config, banner, icon);
        AppInstallChecker.reportEventBasic(StringLookup.lookup(""), "" + config.headerText,
                config.remarkText, config.iconUrl, config.extractContent());
    }

    /**
     * Path for retryLimit 1, where a tap opens content as a URI, so an empty content stops here.
     * The linkText image is optional: missing or failing, the notification is still posted without
     * a banner.
     */
    private void loadIconAndShow() {

        if (TextUtils.isEmpty(currentMessage.content)) {
            if (DebugLog.isEnabled()) {
                DebugLog.d(logTag, StringLookup.lookup(""));
            }
            return;
        }

        if (TextUtils.isEmpty(currentMessage.linkText)) {
            if (DebugLog.isEnabled()) {
                DebugLog.i(logTag, StringLookup.lookup(""));
            }
            onImagesLoaded(currentMessage, null, null);
        } else {
            Glide.with(context).load(currentMessage.linkText).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    }
                    onImagesLoaded(currentMessage, resource, null);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    }
                    onImagesLoaded(currentMessage, null, null);
                }
            });
        }
    }

    /**
     * Called before every post; on API 26 and later, registering an id that already exists does
     * not create a second channel.
     */
    private void createChannel(NotificationManager notificationManager, String channelId) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = StringLookup.lookup("");
            String description = StringLookup.lookup("");
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Static checks on the message alone: typeId must be 1, the timeout must have passed, the app
     * named by imageUrl must be absent and some package listed in subtitleText must be installed.
     * Any failed check returns false.
     */
    private static boolean shouldShow(Context context, MessageConfig message) {

        boolean shouldShow = true;

        if (message.typeId != 1) {
            shouldShow = false;
            if (DebugLog.isEnabled()) {
                DebugLog.d(logTag, StringLookup.lookup(""));
            }
        } else {

            // durationSeconds is multiplied by 3,600,000, so a value of 2 gives 7,200,000 ms.
            long duration = 3600 * 1000L * message.durationSeconds;

            if (!AppInstallChecker.isTimeoutExceeded(duration)) {
                shouldShow = false;
                if (DebugLog.isEnabled()) {
                    DebugLog.d(logTag, StringLookup.lookup(""));
                }

            } else if (AppInstallChecker.hasInstalledApp(context, message.imageUrl)) {

                // has installed then ignore
                shouldShow = false;

            } else {
                shouldShow = AppInstallChecker.isAnyPackageInstalled(context, message.subtitleText);
            }
        }
        return shouldShow;
    }


    /**
     * Runs the cheaper config checks first, then the daily limit, then the system setting, so only
     * the last failure is reported as an event.
     */
    private boolean canShow(MessageConfig message) {

        if (!shouldShow(context, message)) {
            return false;
        }

        // daily limit
        if (!AppInstallChecker.isDailyLimitReached(storage, storageKey, message.priority)) {
            // Refuses when isDailyLimitReached returns false for storageKey and the message
            // priority.
            return false;
        }

        // When the user has turned off notifications for the app, the refusal is reported with the
        // message fields and nothing is loaded.
        boolean canSendMessages = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!canSendMessages) {
            AppInstallChecker.reportEventBasic(StringLookup.lookup(""), "" + message.headerText,
                    message.remarkText, message.iconUrl, message.extractContent());
            return false;
        }

        return true;
    }

    /**
     * The failed flag only decides whether an event is reported; schedules are refreshed either
     * way once the config is found.
     */
    @Override
    public void onStatusChanged(int messageId, boolean failed) {

        if (messageId != this.messageId) {
            return;
        }

        MessageConfig message = ConfigManager2.getInstance().getComponent(messageId, MessageConfig.class);
        if (message == null) {
            return;
        }

        // Stamps the id onto the config so reported events carry it; run does the same for its own
        // lookup.
        message.headerText = messageId;

        String[] bodyParts = message.bodyText.split(bodySeparator);
        // Each part of bodyText becomes a schedule entry, with this object passed as the Runnable
        // to run.
        AlarmScheduler.getInstance(context).refreshSchedules(bodyParts, requestTag, this);

        if (!failed) {
            AppInstallChecker.reportEventBasic(StringLookup.lookup(""), "" + message.headerText,
                    message.remarkText, message.iconUrl, message.extractContent());
        }
    }

    /**
     * Builds the RemoteViews for the layout chosen by repeatCount, attaches click and delete
     * broadcasts and posts under id 22. Null bitmaps simply leave the layout's image views unset.
     */
    public void showNotification(MessageConfig message, Bitmap banner, Bitmap icon) {

        NotificationManager nm = (NotificationManager) context.getSystemService(StringLookup.lookup(""));
        if (nm == null) {
            return;
        }

        // Cancels before building, so if posting later fails the previous notification is already
        // gone.
        cancelNotification();

        RemoteViews views;
        RemoteViews contentView = null;


        // repeatCount 2, 3 and 4 pick their own layouts; any other value, including 0, falls back
        // to the first layout.
        if (message.repeatCount == 2) {

            views = new RemoteViews(context.getPackageName(), R.layout.ab_notification_two_layout);

        } else if (message.repeatCount == 3) {

            views = new RemoteViews(context.getPackageName(), R.layout.ab_notification_three_1_layout);
            // Only layout 3 has an expanded view, holding the same texts plus both images; note
            // the banner goes to R.id.icon and the icon to R.id.banner_image.
            contentView = new RemoteViews(context.getPackageName(), R.layout.ab_notification_three_layout);
            contentView.setTextViewText(R.id.Summary, message.titleText);
            contentView.setTextViewText(R.id.tips, message.actionUrl);
            if (banner != null) {
                contentView.setImageViewBitmap(R.id.icon, banner);
            }
            if (icon != null) {
                contentView.setImageViewBitmap(R.id.banner_image, icon);
            }

        } else if (message.repeatCount == 4) {

            views = new RemoteViews(context.getPackageName(), R.layout.ab_notification_four_layout);
            if (icon != null) {
                views.setImageViewBitmap(R.id.banner_image, icon);
            }

        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.ab_notification_one_layout);
        }
        // Every layout gets these texts and the banner, so layout 3 fills them on both its
        // collapsed and expanded views.
        views.setTextViewText(R.id.Summary, message.titleText);
        views.setTextViewText(R.id.tips, message.actionUrl);
        if (banner != null) {
            views.setImageViewBitmap(R.id.icon, banner);
        }

        Intent mIntent = new Intent(clickAction);
        // Both PendingIntents use request code 0 but differ by action, so they stay distinct, and
        // FLAG_UPDATE_CURRENT reuses each one across posts.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent deleteIntent = new Intent(deleteAction);

        String channelId = StringLookup.lookup("");

        // Each flag adds one system default; a message that is enabled and closable but not shown
        // gets DEFAULT_LIGHTS | DEFAULT_SOUND, which is 4 | 1 = 5.
        int defaults = 0;

        if (message.isEnabled()) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (message.isShown()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (message.isClosable()) {
            defaults |= Notification.DEFAULT_SOUND;
        }

        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;

        android.support.v4.app.NotificationCompat.Builder mBuilder;

        createChannel(nm, channelId);

        // The channel-aware builder is needed on API 26 and later, where a notification without a
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new android.support.v4.app.NotificationCompat.Builder(context, channelId);
        } else {
            mBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
        }

        if (contentView != null) {
            mBuilder.setCustomBigContentView(contentView);
        }

        // Auto-cancel removes the notification when tapped, and that tap also sends the click
        // broadcast.
        notification = mBuilder
                .setCustomContentView(views)
                .setDefaults(defaults)
                .setSmallIcon(R.drawable.ab_notification_default)
                .setWhen(System.currentTimeMillis())
                .setTicker("")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(deletePendingIntent)
                .build();

        // Any exception from posting is printed and swallowed, so callers never see a failed post.
        try {
            nm.notify(22, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the stored context, not ctx, to open links; the delete action is accepted but does
     * nothing.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (clickAction.equals(action)) {
                // click
                if (currentMessage != null) {
                    // retryLimit 1 means the message was built by loadIconAndShow, so its content
                    // is opened as a URI and the click is reported.
                    if (currentMessage.retryLimit == 1) {
                        LinkUtils.openUri(context, currentMessage.content, true);
                        AppInstallChecker.reportEventBasic(StringLookup.lookup(""), "" + currentMessage.headerText,
                                currentMessage.remarkText, currentMessage.iconUrl, currentMessage.extractContent());
                    } else {
                        // Otherwise every registered listener receives footerText, in registration
                        // order.
                        for (Callback2 listener : listeners) {
                            listener.onResult(currentMessage.footerText);
                        }

                    }
                }
            } else if (deleteAction.equals(action)) {
                // delete
            }
        }
    }

    /**
     * Alarm entry point: nothing is loaded unless the config exists and canShow passes, so
     * currentMessage keeps the previous message when a run is refused.
     */
    @Override
    public void run() {
        if (DebugLog.isEnabled()) {
            DebugLog.d(logTag, StringLookup.lookup(""));
        }

        MessageConfig message = ConfigManager2.getInstance().getComponent(messageId, MessageConfig.class);
        if (message == null) {
            return;
        }

        message.headerText = messageId;

        if (canShow(message)) {
            currentMessage = message;
            // retryLimit selects the loading path and also how onReceive later handles a tap on
            // the result.
            if (message.retryLimit == 1) {
                loadIconAndShow();
            } else {
                loadImageAndShow();
            }

        }
    }

}
