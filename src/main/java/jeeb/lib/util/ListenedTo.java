package jeeb.lib.util;

/**
 * Something a Listener listens to.
 */
public interface ListenedTo {
}
