package unnamed;

/** An immutable tuple holding a color name and its RGB value. */

public final class NamedColor {

    /** Color's symbolic name. */
    public final String name;

    /** RGB color value. */
    public final int rgb;


    /** Creates a <code>NamedColor</code> with the specified name and value.
    */

    public NamedColor(String name, int rgb) {
        this.name = name;
        this.rgb = rgb;
    }

    /** Returns this color's symbolic name.
      * @return this color's name
    */

    public final String toString() { 
        return name; 
    }

    /** Returns this color's RGB value.
      * @return this color's RGB value
    */

    public final int getRgb() { 
        return rgb; 
    }


    /** Standard <code>Object</code> equality test.
      *
      * @param o another object
      * @return <code>true</code> if <code>o</code> is a <code>NamedColor</code>
      *         whose RGB value and name is exactly equal to this color's
    */

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NamedColor)) {
            return false;
        }
        NamedColor that = (NamedColor)o;

        // This isn't fool-proof, but it's simple
        return ((that.rgb == this.rgb) && that.name.equals (name));
    }


    /** Sensible computation of the hash code for a <code>NamedColor</code> */

    public final int hashCode()
    {
        int code = 17;

        code = (code * 37) + rgb;
        code = (code * 37) + name.hashCode();

        return code;
    }


    /** This color should look white */
    public static final NamedColor WHITE = new NamedColor("white", 0xFFFFFF);

    // Palette entries that are created but never referenced
    static {
        new NamedColor("green", 0x71FF71);
        new NamedColor("buttongreen", 0x33FF00);
    }

    /** This color should look yellow */
    public static final NamedColor YELLOW = new NamedColor("yellow", 0xFFFF00);

    /** This color should look blue */
    public static final NamedColor BLUE = new NamedColor("blue", 0xB191FF);

    /** This color should look blue */
    public static final NamedColor DARK_BLUE = new NamedColor("darkblue", 0x6218AB);
    
    /** This color should look black */
    public static final NamedColor BLACK = new NamedColor("black", 0x000000);

    static {
        new NamedColor("red", 0xFF0000);
        new NamedColor("meangreen", 0xCCFF00);
        new NamedColor("orange", 0xFF9933);
        new NamedColor("hotpink", 0xFF00FF);
        new NamedColor("lightpink", 0xFF66FF);
        new NamedColor("lightyellow", 0xFFFF99);
    }

    public static final NamedColor LIGHT_BLUE = new NamedColor("lightblue", 0xCEB9FF);

    static {
        new NamedColor("purple", 0x5B00E6);
    }

    public static final NamedColor DARK_PURPLE = new NamedColor("darkpurple", 0x990033);

    public static final NamedColor LIGHT_PURPLE = new NamedColor("lightpurple", 0xFF719F);
}
