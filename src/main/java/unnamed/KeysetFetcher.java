/*
 * Function object whose kind selects one of two steps of a keyset load. Kind 0 takes the stored
 * KeysetInfo, fetches a keyset for the provider's type using the stored header's name and version,
 * parses and checks the response, verifies the payload through a file when the status is 4, and
 * builds a KeysetResult. Its failures are logged with a code and returned as
 * KeysetLoader.errorResult values. Any other kind checks that a requested KeysetType is supported
 * and yields 0, or throws. Both steps use the owning loader's logger, provider, context, config
 * and verifier.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

public final class KeysetFetcher implements Transform {
    public final int kind;
    public final KeysetLoader owner;

    public KeysetFetcher(KeysetLoader loader, int kind) {
        this.kind = kind;
        this.owner = loader;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        KeysetLoader loader = this.owner;
        switch (i) {
            case 0:
                KeysetInfo current = (KeysetInfo) obj;
                KeysetHeader header = current.getHeader();
                String name = header.getName();
                String version = header.getVersion();
                KeysetProvider keysetProvider = loader.keysetProvider;
                EventLogger logger = loader.logger;
                TimedEvent logEvent = logger.startEvent(15203);
                DownloadResult result;
                try {
                    logEvent.start();
                    result = KeysetDownloader.download(loader.context, (KeysetType) keysetProvider.getKeyset(), name, version, loader.config);
                } catch (Throwable e) {
                    try {
                        logEvent.fail(e);
                        throw e;
                    } finally {
                        logEvent.finish();
                    }
                }
                int status = result.status;
                logEvent.finish();
                // Status 2 yields errorResult(4) without looking at the body.
                if (status == 2) {
                    logger.logEvent(15208);
                    return KeysetLoader.errorResult(4);
                }
                byte[] body = result.body;
                // A missing or empty body falls through to errorResult(8) below.
                if (body != null && body.length != 0) {
                    KeysetResponse response = null;
                    try {
                        response = KeysetResponse.parseFrom(body, ParseRegistry.empty());
                    } catch (MalformedDataException e) {
                        logger.logError(15205, e);
                        return KeysetLoader.errorResult(9);
                    } catch (NullPointerException unused) {
                        logger.logEvent(15210);
                        return KeysetLoader.errorResult(10);
                    }
                    // A response lacking a header name, a version or a signature logs 15207 and
                    // yields errorResult(11).
                    if (response.getHeader().getName().isEmpty() || response.getHeader().getVersion().isEmpty() || response.getSignature().toByteArray().length == 0) {
                        logger.logEvent(15207);
                    } else {
                        // A result is built only when nothing is stored yet (the info equals the
                        // default instance) or the name or version differs; an identical name and
                        // version logs 15209 and also yields errorResult(11).
                        if (current.equals(KeysetInfo.getDefaultInstance()) || !TextUtils.equals(current.getHeader().getName(), response.getHeader().getName()) || !TextUtils.equals(current.getHeader().getVersion(), response.getHeader().getVersion())) {
                            // Only status 4 needs the payload verified; other statuses skip
                            // straight to building the result.
                            if (status == 4) {
                                byte[] payload = response.getPayload().toByteArray();
                                FileVerifier verifier = loader.fileVerifier;
                                File file = verifier.file;
                                boolean verified = false;
                                try {
                                    // The payload is written to the verifier's file and checked
                                    // from there; a security or I/O error is logged and leaves
                                    // verified false.
                                    FileUtil.reset(file);
                                    FileUtil.write(file, payload);
                                    verified = SignatureChecker.verify(file);
                                } catch (GeneralSecurityException | IOException e2) {
                                    verifier.logger.logError(2027, e2);
                                }
                                // The file is deleted whether or not verification passed; a
                                // SecurityException on delete is ignored.
                                try {
                                    file.delete();
                                } catch (SecurityException unused2) {
                                }
                                if (verified) {
                                    status = 4;
                                } else {
                                    logger.logEvent(15206);
                                    return KeysetLoader.errorResult(12);
                                }
                            }
                            MessageBuilder resultBuilder = KeysetResult.newBuilder();
                            // Maps download status to result status: 3 stays 3, 4 becomes 2, 6
                            // becomes 5, and any other value becomes 1; for example a verified
                            // status 4 gives 2.
                            int resultStatus = status != 2 ? status != 3 ? status != 4 ? status != 6 ? 1 : 5 : 2 : 3 : 4;
                            // Each setter on a builder's instance is preceded by copyOnWrite, so
                            // the builder mutates its own copy rather than a shared message.
                            resultBuilder.copyOnWrite();
                            ((KeysetResult) resultBuilder.instance).setStatus(resultStatus);
                            MessageBuilder infoBuilder = KeysetInfo.newBuilder();
                            KeysetHeader newHeader = response.getHeader();
                            infoBuilder.copyOnWrite();
                            ((KeysetInfo) infoBuilder.instance).setHeader(newHeader);
                            // The new info takes the provider's current keyset type, not the type
                            // in the old info.
                            KeysetType type = (KeysetType) keysetProvider.getKeyset();
                            infoBuilder.copyOnWrite();
                            ((KeysetInfo) infoBuilder.instance).setType(type);
                            KeysetInfo info = (KeysetInfo) infoBuilder.build();
                            resultBuilder.copyOnWrite();
                            ((KeysetResult) resultBuilder.instance).setInfo(info);
                            Bytes payloadBytes = response.getPayload();
                            resultBuilder.copyOnWrite();
                            ((KeysetResult) resultBuilder.instance).setPayload(payloadBytes);
                            Bytes signature = response.getSignature();
                            resultBuilder.copyOnWrite();
                            ((KeysetResult) resultBuilder.instance).setSignature(signature);
                            return (KeysetResult) resultBuilder.build();
                        }
                        logger.logEvent(15209);
                    }
                    return KeysetLoader.errorResult(11);
                }
                logger.logEvent(5010);
                return KeysetLoader.errorResult(8);
            default:
                // Any kind but 0 treats the input as a requested KeysetType; an unsupported one
                // logs 15204 with its name and throws.
                KeysetType requested = (KeysetType) obj;
                if (!KeysetSupport.isSupported(requested)) {
                    loader.logger.logEventWithDetail(15204, requested.name());
                    throw new UnsupportedKeysetException();
                }
                return new Integer(0);
        }
    }
}
