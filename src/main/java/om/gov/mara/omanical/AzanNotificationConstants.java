/*
 * Key names for storing a notification's title and content.
 */
package om.gov.mara.omanical;

/**
 * Constant keys for Notifications Data
 */
public class AzanNotificationConstants {
    public static final String NOTIFICATION_TITLE_KEY = "NOTIFICATION_TITLE";
    public static final String NOTIFICATION_CONTENT_KEY = "NOTIFICATION_CONTENT";
}
