package scheduler;

/**
 * Marker interface of the adhan alarm classes; it declares no members.
 */
public interface Constants {
}
