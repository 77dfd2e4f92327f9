package mobi.alriro.lib.activity;

/**
 * Receives analytics events (category, action, label).
 */
public interface EventLogger {
    void logEvent(String category, String action, String label);
}
