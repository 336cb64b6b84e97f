/*
 * Hands out the entries of Level.VALUES in order, starting at index 0, one per nextElement call.
 */
package unnamed;

import java.util.Enumeration;

public class LevelEnumerator implements Enumeration
{
    public int index;

    public LevelEnumerator()
    {
        this.index = 0;
    }

    public final boolean hasMoreElements()
    {
        if(this.index < Level.VALUES.length)
            return true;
        else return false;
    }

    public final Object nextElement()
    {
        // Calling this after hasMoreElements returns false throws ArrayIndexOutOfBoundsException.
        return Level.VALUES[this.index++];
    }
}
