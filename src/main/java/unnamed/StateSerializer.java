package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Layout: turn, castling bytes, castled flags, en passant long, material int, then (square, piece)
 * byte pairs ended by 100.
 */
public final class StateSerializer
{
    public final Board board;
    public final Piece[] pieceTypes;

    public StateSerializer(Board board)
    {
        if(board == null) throw new NullPointerException();
        this.board = board;
// map bytes to external piece types to their actual object instances
        this.pieceTypes = new Piece[12];
        Enumeration piecesEnum = Piece.elements();
        Piece piece;
        while(piecesEnum.hasMoreElements())
        {
            piece = ((Piece)piecesEnum.nextElement());
            this.pieceTypes[piece.getIndex()] = piece;
        }
    }

    public final void load(InputStream in) throws IOException
    {
        if(in == null) throw new NullPointerException();
        DataInputStream datIn = new DataInputStream(in);
// We read the state from the provided stream
        boolean whiteTurn = datIn.readBoolean();
        byte whiteCastling = datIn.readByte();
        byte blackCastling = datIn.readByte();
        boolean whiteCastled = datIn.readBoolean();
        boolean blackCastled = datIn.readBoolean();
        long enPassant = datIn.readLong();
        int material = datIn.readInt();
        Piece[] squares = new Piece[64];
        byte location;
// while there are squares to read
        while((location = datIn.readByte()) != 100)
        {
            byte pieceId = datIn.readByte();
            // Squares never listed stay null, meaning empty.
            squares[location] = this.pieceTypes[pieceId];
        }
// load it into the board
        this.board.setState(material, whiteTurn, squares, whiteCastled, blackCastled, whiteCastling, blackCastling, enPassant);
    }

    public final void save(OutputStream out, int material, boolean whiteTurn, Piece[] squarePieces, boolean whiteCastled, boolean blackCastled, int whiteCastling, int blackCastling, long enPassant) throws IOException
    {
        if((out == null) || (squarePieces == null)) throw new NullPointerException();
        DataOutputStream outData = new DataOutputStream(out);
// The first byte is the whiteTurn and the next ones the counters
        outData.writeBoolean(whiteTurn);
        // Only the low 8 bits are written, and load reads them back as a signed byte. Castling
        // values must stay within -128 to 127 to survive a round trip.
        outData.writeByte(whiteCastling);
        outData.writeByte(blackCastling);
        outData.writeBoolean(whiteCastled);
        outData.writeBoolean(blackCastled);
        outData.writeLong(enPassant);
        outData.writeInt(material);
// navigate through each square of the board
        for(int i = 0; i < 64; ++i)
// only occupied squares are written
            if(squarePieces[i] != null)
            {
// write the square number (byte)
                outData.writeByte(i);
// and then the piece type
                outData.writeByte(squarePieces[i].getIndex());
            }
// 100 marks the end of the squares
        outData.writeByte(100);
        // Flushes but leaves the caller's stream open.
        outData.flush();
    }
}
