/*
 * Tests Settings read from and written as ISO-8859-1 key=value text, with typed getters and
 * setters and change listeners. The read helper loads a string into a fresh Settings object and is
 * used by every test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

public class SettingsTest {
  static Settings read(String text) throws Exception {
    Settings settings = new Settings();
    settings.load(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
    return settings;
  }

  @Test
  public void loadSkipsCommentsAndMalformedLinesAndSaveReadsBack() throws Exception {
    // Of these lines only level and sound should survive: the comment, the blank line, the line
    // with no equals sign, the empty key and the empty value are dropped, and the spaces and
    // carriage return around 3 are trimmed.
    Settings settings = read("# level=9\n\nlevel = 3\r\nnoequals\n=5\nempty=\nsound=true\n");
    assertEquals(3, settings.getInt("level"));
    assertEquals(2, settings.values.size());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    settings.save(out);
    assertEquals(settings.values, read(out.toString("ISO-8859-1")).values);
  }

  @Test
  public void listenersHearChangesOnly() throws Exception {
    Settings settings = read("level=2\nsound=true\n");
    final Vector heard = new Vector();
    settings.addListener(new SettingsListener() {
      public void onSettingChanged(Settings s, String key, String oldValue, String value) {
        heard.addElement(key + ":" + oldValue + ">" + value);
      }
    });
    // Both calls set the values already held, so no listener call is expected for them.
    settings.setInt("level", 2);
    settings.setBoolean("sound", true);
    settings.setInt("level", 4);
    settings.setBoolean("sound", false);
    // options not there before are set and heard too
    settings.setInt("boardcolor", 2);
    settings.setBoolean("playercolor", false);
    assertEquals("[level:2>4, sound:true>false, boardcolor:null>2, playercolor:null>false]", heard.toString());
    assertFalse(settings.getBoolean("playercolor"));
  }

  @Test
  public void badOrMissingValuesAreRefused() throws Exception {
    Settings settings = read("sound=yes\nlevel=two\n");
    try {
      settings.getBoolean("sound");
      fail();
    } catch (IllegalArgumentException e) {
    }
    try {
      settings.getInt("level");
      fail();
    } catch (NumberFormatException e) {
    }
    // Like yes for a boolean and two for a number, a key that is not there at all is refused with
    // an exception.
    try {
      settings.getBoolean("missing");
      fail();
    } catch (IllegalArgumentException e) {
    }
  }
}
