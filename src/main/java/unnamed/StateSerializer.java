package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public final class StateSerializer
{
    public final Board game;
    public final Piece[] pieceTypes;

    public StateSerializer(Board game)
    {
        if(game == null) throw new NullPointerException();
        this.game = game;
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
        boolean turn = datIn.readBoolean();
        byte counter0 = datIn.readByte();
        byte counter1 = datIn.readByte();
        boolean queenable0 = datIn.readBoolean();
        boolean queenable1 = datIn.readBoolean();
        long historyIdentifier = datIn.readLong();
        int turnNumber = datIn.readInt();
        Piece[] squares = new Piece[64];
        byte location;
// while there are squares to read
        while((location = datIn.readByte()) != 100)
        {
            byte pieceId = datIn.readByte();
            squares[location] = this.pieceTypes[pieceId];
        }
// load it into the game
        this.game.setState(turnNumber, turn, squares, queenable0, queenable1, counter0, counter1, historyIdentifier);
    }

    public final void save(OutputStream out, int moveNumber, boolean turn, Piece[] squarePieces, boolean queenable0, boolean queenable1, int counter0, int counter1, long historyIdentifier) throws IOException
    {
        if((out == null) || (squarePieces == null)) throw new NullPointerException();
        DataOutputStream outData = new DataOutputStream(out);
// The first byte is the turn and the next ones the counters
        outData.writeBoolean(turn);
        outData.writeByte(counter0);
        outData.writeByte(counter1);
        outData.writeBoolean(queenable0);
        outData.writeBoolean(queenable1);
        outData.writeLong(historyIdentifier);
        outData.writeInt(moveNumber);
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
        outData.flush();
    }
}
