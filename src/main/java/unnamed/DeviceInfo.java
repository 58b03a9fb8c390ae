/*
 * Message class on MessageLite that describes a device and a session. It holds a repeated list of
 * DeviceEntry items, timestamps, strings, a repeated numeric extras list and three integer type
 * codes. Each scalar setter records presence by setting one bit in bitField0, and each list is
 * replaced by a mutable copy before its first write. dynamicMethod maps the runtime's operation
 * indices to schema info, a new instance, a builder, the shared default instance or a parser
 * created on first use. The static block registers the default instance when the class loads.
 */
package unnamed;

import android.os.Build;

public final class DeviceInfo extends MessageLite {
    /**
     * Created at most once by the double-checked lock in dynamicMethod; volatile so other threads
     * see the fully assigned reference.
     */
    private static volatile ProtoParser PARSER;
    private static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();
    /**
     * Presence bits: 1 timestamp, 2 model, 4 osVersion, 8 manufacturer, 16 platformType, 32
     * packageName, 64 uptime, 128 locale, 256 timezone, 512 startTime, 1024 endTime, 2048
     * connectionType, 4096 networkType.
     */
    private int bitField0;
    private MessageList items = ArrayMessageList.EMPTY;
    private long timestamp;
    private String model = "";
    private String osVersion = "";
    private String manufacturer = "";
    private String packageName = "";
    private long uptime;
    private String locale = "";
    private String timezone = "";
    private long startTime;
    private long endTime;
    private NumberList extras = NumberArrayList.EMPTY;
    private int platformType;
    private int connectionType;
    private int networkType;

    public static DeviceInfoBuilder newBuilder() {
        return (DeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final void addItems(DeviceEntry value) {
        MessageList current = this.items;
        // an immutable list is replaced by a mutable copy of twice its size before writing
        if (!((AbstractMessageList) current).isMutable) {
            int size = current.size();
            this.items = current.mutableCopyWithCapacity(size + size);
        }
        this.items.add(value);
    }

    public final void clearItems() {
        // Puts back the shared ArrayMessageList.EMPTY instance; bitField0 is not touched, since
        // the list has no presence bit.
        items = ArrayMessageList.EMPTY;
    }

    public final void setTimestamp(long value) {
        bitField0 |= 1;
        timestamp = value;
    }

    public final void setModel(String value) {
        // The argument is ignored: the stored model is always Build.MODEL, read at call time.
        String deviceModel = Build.MODEL;
        // getClass() serves only as a null check and throws NullPointerException on null; the
        // other string setters check their argument the same way.
        deviceModel.getClass();
        bitField0 |= 2;
        model = deviceModel;
    }

    public final void setOsVersion(String value) {
        value.getClass();
        bitField0 |= 4;
        osVersion = value;
    }

    public final void setManufacturer(String value) {
        value.getClass();
        bitField0 |= 8;
        manufacturer = value;
    }

    public final void setPackageName(String value) {
        value.getClass();
        bitField0 |= 32;
        packageName = value;
    }

    public final void setUptime(long value) {
        bitField0 |= 64;
        uptime = value;
    }

    public final void setLocale(String value) {
        value.getClass();
        bitField0 |= 128;
        locale = value;
    }

    public final void setTimezone(String value) {
        value.getClass();
        bitField0 |= 256;
        timezone = value;
    }

    public final void setStartTime(long value) {
        bitField0 |= 512;
        startTime = value;
    }

    public final void setEndTime(long value) {
        bitField0 |= 1024;
        endTime = value;
    }

    /**
     * Appends every element of the given list. Before that, a list that is not mutable is replaced
     * by a copy with twice its count as capacity, e.g. count 3 gives capacity 6.
     */
    public final void addExtras(NumberList elements) {
        NumberList current = this.extras;
        if (!((AbstractMessageList) current).isMutable) {
            NumberArrayList array = (NumberArrayList) current;
            int count = array.count;
            this.extras = array.mutableCopyWithCapacity(count + count);
        }
        MessageSupport.addAll(elements, this.extras);
    }

    public final void setPlatformType(int value) {
        // Stores the argument minus one, so an input of 1 is stored as 0.
        platformType = value - 1;
        bitField0 |= 16;
    }

    public final void setConnectionType(int value) {
        // Stores the argument minus two, e.g. 5 is stored as 3.
        connectionType = value - 2;
        bitField0 |= 2048;
    }

    public final void setNetworkType(int value) {
        // The argument is ignored; networkType is always set to 1.
        networkType = 1;
        bitField0 |= 4096;
    }

    @Override
    public final Object dynamicMethod(int method, MessageLite arg) {
        // Index 0 returns the initialization marker 1, 2 schema info, 3 a new message, 4 a
        // builder, 5 the default instance and 6 the parser. Index 1 and any other index reach
        // throw null, which raises NullPointerException.
        int switchParam = MessageOps.toIndex(method);
        if (switchParam == 0) return (byte) 1;
        if (switchParam == 2) {
            Object[] objects = new Object[]{"", "", DeviceEntry.class, "", "", "", "", "", FieldTypes.verifier, "", "", "", "", "", "", "", "", ""};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
        if (switchParam == 3) return new DeviceInfo();
        if (switchParam == 4) return new DeviceInfoBuilder(DEFAULT_INSTANCE);
        if (switchParam == 5) return DEFAULT_INSTANCE;
        if (switchParam != 6) throw null;
        // Double-checked locking: the volatile field is read first, and the class lock is taken
        // and the field rechecked only while it is null, so concurrent callers share one parser.
        ProtoParser parser = PARSER;
        if (parser == null) {
            synchronized (DeviceInfo.class) {
                parser = PARSER;
                if (parser == null) {
                    parser = new DefaultParser(DEFAULT_INSTANCE);
                    PARSER = parser;
                }
            }
        }
        return parser;
    }

    static {
        // Registration runs once when the class loads, after DEFAULT_INSTANCE has been assigned
        // above.
        MessageLite.registerDefaultInstance(DeviceInfo.class, DEFAULT_INSTANCE);
    }
}
