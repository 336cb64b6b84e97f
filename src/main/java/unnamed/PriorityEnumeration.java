package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Hands out the given moves highest priority first, using a max-heap.
 */
public final class PriorityEnumeration implements Enumeration
{
// uses heap sort to sort moves based on priority from buffered moves
    public Vector items;
    public MoveTable table;
    public Move[] heap;
    public int size;
    public int depth;

// moves already recorded in the table for this depth get the top priority
    private final void prioritizeCached()
    {
        Move move;
        for(int i = 0; i < this.size; i++)
        {
            move = (Move)this.items.elementAt(i);
            this.heap[i] = move;
            if(this.table.indexOf(move, this.depth) != -1)
                move.setPriority(10000);
        }
    }

    // using 1-based indices all around to better represent values in the formula
    private final void buildHeap()
    {
        // Starts at size/2, the last index that has a child, and works back to the root.
        for(int i = size/2; i >= 1; --i)
            this.siftDown(i);
    }

    /**
     * i is 1-based. Children are 2i and 2i+1, stored at heap[2i-1] and heap[2i]. For i = 1 that is
     * heap[1] and heap[2].
     */
    private final void siftDown(int i)
    {
        int left = 2*i;
        int right = left+1;
        int largest = i;
        if((left <= this.size) && (this.heap[left-1].getPriority() > this.heap[i-1].getPriority()))
            largest = left;
        if((right <= this.size) && (this.heap[right-1].getPriority() > this.heap[largest-1].getPriority()))
            largest = right;
        if(largest != i)
        {
            Move temp = this.heap[i-1];
            this.heap[i-1] = this.heap[largest-1];
            this.heap[largest-1] = temp;
            this.siftDown(largest);
        }
    }

    public PriorityEnumeration(Vector moves, MoveTable table, int depth)
    {
        this.items = moves;
        this.table = table;
        this.depth = depth;
        this.size = items.size();
        this.heap = new Move[this.size];
        this.prioritizeCached();
        this.buildHeap();
    }

    public final boolean hasMoreElements()
    {
        return (this.size >= 1);
    }

    /**
     * Call only while hasMoreElements() is true. Otherwise an index below 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final Object nextElement()
    {
// take the root and move the last element up
        Move element = this.heap[0];
        // With one element left this copies it onto itself, and size then drops to 0.
        this.heap[0] = this.heap[this.size-1];
        this.size--;
        this.siftDown(1);
        return element;
    }
}
