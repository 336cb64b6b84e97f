/*
 * Defines five fixed search levels, each holding a time limit, a maximum depth and a quiescence
 * depth. Their display names are filled in later from settings by loadNames.
 */
package unnamed;

import java.util.Enumeration;

public class Level
{
    public static final Level LEVEL_1 = new Level(20, 1, 1);
    public static final Level LEVEL_2 = new Level(40, 1, 8);
    public static final Level LEVEL_3 = new Level(100, 2, 7);
    public static final Level LEVEL_4 = new Level(300, 3, 7);
    public static final Level LEVEL_5 = new Level(300, 4, 10);
    public static final Level[] VALUES = { LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5 };
    /**
     * Raised by the private constructor, so it reaches 5 once the class has built its five levels.
     */
    public static int instanceCount;
    public final int timeLimit;
    public final int maxDepth;
    public final int quiescenceDepth;
    public String name;

    private Level(int timeLimit, int maxDepth, int quiescenceDepth)
    {
// counts created levels
        Level.instanceCount++;
        this.timeLimit = timeLimit;
        this.maxDepth = maxDepth;
        this.quiescenceDepth = quiescenceDepth;
    }

    public final int getMaxDepth()
    {
        return this.maxDepth;
    }

    public final int getQuiescenceDepth()
    {
        return this.quiescenceDepth;
    }

    public final int getTimeLimit()
    {
        return this.timeLimit;
    }

    public final String toString()
    {
        // Null until loadNames has run.
        return this.name;
    }

    public static Enumeration elements()
    {
        return new LevelEnumerator();
    }

    public static void loadNames(Settings settings)
    {
        for(int i = 0; i < VALUES.length; i++)
        {
            // Index i reads the key "level" + (i + 1), so VALUES[0] takes "level1"; a missing key
            // leaves the name null.
            VALUES[i].name = settings.getString("level" + (i + 1));
        }
    }
}
