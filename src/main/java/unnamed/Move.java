package unnamed;

public class Move
{
    public int file;
    public int rank;
    public int priority;
    public int aux;
    public boolean flag;
    public int depth;

    public Move(int file, int rank, Piece piece, boolean flag, int aux, int priority)
    {
        this.depth = 0;
        this.flag = false;
        this.file = file;
        this.rank = rank;
        this.piece = piece;
        this.aux = aux;
        this.flag = flag;
        this.priority = priority;
    }

    public Move(int file, int rank, Piece piece, Piece captured, int priority)
    {


        this.file = file;
        this.rank = rank;
        this.piece = piece;
        this.captured = captured;
        this.priority = priority;
    }

    public Move(int file, int rank, Piece piece, int priority)
    {


        this.file = file;
        this.rank = rank;
        this.piece = piece;
        this.priority = priority;
    }

    public Move(int file, int rank)
    {
        this.file = file;
        this.rank = rank;
        this.priority = -10000;
    }

    public final int getFile()
    {
        return file;
    }

    public final int getRank()
    {
        return rank;
    }

    public Piece piece;

    public final Piece getPiece()
    {
        return piece;
    }

    public Piece captured;

    public final int getAux()
    {
        return this.aux;
    }

    public final Piece getCaptured()
    {
        return captured;
    }

    public final void setPriority(int value)
    {
        this.priority = value;
    }

    public final int getPriority()
    {
        return this.priority;
    }

    public final boolean isFlag()
    {
        return this.flag;
    }

    public final int getDepth()
    {
        return this.depth;
    }

    public final void setDepth(int depth)
    {
        this.depth = depth;
    }

    // moves are equal when file, rank and captured piece match
    public final boolean equals(Object obj)
    {
        if(!(obj instanceof Move))
            return false;
        Move move = ((Move) obj);
        if((move.file == file) &&
                (move.rank == rank) &&
                (move.captured == captured))
            return true;
        else return false;
    }
}
