/*
 * Single-method interface through which an implementer supplies its e50 source.
 */
package unnamed;

public interface SourceProvider {
  e50 getSource();
}
