/*
 * Writer that collects characters into a line buffer and clears the buffer at each newline, flush
 * and close.
 */
package com.welnerix.paperback;

import java.io.Writer;

final class LineBufferWriter extends Writer {
    private StringBuilder buffer = new StringBuilder();

    @Override
    public final void close() {
        this.flushLine();
    }

    private void flushLine() {
        if (this.buffer.length() > 0) {
            this.buffer.toString();
            this.buffer.delete(0, this.buffer.length());
        }
    }

    @Override
    public final void flush() {
        this.flushLine();
    }

    @Override
    public final void write(char[] cbuf, int off, int len) {
        // Newlines are never appended: each one ends the current line, and the characters after it
        // start a fresh buffer.
        for (int i = 0; i < len; ++i) {
            char c = cbuf[off + i];
            if (c == '\n') {
                this.flushLine();
                continue;
            }
            this.buffer.append(c);
        }
    }
}
