package unnamed;

import java.io.IOException;

/**
 * An IOException that may be thrown when
 * a Font load fails.
 */
public class FontException extends IOException {
	public FontException() {
	}

	public FontException(String str) {
		super(str);
	}
}
