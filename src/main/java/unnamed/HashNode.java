/*
 * A node in a doubly linked chain, keyed by an int and carrying a small counter that can be raised
 * or lowered. find walks only forward from this node, by recursion, and returns the first node
 * with the key or null. setNext and setPrev also set the matching link on the other node, so both
 * directions stay in step.
 */
package unnamed;

public class HashNode
{
    public int key;
    /**
     * Stored as a byte, so increment past 127 wraps to -128 under Java's narrowing arithmetic.
     */
    public byte count;
    public HashNode next;
    public HashNode prev;

    public HashNode(int key)
    {
        this.key = key;
    }

    public final int getCount()
    {
        return this.count;
    }

    public final int increment()
    {
        return ++this.count;
    }

    public final int decrement()
    {
        return --this.count;
    }

    public final HashNode find(int key)
    {
        if(this.key == key)
            return this;
        else
        {
            if(this.next != null)
                return this.next.find(key);
            else return null;
        }
    }


    public final void setNext(HashNode next)
    {
        this.next = next;
// keep the back link of the new next node consistent
        if (next != null)
            next.prev = this;
    }


    public final void setPrev(HashNode prev)
    {
        this.prev = prev;
// keep the forward link of the new previous node consistent
        if (prev != null)
            prev.next = this;
    }


    public final HashNode getNext()
    {
        return this.next;
    }

    public final HashNode getPrev()
    {
        return this.prev;
    }
}
