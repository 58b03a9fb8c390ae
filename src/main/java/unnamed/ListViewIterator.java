/*
 * A read-only ListIterator over an ImmutableList2, starting at a given index. The list size is
 * read once at construction and bounds both directions. next returns the element at the cursor and
 * then advances, while previous steps back first and then returns, so the two share one cursor.
 * add and set throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class ListViewIterator extends AbstractCursor implements ListIterator {
    public int cursor;
    public final int size;
    public final ImmutableList2 list;
    public ListViewIterator(ImmutableList2 list, int index) {
        super(1);
        int listSize = list.size();
        // The index may equal the size, which puts the cursor past the last element: with 3
        // elements and index 3, hasNext is false and previous returns element 2.
        if (index >= 0 && index <= listSize) {
            this.size = listSize;
            this.cursor = index;
            this.list = list;
        } else {
            Logger3.fail(Messages.badPosition(index, "index", listSize));
            throw null;
        }
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    public final Object getElement(int index) {
        return this.list.get(index);
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            return this.getElement(this.cursor++);
        } else {
            // An exhausted iteration is passed to Unreachable.noSuchElement, and the null return
            // is reached only if that call returns.
            Unreachable.noSuchElement();
            return null;
        }
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            return this.getElement(--this.cursor);
        } else {
            Unreachable.noSuchElement();
            return null;
        }
    }

    @Override
    public final int previousIndex() {
        // Returns -1 when the cursor is at the start, as ListIterator requires.
        return this.cursor - 1;
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
