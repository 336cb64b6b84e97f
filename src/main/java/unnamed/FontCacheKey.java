/*
 * A value key combining font face, size and color, whose equals and hashCode use the same three
 * fields, so equal keys produce equal hash codes.
 */
package unnamed;

public class FontCacheKey {
    public final FontFace face;
    public final int size;
    public final NamedColor color;

    public FontCacheKey(FontFace face, int size, NamedColor color) {
        this.face = face;
        this.size = size;
        this.color = color;
    }

    /**
     * Compares face by reference and color by its equals method; a null color on the compared key
     * throws NullPointerException.
     */
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof FontCacheKey)) {
            return false;
        } else {
            FontCacheKey compared = (FontCacheKey) object;
            return compared.size == size &&
                    compared.color.equals(color) &&
                    compared.face == face;
        }
    }

    /**
     * Uses the 17/37 combination; for example, size 11 gives 37 * 17 + 11 = 640 before color and
     * face are mixed in. A null color or face throws.
     */
    public final int hashCode() {
        int result = 17;
        result = 37 * result + size;
        result = 37 * result + color.hashCode();
        result = 37 * result + face.hashCode();
        return result;
    }
}
