/*
 * Copies byte streams in 4096-byte chunks and exposes the platform separators; copy delegates to
 * copyLarge, and neither method closes the streams.
 */
package org.apache.io.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.commons.io.output.StringBuilderWriter;

public class StreamUtils {

    /**
     * The system file separator character.
     */
    public static final char SEPARATOR = File.separatorChar;
   /**
     * The system line separator string.
     */
    public static final String LINE_SEPARATOR;

    static {
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter bufix = new PrintWriter(buf);
        bufix.println();
        // Captures whatever newline PrintWriter emits, which is the platform line separator.
        LINE_SEPARATOR = buf.toString();
        bufix.close();
    }

    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // All bytes are already written at this point; for example, 3,000,000,000 copied bytes
        // still return -1.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }


    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        return copyLarge(input, output, buffer);
    }


    public static long copyLarge(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;
        // read may fill only part of the buffer, so only n bytes are written and counted.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
