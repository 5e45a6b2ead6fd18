package unnamed;

/**
 * Signals that an error has occurred while using TTS features.
 */
public final class TtsException extends BaseTtsException {

	/**
	 * Fixed so that serialized instances stay compatible while the class's fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a TtsException with a detail message.
	 *
	 * @param detailMessage the detail message for this exception
	 */
	public TtsException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructs a new {@code TtsException} with the given detail message and
	 * cause.
	 *
	 * @param detailMessage the detail message for this exception
	 * @param throwable The cause of this exception
	 */
	public TtsException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Constructs a TtsException that carries only a cause and no separate detail message.
	 */
	public TtsException(Throwable cause) {
		super(cause);
	}
}
