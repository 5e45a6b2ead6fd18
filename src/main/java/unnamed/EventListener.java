/*
 * Callback pair told when a named event starts and when it ends, each with a cost value.
 */
package unnamed;

public interface EventListener {
    void onEventStart(long eventCost, String eventName);
    void onEventEnd(long eventCost, String eventName);
}
