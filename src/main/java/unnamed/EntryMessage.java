/*
 * A protobuf-lite style message that holds one map of entries. The static block creates and
 * registers a shared default instance, and the parser is built lazily. parseFrom reads the message
 * from a file stream through the default instance and checks it before returning it. dynamicMethod
 * answers the generic runtime's requests by method id. mutableEntries replaces a map that is not
 * mutable with a copy before handing it out for writes.
 */
package unnamed;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.Map;

public final class EntryMessage extends MessageLite {
    private EntryMap entries = EntryMap.EMPTY;

    public final Map getEntriesMap() {
        // Callers get a read-only view, so changes have to go through mutableEntries.
        return Collections.unmodifiableMap(this.entries);
    }

    public static EntryMessage parseFrom(FileInputStream fis) {
        EntryMessage defaultInstance = DEFAULT_INSTANCE;
        StreamReader reader = new StreamReader(fis);

        ExtensionRegistry defaultRegistry = ExtensionRegistry.DEFAULT;
        int flags = ParseFlags.DEFAULT;
        MessageLite ret = parseFrom(defaultInstance, reader, ExtensionRegistry.EMPTY);
        // The parsed message is checked for initialization before it is cast and returned.
        checkInitialized(ret);
        return (EntryMessage) ret;
    }

    @Override
    public final Object dynamicMethod(int method, MessageLite arg) {
        switch (MessageOps.getMethodId(method)) {
            case 0: {
                // Method id 0 answers with byte 1 for the initialized state.
                byte initialized = 1;
                return initialized;
            }
            // Method id 1 and any unlisted id leave the switch and reach the throw at the end.
            case 1:
            default: {
                break;
            }
            case 2: {
                // Id 2 returns the schema info, built from the default instance and
                // EntryFields.FIELDS.
                Object[] objects = new Object[]{"", EntryFields.FIELDS};
                EntryMessage tmp = EntryMessage.DEFAULT_INSTANCE;
                return new ProtoInfo(tmp, "", objects);
            }
            case 3: {
                EntryMessage instance = new EntryMessage();
                return instance;
            }
            case 4: {
                EntryBuilder tmp = new EntryBuilder(EntryMessage.DEFAULT_INSTANCE);
                return tmp;
            }
            case 5: {
                return EntryMessage.DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked locking: PARSER is volatile, so a thread that sees a non-null
                // value sees a fully built parser, and the lock means only one parser is created.
                Object tmp = PARSER;
                if (tmp == null) {
                    synchronized (EntryMessage.class) {
                        tmp = PARSER;
                        if (tmp == null) {
                            tmp = new DefaultParser(EntryMessage.DEFAULT_INSTANCE);
                            PARSER = (ProtoParser) tmp;
                        }
                    }
                }

                return tmp;
            }
        }

        throw null;
    }

    public static EntryMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getEntryCount() {
        return this.entries.size();
    }

    public final EntryMap mutableEntries() {
        EntryMap tmp = this.entries;
        // Copy on write: a map that is not mutable is copied once and the copy is kept, so later
        // calls return that same mutable map.
        if (!tmp.mutable) {
            this.entries = tmp.copy();
            return this.entries;
        } else {
            return this.entries;
        }
    }

    static {
        // The default instance is created and registered when the class loads, before any parse.
        EntryMessage instance = new EntryMessage();
        DEFAULT_INSTANCE = instance;
        MessageLite.registerDefault(EntryMessage.class, instance);
    }

    private static final EntryMessage DEFAULT_INSTANCE;
    private static volatile ProtoParser PARSER;
}
