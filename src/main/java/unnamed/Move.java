/*
 * Holds one move between two square numbers, with the captured piece, promotion piece, en passant
 * flag, castling rights lost on each side and an ordering priority. The priority enumeration sorts
 * moves on that priority and raises it to 10000 for moves found in the move table.
 */
package unnamed;

public class Move
{
    public int from;
    public int to;
    public int priority;
    public int castlingLost;
    public boolean enPassant;
    public int opponentCastlingLost;

    public Move(int from, int to, Piece captured, boolean enPassant, int castlingLost, int priority)
    {
        this.opponentCastlingLost = 0;
        this.from = from;
        this.to = to;
        this.captured = captured;
        this.castlingLost = castlingLost;
        this.enPassant = enPassant;
        this.priority = priority;
    }

    /**
     * castlingLost, opponentCastlingLost and enPassant stay at their defaults of 0 and false.
     */
    public Move(int from, int to, Piece captured, Piece promotion, int priority)
    {


        this.from = from;
        this.to = to;
        this.captured = captured;
        this.promotion = promotion;
        this.priority = priority;
    }

    public Move(int from, int to, Piece captured, int priority)
    {


        this.from = from;
        this.to = to;
        this.captured = captured;
        this.priority = priority;
    }

    /**
     * Fields not set here keep their Java defaults: no capture or promotion, castling loss 0 and
     * not en passant. The priority of -10000 ranks such moves below any move with a higher
     * priority when sorted.
     */
    public Move(int from, int to)
    {
        this.from = from;
        this.to = to;
        this.priority = -10000;
    }

    public final int getFrom()
    {
        return from;
    }

    public final int getTo()
    {
        return to;
    }

    public Piece captured;

    public final Piece getCaptured()
    {
        return captured;
    }

    public Piece promotion;

    public final int getCastlingLost()
    {
        return this.castlingLost;
    }

    public final Piece getPromotion()
    {
        return promotion;
    }

    public final void setPriority(int value)
    {
        this.priority = value;
    }

    public final int getPriority()
    {
        return this.priority;
    }

    public final boolean isEnPassant()
    {
        return this.enPassant;
    }

    public final int getOpponentCastlingLost()
    {
        return this.opponentCastlingLost;
    }

    public final void setOpponentCastlingLost(int opponentCastlingLost)
    {
        this.opponentCastlingLost = opponentCastlingLost;
    }

    // moves are equal when from, to and promotion piece match
    public final boolean equals(Object obj)
    {
        if(!(obj instanceof Move))
            return false;
        Move move = ((Move) obj);
        // Promotion is compared by reference, and the captured piece and priority are ignored, so
        // two moves that differ only in priority are equal.
        if((move.from == from) &&
                (move.to == to) &&
                (move.promotion == promotion))
            return true;
        else return false;
    }
}
