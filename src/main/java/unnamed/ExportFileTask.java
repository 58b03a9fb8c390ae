/*
 * Coroutine body with three behaviours, chosen by kind. Kind 0 passes an inventory list and a Long
 * to the InventoryExporter given as receiver. Kind 1 records a release time in preferences, closes
 * a GATT connection and releases a held wake lock. Kind 2 checks the size and filename of some CSV
 * text, removes exports older than a day, and writes the text into a new random folder under the
 * cache's inventory-exports directory, returning the file. invoke builds a fresh copy through
 * create and runs invokeSuspend on it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;

public final class ExportFileTask extends SuspendLambda implements SuspendFunction2 {
    /**
     * Selects the behaviour in create, invoke and invokeSuspend: 0, 1, or any other value, which
     * acts as the third kind.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    /**
     * Receiver of the body: taken from create's argument for kind 0, fixed at construction for the
     * other kinds.
     */
    public Object owner;

    public ExportFileTask(InventoryList inventoryList, Long l, ContinuationArg continuationArg) {
        super(2, continuationArg);
        this.kind = 0;
        this.arg1 = inventoryList;
        this.arg2 = l;
    }

    public ExportFileTask(Object owner, Object arg1, Object arg2, ContinuationArg continuationArg, int i) {
        super(2, continuationArg);
        this.kind = i;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                ((ExportFileTask) create((ContinuationArg) obj2, (InventoryExporter) obj)).invokeSuspend(unit);
                return unit;
            case 1:
                ((ExportFileTask) create((ContinuationArg) obj2, (CoroutineScope2) obj)).invokeSuspend(unit);
                return unit;
            default:
                return ((ExportFileTask) create((ContinuationArg) obj2, (CoroutineScope2) obj)).invokeSuspend(unit);
        }
    }

    @Override // unnamed.SuspendLambda
    public final ContinuationArg create(ContinuationArg continuationArg, Object obj) {
        switch (this.kind) {
            case 0:
                ExportFileTask exportFileTask = new ExportFileTask((InventoryList) this.arg1, (Long) this.arg2, continuationArg);
                // Only kind 0 takes the receiver passed to create; the other kinds ignore obj and
                // copy this.owner into the new instance.
                exportFileTask.owner = obj;
                return exportFileTask;
            case 1:
                return new ExportFileTask((AdapterInfoLoader) this.owner, (GattConnection) this.arg1, (PowerManager.WakeLock) this.arg2, continuationArg, 1);
            default:
                return new ExportFileTask((ActivityHost) this.owner, (String) this.arg1, (String) this.arg2, continuationArg, 2);
        }
    }

    @Override // unnamed.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        try {
            int i = this.kind;
            Unit unit = Unit.INSTANCE;
            switch (i) {
                case 0:
                    // Rethrows if the resumed value carries a failure, before any work is done.
                    ResultUtils.throwOnFailure(obj);
                    ((InventoryExporter) this.owner).handle((InventoryList) this.arg1, (Long) this.arg2);
                    return unit;
                case 1: {
                    ResultUtils.throwOnFailure(obj);
                    AdapterInfoLoader loader = (AdapterInfoLoader) this.owner;
                    // The release time is stored before the connection is closed; isHeld keeps
                    // release from running on a lock that is not held.
                    long currentTimeMillis = System.currentTimeMillis();
                    ((SharedPreferences) loader.prefs).edit().putLong("releasedAt", currentTimeMillis).apply();
                    ((GattConnection) this.arg1).close();
                    PowerManager.WakeLock lock = (PowerManager.WakeLock) this.arg2;
                    if (lock.isHeld()) {
                        lock.release();
                    }
                    return unit;
                }
                default: {
                    ResultUtils.throwOnFailure(obj);
                    File cacheDir = ((ActivityHost) this.owner).getCacheDir();
                    String fileName = (String) this.arg1;
                    // The size limit applies to the encoded bytes, not to the character count.
                    byte[] bytes = ((String) this.arg2).getBytes(Encodings.DEFAULT);
                    File file = null;
                    // At most 10 MiB of CSV content
                    if (bytes.length <= 10485760) {
                        // Name must be 1 to 100 letters, digits, underscores or hyphens followed
                        // by .csv, so stock_2.csv passes while a.b.csv or any name with a slash
                        // fails.
                        Pattern pattern = Pattern.compile("[A-Za-z0-9_-]{1,100}\\.csv");
                        if (pattern.matcher(fileName).matches()) {
                            File exportsRoot = new File(cacheDir, "inventory-exports");
                            exportsRoot.mkdirs();
                            File[] files = exportsRoot.listFiles();
                            if (files != null) {
                                // Remove exports older than one day
                                ArrayList list = new ArrayList<>();
                                for (File candidate : files) {
                                    // 86400000 ms is 24 × 60 × 60 × 1000; the cutoff is recomputed
                                    // for each candidate.
                                    if (candidate.lastModified() < System.currentTimeMillis() - 86400000L) {
                                        list.add(candidate);
                                    }
                                }
                                int size = list.size();
                                int index = 0;
                                while (index < size) {
                                    Object item = list.get(index);
                                    index++;
                                    File stale = (File) item;
                                    // Each stale entry is walked with FileTreeIterator and every
                                    // visited file deleted; a file that is already gone counts as
                                    // deleted.
                                    FileTree tree = new FileTree(stale);
                                    ComputingIterator walk = new FileTreeIterator(tree);
                                    boolean deleted = true;
                                    while (walk.hasNext()) {
                                        File child = (File) walk.next();
                                        deleted = (child.delete() || !child.exists()) && deleted;
                                    }
                                }
                            }
                            // A random UUID folder per export keeps two exports with the same
                            // filename from overwriting each other.
                            File exportDir = new File(exportsRoot, UUID.randomUUID().toString());
                            exportDir.mkdirs();
                            file = new File(exportDir, fileName);
                            FileOutputStream stream = new FileOutputStream(file);
                            // On a write failure the stream is closed through closeFinally and the
                            // error rethrown; on success it is closed normally.
                            try {
                                stream.write(bytes);
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    StreamUtils.closeFinally(stream, e);
                                }
                            }
                            stream.close();
                        } else {
                            Failures.reject("Invalid CSV filename");
                        }
                    } else {
                        Failures.reject("Inventory export is too large");
                    }
                    // file is set only after both checks have passed and the write has run.
                    return file;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves invokeSuspend unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
