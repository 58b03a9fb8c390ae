/*
 * Value object pairing a process id with a uuid string; equality, hashing and text all use both
 * fields. One constructor is for direct creation; the other takes a presence mask and rejects
 * input that lacks either field.
 */
package unnamed;

public final class ProcessData {
    public static final ProcessDataCompanion Companion = new ProcessDataCompanion();

    public final int pid;
    public final String uuid;

    public ProcessData(int pid, String uuid) {
        // Dereferences uuid, so a null uuid fails here with NullPointerException before any field
        // is set.
        uuid.getClass();
        this.pid = pid;
        this.uuid = uuid;
    }

    // Both fields are required: the low two bits of seen1 must be set.
    public ProcessData(int seen1, String uuid, int pid) {
        // seen1 of 7 gives 7 & 3 = 3 and passes; seen1 of 1 gives 1 and fails. If
        // throwMissingFields returns, throw null raises NullPointerException, so the object is
        // never built.
        if (3 != (seen1 & 3)) {
            SerializationHelper.throwMissingFields(seen1, 3, ProcessDataSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.pid = pid;
        this.uuid = uuid;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ProcessData)) {
            return false;
        } else {
            ProcessData that = (ProcessData) other;
            if (this.pid != that.pid) {
                return false;
            } else if (!StringUtils.areEqual(this.uuid, that.uuid)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns pid itself, so pid 2 gives 62 plus the uuid's hash.
        int result = Integer.hashCode(this.pid);
        return result * 31 + this.uuid.hashCode();
    }

    @Override
    public final String toString() {
        return StringFormatter.appendClosing(new StringBuilder("ProcessData(pid=").append(this.pid).append(", uuid="), this.uuid, ')');
    }
}
