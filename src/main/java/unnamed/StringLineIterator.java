/*
 * Yields the lines of a string one at a time, splitting on \r, \n or a \r\n pair and leaving
 * separators out. hasNext scans ahead and caches the line end and separator length, with state 1
 * meaning a line is ready and 2 meaning finished. next consumes the cached line and moves position
 * past its separator.
 */
package unnamed;

import java.util.Iterator;

public final class StringLineIterator implements Iterator, ReadOnlyMarker {

    public final String text;
    public int position;
    public int state;
    public int lineEnd;
    public int separatorLength;

    public StringLineIterator(String text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        int current = this.state;
        if (current == 1) {
            return true;
        }
        if (current != 0) {
            return false;
        }
        // a separator length of -1 means the last line was already returned
        int previousSeparator = this.separatorLength;
        if (previousSeparator < 0) {
            this.state = 2;
            return false;
        }
        String str = this.text;
        int length = str.length();
        int end = str.length();
        int start = this.position;
        int foundEnd = length;
        // Stays -1 when the scan reaches the end of the text, so the line runs to the text's end.
        int separator = -1;
        int index = start;
        while (true) {
            if (index >= end) {
                break;
            }
            char ch = str.charAt(index);
            if (ch == '\r' || ch == '\n') {
                separator = 1;
                if (ch == '\r' && index + 1 < str.length() && str.charAt(index + 1) == '\n') {
                    separator = 2;
                }
                foundEnd = index;
                break;
            } else {
                index++;
            }
        }
        this.state = 1;
        this.separatorLength = separator;
        this.lineEnd = foundEnd;
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = 0;
            int end = this.lineEnd;
            int start = this.position;
            // For "a\r\nb" the first call returns "a" and moves position to 3, then "b" follows. A
            // trailing separator, or an empty text, yields one final empty line.
            this.position = end + this.separatorLength;
            return this.text.subSequence(start, end).toString();
        }
        Unreachable.fail();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
