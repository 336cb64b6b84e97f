/*
 * Maps int keys to HashNode chains over a fixed number of buckets picked by the absolute remainder
 * of the key. getOrAdd returns the node for a key and creates one at the head of its bucket when
 * the key is absent. remove unlinks a node, and clear drops every bucket.
 */
package unnamed;

public class IntHashTable
{
    public HashNode[] buckets;
    public int bucketCount;

    public IntHashTable(int capacity)
    {
        this.bucketCount = capacity;
        this.buckets = new HashNode[capacity];
    }

    public final HashNode getOrAdd(int key)
    {
        // Math.abs keeps negative keys in range: key -7 with 5 buckets gives -7 % 5 = -2, so index
        // 2. A capacity of 0 makes this throw ArithmeticException.
        int index = Math.abs(key % this.bucketCount);
        HashNode node = this.buckets[index];
        if(node == null)
        {
            node = new HashNode(key);
            this.buckets[index] = node;
        }
        else
        {
            HashNode existing = node.find(key);
            if(existing == null)
            {
// new nodes go to the head of the bucket
                HashNode first = new HashNode(key);
                node.setPrev(first);
                this.buckets[index] = first;
                node = first;
            }
            else
                node = existing;
        }
        return node;
    }

    public final void clear()
    {
// the old nodes are left to the garbage collector
        this.buckets = new HashNode[this.bucketCount];
    }

    public final void remove(int key)
    {
        int index = Math.abs(key % this.bucketCount);
        HashNode firstNode = this.buckets[index];
        if(firstNode == null)
            return;
        HashNode node = firstNode.find(key);
        if(node == null)
        {
            return;
        }
        HashNode nextNode = node.getNext();
        HashNode prevNode = node.getPrev();
        // The head is also referenced from the bucket array, so the array must be updated rather
        // than just a neighbour relinked.
        if(node == firstNode)
// removing the head of the bucket
            if(nextNode == null)
// if there isn't a sequence of nodes
                this.buckets[index] = null;
            else
            {
                this.buckets[index] = nextNode;
                nextNode.setPrev(null);
            }
        else
            prevNode.setNext(nextNode);
    }
}
