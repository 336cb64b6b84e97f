/*
 * Keeps a fixed grid of move slots, with rows addressed from 1 and width slots in each row. record
 * raises a move's hit count when indexOf finds the move in the row. Otherwise it overwrites the
 * slot with the fewest hits and clears every hit count in that row.
 */
package unnamed;

public class MoveTable
{
    public int width;
    public MoveSlot[][] cells;

    public MoveTable(int height, int width)
    {
        this.cells = new MoveSlot[height][width];
        this.width = width;
        for(int row = 0; row < height; row++)
            for(int column = 0; column < width; column++)
                this.cells[row][column] = new MoveSlot();
    }

    /**
     * The row is index-1, so index must be between 1 and the height, or the array access throws;
     * the method returns -1 when no slot holds an equal move.
     */
    public final int indexOf(Move move, int index)
    {
        for(int i = 0; i < this.width; i++)
        {
            Move move2 = this.cells[index-1][i].getMove();
            if((move2 != null) && (move2.equals(move)))
                return i;
        }
        return -1;
    }

    public final void record(Move move, int toCheck)
    {
        int index = this.indexOf(move, toCheck);
        if(index == -1)
        {
            // The new slot starts with zero hits, so it is the first candidate for replacement
            // next time unless it gets hits.
            MoveSlot newNode = new MoveSlot(move);
// replace the slot with the fewest hits
            int min = 10000000;
            int hits;
            for(int i = 0; i < this.width; i++)
            {
                hits = this.cells[toCheck-1][i].getHits();
// reset each node so the largest ones don't survive the whole program execution
                this.cells[toCheck-1][i].resetHits();
                // A strict comparison means the first of several equal minimums is chosen. With
                // hits {3, 1, 1}, index becomes 1.
                if(hits < min)
                {
                    min = hits;
                    index = i;
                }
            }
            this.cells[toCheck-1][index] = newNode;
        }
        else this.cells[toCheck-1][index].incrementHits();
        return;
    }
}
