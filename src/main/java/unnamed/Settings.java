/*
 * Keeps named options as strings in a table, reads them from a stream and writes them to one as
 * option=value lines, and converts values to int or boolean on access. Every registered listener
 * is told, synchronously and in the order added, when a setter actually changes a value. load
 * replaces the whole table and notifies no one.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Settings
{
// option name to value, both kept as strings
    public final Hashtable values;
    public final Vector listeners;

    public final void addListener(SettingsListener listener)
    {
        this.listeners.addElement(listener);
    }

    /**
     * Listeners are called on the caller's thread; an exception from one stops the rest from being
     * told.
     */
    public final void notifyListeners(String option, String oldValue, String newValue)
    {
        Enumeration elements = this.listeners.elements();
        while(elements.hasMoreElements())
            ((SettingsListener)elements.nextElement()).onSettingChanged(this, option, oldValue, newValue);
    }

    public final String getString(String option)
    {
        if(option == null) throw new NullPointerException();
        // Returns null for an unknown option rather than throwing.
        return (String)this.values.get(option);
    }

    public final int getInt(String option)
    {
        if(option == null) throw new NullPointerException();
        // A missing option throws IllegalArgumentException; a non-numeric one throws
        // NumberFormatException from parseInt.
        String value = (String)this.values.get(option);
        if(value != null)
            return Integer.parseInt(value);
        else throw new IllegalArgumentException();
    }

    public final boolean getBoolean(String option)
    {
        if(option == null) throw new NullPointerException();
        String value = (String)this.values.get(option);
        if(value != null)
        {
            // Only the exact texts "true" and "false" are accepted, so "TRUE" or "yes" throws.
            if(value.equals((new Boolean(true)).toString()))
                return true;
            else if(value.equals((new Boolean(false)).toString()))
                return false;
            else throw new IllegalArgumentException();
        }
        else throw new IllegalArgumentException();
    }

    public final void setInt(String option, int newValue)
    {
        if(option == null) throw new NullPointerException();
        String newText = String.valueOf(newValue);
        // put returns the previous text, or null for a new option, so the first set of any option
        // always notifies with oldValue null.
        String oldValue = (String)this.values.put(option, newText);
// check if the value has been modified, to notify listeners if or not
        if(!newText.equals(oldValue))
            this.notifyListeners(option, oldValue, newText);
    }

    public final void setBoolean(String option, boolean newValue)
    {
        if(option == null) throw new NullPointerException();
        String newText = String.valueOf(newValue);
        String oldValue = (String)this.values.put(option, newText);
// check if the value has been modified, to notify listeners if or not
        if(!newText.equals(oldValue))
            this.notifyListeners(option, oldValue, newText);
    }

// reads "option=value" lines, skipping comments starting with '#' and malformed lines
    public final void load(InputStream input) throws IOException
    {
        if(input == null) throw new NullPointerException();
        // Clearing first means options absent from the input are dropped rather than kept from
        // before.
        this.values.clear();
        InputStreamReader reader = new InputStreamReader(input);
        String line;
        while(((line = this.readLine(reader)) != null))
        {
            if(line.startsWith("#"))
                continue;
            int index = line.indexOf('=');
            // Lines arrive trimmed, so "a=" and "a = " both end in '=' and are skipped. Splitting
            // at the first '=' lets values contain '=': "a=b=c" gives key a and value "b=c".
            if((index == -1) || (index == 0) || (index == (line.length()-1)))
                continue;
            String option = line.substring(0, index).trim();
            String value = line.substring(index+1, line.length()).trim();
            // A repeated option keeps its last value.
            this.values.put(option, value);
        }
    }

    private final String readLine(InputStreamReader input) throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        boolean foundChars = false;
        int val;
        // A CRLF ends the line at the carriage return, and the following line feed is skipped as a
        // leading break by the next call.
        while(((val = input.read()) != -1))
        {
            char ch = (char)val;
            if((ch == '\n') || (ch == '\r'))
            {
// a line break ends the line once some characters were read; empty lines are skipped
                if(foundChars)
                    break;
            }
            else
            {
                foundChars = true;
                buffer.append(ch);
            }
        }
// if we read anything we return it as the next line, otherwise the input is over
        if(foundChars)
            return buffer.toString().trim();
        else return null;
    }

    public final void save(OutputStream output) throws IOException
    {
        if(output == null) throw new NullPointerException();
        OutputStreamWriter writer = new OutputStreamWriter(output);
        String key;
        String value;
        Enumeration options = this.values.keys();
        while(options.hasMoreElements())
        {
            key = (String)options.nextElement();
            value = ((String)this.values.get(key));
            // Lines come out in the Hashtable's enumeration order, not the order they were loaded.
            writer.write(new StringBuffer().append(key).append("=").append(value).append("\n").toString());
        }
        // The stream is flushed but left open for the caller to close.
        writer.flush();
    }

    public Settings()
    {
        this.values = new Hashtable();
        this.listeners = new Vector();
    }

    /**
     * Multiplies base by itself exp - 1 times, so power(2, 3) = 8; results beyond int range wrap
     * silently.
     */
    public static int power(int base, int exp)
    {
        if(exp == 0) return 1;
        int result = base;
        for(int i = 1; i < exp; ++i)
            result = result * base;
        return result;
    }

    public static boolean isNonNegative(int number)
    {
        if(Math.abs(number) == number)
            return true;
        else return false;
    }
}
