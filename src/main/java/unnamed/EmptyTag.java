/*
 * Stateless key: all EmptyTag instances are equal and share one hash code, so INSTANCE can stand
 * for every one of them.
 */
package unnamed;

public final class EmptyTag extends BaseKey {
  public static final EmptyTag INSTANCE = new EmptyTag();

  @Deprecated
  public EmptyTag() {}

  @Override
  public boolean equals(Object other) {
    return this == other || other instanceof EmptyTag;
  }

  @Override
  public int hashCode() {
    return EmptyTag.class.hashCode();
  }
}
