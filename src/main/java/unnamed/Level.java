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
    public static int instanceCount;
    public final int score;
    public final int rank;
    public final int speed;
    public String name;

    private Level(int score, int rank, int speed)
    {
// counts created levels
        Level.instanceCount++;
        this.score = score;
        this.rank = rank;
        this.speed = speed;
    }

    public final int getRank()
    {
        return this.rank;
    }

    public final int getSpeed()
    {
        return this.speed;
    }

    public final int getScore()
    {
        return this.score;
    }

    public final String toString()
    {
        return this.name;
    }

    public static Enumeration elements()
    {
        return new LevelEnumerator();
    }

    public static void loadNames(Settings settings)
    {
        int index;
        for(int i = 0; i < VALUES.length; i++)
        {
            index = (i+1);
            VALUES[i].name = settings.getString("level" + index);
        }
    }
}
