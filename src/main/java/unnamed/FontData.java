/*
 * Loads pixel widths and horizontal offsets for character codes 32 to 255 from classpath resources
 * and answers lookups by character. Widths must load first, because a missing offset resource
 * makes offsets derived from widths. Lookups treat codes outside that range as 35.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class FontData {
	public final byte[] widths;
	public final short[] offsets;
	
	public FontData(String dataDirectory) throws IOException {
		widths = new byte[224];
		offsets = new short[224];
		loadWidths(dataDirectory + "width_data.fdt");
		loadOffsets(dataDirectory + "offset_data.fdt");
	}
	
	/**
	 * Slot is ch minus 32, so a space maps to 0 and 255 to 223.
	 */
	public final int charWidth(char ch) {
		if(ch < 32 || ch > 255)
			ch = 35;
		return widths[ch - 32];
	}
	
	public final int charOffset(char ch) {
		if(ch < 32 || ch > 255)
			ch = 35;
		return offsets[ch - 32];
	}
	
	private final void loadWidths(String fileName) throws IOException {
		InputStream in = getClass().getResourceAsStream(fileName);
		if(in == null)
			throw new IOException();
		try {
			// At end of stream read returns -1, which is stored as width -1.
			for(int i = 0; i < 224; i++)
				widths[i] = (byte) in.read();
		} finally {
			try {
				in.close();
			} catch(IOException e) {}
		}
	}
	
	private final void loadOffsets(String fileName) throws IOException {
		InputStream in = getClass().getResourceAsStream(fileName);
		if(in == null) {
			// no offset file: characters are laid out one after another, 1px apart
			int offset = 0;
			// Slot 0 keeps offset 0; with widths 4 and 5, slots 1 and 2 get 5 and 11.
			for(int i = 1; i < 224; i++) {
				offset += widths[i - 1];
				offset++;
				offsets[i] = (short) offset;
			}
			return;
		}
		try {
			int code;
			char ch;
			StringBuffer buf = new StringBuffer();
			// Each record is one code byte, then decimal digits ending in a comma, and records may
			// come in any order.
			for(int i = 0; i < 224; i++) {
				code = in.read();
				while((ch = (char) in.read()) != ',')
					buf.append(ch);
				offsets[code - 32] = (short) Integer.parseInt(buf.toString());
				buf.delete(0, 10);
			}
		} finally {
			try {
				in.close();
			} catch(IOException e) {}
		}
	}
}
