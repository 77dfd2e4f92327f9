package mobi.alriro.lib.activity;

/**
 * The hosting screen as the engine sees it: for now only an event logger.
 */
public interface ActivityHost extends EventLogger {
}
