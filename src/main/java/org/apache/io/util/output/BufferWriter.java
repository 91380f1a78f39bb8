package org.apache.io.util.output;

import java.io.StringWriter;

/**
 * A Writer that keeps what is written in memory; toString() returns it.
 */
public class BufferWriter extends StringWriter {

    public BufferWriter(int initialSize) {
        super(initialSize);
    }
}
