/*
 * An unbalanced binary search tree of ints, with smaller values to the left and larger values to
 * the right.
 */
package unnamed;

public final class IntTree
{
    public int value;
    public IntTree left;
    public IntTree right;

    public IntTree(int value)
    {
        this.value = value;
    }

    /**
     * Descends by recursion until a free child is found. For example, with root 5 and child 3,
     * adding 4 goes left at 5 and then becomes the right child of 3.
     */
    public final boolean add(int value)
    {
// duplicates are rejected; returns whether the value was added
        if(value < this.value)
        {
            if(this.left == null)
            {
                this.left = new IntTree(value);
                return true;
            }
            else return this.left.add(value);
        }
        else if(value > this.value)
        {
            if(this.right == null)
            {
                this.right = new IntTree(value);
                return true;
            }
            else return this.right.add(value);
        }
        else return false;
    }
}
