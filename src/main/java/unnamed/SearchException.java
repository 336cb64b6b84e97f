/*
 * A checked exception whose message lists five integers, each with a short label.
 */
package unnamed;

public class SearchException extends Exception
{
    public SearchException(int a, int b, int c, int j, int lsc)
    {
        super("ad: " + a + ", val: " + b + ", hc: " + c + ", hlv: " + j + ", hl: " + lsc);
    }
}
