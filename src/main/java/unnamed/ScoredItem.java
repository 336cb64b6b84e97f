/*
 * Holds a Move together with an integer score given at construction.
 */
package unnamed;

public class ScoredItem
{

    public int score;

    public Move item;

    public ScoredItem(Move item, int score)
    {
        this.item = item;
        this.score = score;
    }

    public final int getScore()
    {
        return this.score;
    }

    public final Move getItem()
    {
        return this.item;
    }
}
