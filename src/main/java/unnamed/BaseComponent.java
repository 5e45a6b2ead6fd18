package unnamed;

/**
 * Base of the response beans parsed from the backend's JSON.
 */
public class BaseComponent {
}
