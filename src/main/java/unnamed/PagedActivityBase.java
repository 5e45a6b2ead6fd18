/*
 * Subclasses BaseComponent without adding any members.
 */
package unnamed;

public class PagedActivityBase extends BaseComponent {
}
