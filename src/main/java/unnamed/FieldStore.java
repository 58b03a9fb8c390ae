/*
 * Stores field values keyed by FieldKey in a SortedFieldMap, which keeps some entries in an
 * indexed array part and the rest in overflow maps. clone, makeImmutable and isInitialized each
 * visit the array part by index and then the overflow entry set. makeImmutable freezes contained
 * mutable messages and wraps the overflow maps, after which the map reports isImmutable. clone
 * rebuilds a mutable copy through setField.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class FieldStore {

    /**
     * Shared empty store that is frozen as soon as it is built.
     */
    public static final FieldStore EMPTY = new FieldStore(0);
    public final SortedFieldMap fields;
    /**
     * Set by makeImmutable; once it is true, later makeImmutable calls return at once.
     */
    public boolean immutable;

    public FieldStore() {
        this.fields = new SortedFieldMap();
    }

    public FieldStore(int ignored) {
        SortedFieldMap fields = new SortedFieldMap();
        this.fields = fields;
        makeImmutable();
        makeImmutable();
    }

    public static int verifyFieldType(FieldKey descriptor, Object value) {
        descriptor.getClass();
        OutputSizes.varintSize(0 << 3);
        if (FieldKind.GROUP == null) {
            EmbeddedMessage message = (EmbeddedMessage) value;
            Charset charset = ProtoCharsets.UTF_8;
        }
        ValueKind kind = ValueKind.INT;
        throw null;
    }

    @Override
    public final FieldStore clone() {
        // The copy starts mutable even when this store is frozen, because it gets a new map.
        FieldStore fieldSet = new FieldStore();
        int count = this.fields.arrayEntryCount;
        for (int index = 0; index < count; index++) {
            SortedEntry arrayEntry = this.fields.arrayEntryAt(index);
            fieldSet.setField((FieldKey) arrayEntry.key, arrayEntry.value);
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.fields.overflowEntrySet()) {
            fieldSet.setField((FieldKey) entry.getKey(), entry.getValue());
        }
        return fieldSet;
    }

    public static boolean isEntryInitialized(Map.Entry entry) {
        ((FieldKey) entry.getKey()).getClass();
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two stores are equal when their field maps are equal; identity short-circuits the
        // comparison.
        if (this != obj) {
            if (!(obj instanceof FieldStore)) {
                return false;
            }

            return this.fields.equals(((FieldStore) obj).fields);
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return this.fields.hashCode();
    }

    public final Iterator iterator() {
        // An empty map yields the shared empty iterator instead of building an entry-set iterator.
        if (this.fields.isEmpty())
            return Collections.emptyIterator();
        else
            return (this.fields.entrySet()).iterator();
    }

    public final void makeImmutable() {
        if (this.immutable) {
            return;
        }

        SortedFieldMap fields = this.fields;
        int count = fields.arrayEntryCount;
        // Only values in the array part are visited here. Each mutable message is frozen through
        // its schema and then marked immutable.
        for (int i = 0; i < count; i = i + 1) {
            Object value = fields.arrayEntryAt(i).value;
            if (value instanceof MutableMessage) {
                MutableMessage message = (MutableMessage) value;
                SchemaRegistry.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
                message.markImmutable();
            }
        }

        // every key is checked before the map is frozen
        if (!fields.isImmutable) {
            // getClass on each key throws NullPointerException if any key is null, before anything
            // is wrapped.
            for (int i = 0; i < fields.arrayEntryCount; i++) {
                ((FieldKey) fields.arrayEntryAt(i).key).getClass();
            }
            Iterator it = fields.overflowEntrySet().iterator();
            while (it.hasNext()) {
                ((FieldKey) ((Map.Entry) it.next()).getKey()).getClass();
            }
        }
        if (!fields.isImmutable) {
            // An empty overflow map is replaced by the shared empty map, otherwise by an
            // unmodifiable view, so puts through these fields fail afterwards.
            fields.overflowEntries = fields.overflowEntries.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fields.overflowEntries);
            fields.descendingOverflowEntries = fields.descendingOverflowEntries.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(fields.descendingOverflowEntries);
            fields.isImmutable = true;
        }
        this.immutable = true;
    }

    public static final int computeEntrySize(Map.Entry entry) {
        FieldKey key = (FieldKey) entry.getKey();
        entry.getValue();
        key.getClass();
        throw null;
    }

    public final void setField(FieldKey descriptor, Object value) {
        descriptor.getClass();
        Charset charset = ProtoCharsets.UTF_8;
        value.getClass();
        FieldKind fieldKind = FieldKind.GROUP;
        ValueKind valueKind = ValueKind.INT;
        throw null;
    }

    public final boolean isInitialized() {
        // Stops at the first uninitialized entry, checking the array part first; a store with no
        // fields counts as initialized.
        for (int i = 0; i < this.fields.arrayEntryCount; i++) {
            if (!isEntryInitialized(this.fields.arrayEntryAt(i)))
                return false;
        }
        Iterator it = this.fields.overflowEntrySet().iterator();
        while (it.hasNext()) {
            if (!isEntryInitialized((Map.Entry) it.next()))
                return false;
        }
        return true;
    }

    public final void verifyEntry(Map.Entry entry) {
        FieldKey key = (FieldKey) entry.getKey();
        entry.getValue();
        key.getClass();
        throw null;
    }
}
