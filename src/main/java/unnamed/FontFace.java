/*
 * Defines a closed set of named font faces that can only be created through the private
 * constructor; toString returns the stored name.
 */
package unnamed;

public class FontFace {
    public static final FontFace ARIAL = new FontFace("arial");
    public static final FontFace IMPACT;
    public final String name;

    static {
        new FontFace("arialnarrow");
        new FontFace("arialbold");
        new FontFace("fette");
        IMPACT = new FontFace("impact");
    }

    private FontFace(String name) {
        this.name = name;
    }

    public final String toString() {
        return name;
    }
}
