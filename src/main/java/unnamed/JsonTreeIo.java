/*
 * Reads and writes a whole JSON tree through the JSON_ELEMENT type adapter, wrapping reader
 * failures in unchecked exceptions.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class JsonTreeIo {
  public static BaseKey readTree(JsonReader in) {
    // Stays true until the reader has seen a first token.
    boolean isEmpty = true;
    try {
      in.peek();
      isEmpty = false;
      return TypeAdapters.JSON_ELEMENT.read(in);
    } catch (EOFException e) {
      // End of input before any token yields EmptyTag.INSTANCE. End of input after the first token
      // means a truncated document, and the error is rethrown.
      if (!isEmpty) {
        throw new TtsException(e);
      }
      return EmptyTag.INSTANCE;
    } catch (MalformedJsonException e) {
      throw new TtsException(e);
    } catch (IOException e) {
      throw new JsonIoException(e);
    } catch (NumberFormatException e) {
      throw new TtsException(e);
    }
  }

  public static void writeTree(BaseKey tree, JsonWriter out) throws IOException {
    TypeAdapters.JSON_ELEMENT.write(out, tree);
  }
}
