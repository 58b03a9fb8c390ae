/*
 * Records a vehicle's drives over an OBD link and writes them as JSON lines and events to a sink.
 * monitorDrive takes a full snapshot and, if the engine is not yet running, waits for it to start.
 * It then calls runSession repeatedly, each call returning the snapshot that opens the next drive,
 * or null to stop. Each session writes a start record, polls the command list once a minute, and
 * writes an end record. The mutable commands list is shared state: monitorDrive sets it from the
 * vehicle, and runSession and waitForEngineStart both poll it.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.UUID

class ObdDriveLogger(
    private val adapter: LinkSession,
    private val delayer: Delayer,
) {
    /** Commands polled while a drive is tracked and while waiting for the engine to start. */
    var commands: List<String> = defaultCommands

    companion object {
        val defaultCommands = listOf("0100", "0101", "010C", "010D", "012F", "01A6", "03", "07", "ATRV")

        // Exchanges of the starting snapshot that are carried over when the end snapshot is replaced
        // by the last valid one.
        val allowedCommands: Set<String> = setOf(
            "ATZ", "STI", "STDI", "ATDPN", "ATDP",
            "0902","0900","0120","0140","0160","0180","01A0",
            "22F802","22F800","22F420","22F440","22F460","22F480","22F4A0",
        )

        /**
         * Null driveId, vin or reply values are written as JSON null instead of being left out, so
         * every record carries the same keys.
         */
        private fun buildDriveJson(drive: Vehicle, id: String, driveId: String?, kind: String, log: Snapshot): JSONObject =
            JSONObject()
                .put("id", id).put("driveId", driveId ?: JSONObject.NULL)
                .put("vin", drive.vin ?: JSONObject.NULL).put("adapterId", drive.adapterId)
                .put("kind", kind).put("at", log.at).put("durationMs", log.durationMs)
                .put("exchanges", JSONArray().apply {
                    log.exchanges.forEach { put(JSONObject().put("command", it.command).put("reply", it.reply ?: JSONObject.NULL)) }
                })

        private fun emitDriveEnd(drive: Vehicle, driveId: String, log: Snapshot, sink: DriveSink) {
            sink.writeLine(buildDriveJson(drive, "$driveId:end", driveId, "end", log))
            // The end record is always written before the ENDED event.
            sink.emit(DriveEvent(log.at, DriveEventType.ENDED))
        }

        // Uses the last valid snapshot, preceded by the allowed exchanges of the starting one.
        private fun filterExchanges(log: Snapshot, lastGood: Snapshot?): Snapshot {
            // With no valid snapshot, or when the start snapshot was itself the last valid one,
            // the start snapshot is returned unchanged.
            if (lastGood == null || lastGood === log) return log
            val filtered = log.exchanges.filter { it.command in allowedCommands }
            // For example, start exchanges ATZ, 010C, 0902 and a lastGood holding 010D give ATZ,
            // 0902, 010D, with lastGood's time and duration.
            return Snapshot(lastGood.at, filtered + lastGood.exchanges, lastGood.durationMs)
        }
    }

    suspend fun runSession(drive: Vehicle, log: Snapshot, sink: DriveSink): Snapshot? {
        val driveId = UUID.randomUUID().toString()
        sink.writeLine(buildDriveJson(drive, "$driveId:start", driveId, "start", log))
        sink.emit(DriveEvent(log.at, DriveEventType.DRIVE))

        var counter = 0
        var restartCounter = 0
        var lastGood = if (log.isValid()) log else null   // most recent valid snapshot
        var latest = log
        var connected = true
        var ended = false

        try {
            // Polling stops after two consecutive OFF readings, after four readings in a row that
            // are not RUNNING, or once 14,400,000 ms (4 h) have passed since the start snapshot.
            while (counter < 2 && restartCounter < 4 && WallClock.now() - log.at < 4 * 3600 * 1000) {
                delayer.delay(60_000)
                val result = queryCommands(commands)
                if (result == null) {
                    connected = false
                    break
                }
                // Trace: OFF, unknown, OFF, unknown gives restartCounter 1, 2, 3, 4, so the loop
                // ends even though counter never reaches 2.
                when (result.engineState()) {
                    EngineState.RUNNING -> { counter = 0; restartCounter = 0 }
                    EngineState.OFF -> { counter++; restartCounter++ }
                    else -> { restartCounter++; counter = 0 }
                }
                latest = result
                if (result.isValid()) lastGood = result
            }
            var finalSnapshot: Snapshot? = null
            // A final full query is made only when the link held and the last poll reported the
            // engine off. Otherwise the end record is built by filterExchanges.
            if (connected && latest.engineState() == EngineState.OFF) {
                finalSnapshot = queryAll(drive)?.takeIf { it.isValid() }
            }
            // ended is set before the end record is written, so a throw from emitDriveEnd does not
            // lead to a second end record in the catch.
            ended = true
            emitDriveEnd(drive, driveId, finalSnapshot ?: filterExchanges(log, lastGood), sink)
        } catch (e: Throwable) {
            // An end record is still written for any throwable, including cancellation, before it
            // is rethrown, unless the try has already begun writing it.
            if (!ended) emitDriveEnd(drive, driveId, filterExchanges(log, lastGood), sink)
            throw e
        }

        if (!connected) return null
        // queryUntil is 0, so every wake checks only the voltage. The wait gives up 600,000 ms (10
        // min) from now.
        val restarted = waitForEngineStart(Long.MAX_VALUE, 0L, WallClock.now() + 600_000L) ?: return null
        // Whatever is returned here becomes the start snapshot of the next session in
        // monitorDrive's loop.
        return queryAll(drive)?.takeIf { it.isValid() } ?: restarted
    }

    /**
     * Each command gets a 2000 ms timeout. Unlike queryAll, any IOException discards every reply
     * received so far.
     */
    suspend fun queryCommands(commands: List<String>): Snapshot? {
        val startTime = WallClock.now()
        val exchanges = try {
            commands.map { command ->
                CommandExchange(command, adapter.sendCommand(command, 2000))
            }
        } catch (e: IOException) {
            return null
        }
        return Snapshot(startTime, exchanges, WallClock.now() - startTime)
    }

    suspend fun queryAll(drive: Vehicle): Snapshot? {
        val startTime = WallClock.now()
        val exchanges = ArrayList<CommandExchange>(drive.probes.size)
        try {
            // mapTo fills the preallocated list in place, so the replies received before an
            // exception stay in it.
            drive.probes.mapTo(exchanges) { probe ->
                CommandExchange(probe.command, adapter.sendCommand(probe.command, probe.timeoutMs))
            }
        } catch (e: IOException) {
            // Replies read before the failure are still reported.
            if (exchanges.isEmpty()) return null
        }
        return Snapshot(startTime, exchanges, WallClock.now() - startTime)
    }

    suspend fun monitorDrive(drive: Vehicle, sink: DriveSink) {
        commands = drive.pollCommands
        val first = queryAll(drive) ?: return
        // If the engine is not running, timed queries begin 1 min after the first snapshot and
        // continue until 3 min after it. The wait gives up at 10 min.
        var current: Snapshot? = if (first.engineState() == EngineState.RUNNING) first else null
        if (current == null) {
            val at = first.at
            val started = waitForEngineStart(at + 60_000L, at + 180_000L, at + 600_000L)
            if (started == null) {
                if (first.isValid()) {
                    // A parked record is written only for a valid snapshot, but the PARKED event
                    // is emitted in either case.
                    sink.writeLine(buildDriveJson(drive, "${UUID.randomUUID()}:parked", null, "parked", first))
                }
                sink.emit(DriveEvent(first.at, DriveEventType.PARKED))
                return
            }
            // A valid full snapshot is preferred. If there is none, the poll that showed the
            // engine running is used.
            current = queryAll(drive)?.takeIf { it.isValid() } ?: started
        }
        while (current != null) {
            current = runSession(drive, current, sink)
        }
    }

    /**
     * Polls every 15 s until [deadline]. Between [firstQueryAt] and [queryUntil] the full command set is
     * queried once a minute; otherwise only when the battery voltage reaches 13.3 V.
     */
    suspend fun waitForEngineStart(firstQueryAt: Long, queryUntil: Long, deadline: Long): Snapshot? {
        var thresholdTime = firstQueryAt
        while (WallClock.now() < deadline) {
            delayer.delay(15_000)
            val now = WallClock.now()
            val shouldQuery: Boolean
            // Example: with firstQueryAt 60 s and queryUntil 180 s, a wake at 75 s queries and
            // moves the threshold to 135 s. The wakes at 90 s to 120 s then check voltage only.
            if (now < queryUntil && now >= thresholdTime) {
                thresholdTime = now + 60_000L
                shouldQuery = true
            } else {
                // A link failure while waiting returns null, the same result as reaching the
                // deadline.
                val result = queryCommands(listOf("ATRV")) ?: return null
                // A voltage that cannot be parsed counts as below the threshold.
                shouldQuery = ObdParser.parseVoltage(result.reply("ATRV"))?.let { it >= 13.3 } == true
            }
            if (shouldQuery) {
                val result = queryCommands(commands) ?: return null
                if (result.engineState() == EngineState.RUNNING) return result
            }
        }
        return null
    }
}
