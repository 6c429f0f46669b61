/*
 * Three states, LATEST, FOUND_NEW and UNAVAILABLE, carrying no extra data.
 */
package unnamed;

public enum UpdateStatus {
    LATEST,
    FOUND_NEW,
    UNAVAILABLE;

}
