/*
 * Pairs a Move, which is null for an empty slot, with a hit counter that starts at zero and can be
 * incremented or reset.
 */
package unnamed;

public class MoveSlot
{
    public Move move;
    public int hits;

    public MoveSlot(Move move)
    {
        this.move = move;
        this.hits = 0;
    }


    public MoveSlot()
    {
        this.move = null;
        this.hits = 0;
    }

    public final int getHits()
    {
        return this.hits;
    }

    public final Move getMove()
    {
        return this.move;
    }

    public final void incrementHits()
    {
        this.hits++;
    }

    public final void resetHits()
    {
        this.hits = 0;
    }
}
