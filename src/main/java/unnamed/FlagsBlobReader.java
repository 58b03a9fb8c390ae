/*
 * Reads a versioned blob holding a ZipMeta message and a deflated Flags message from a CodedInput.
 * The payload is inflated either as a stream under a length limit or from a byte array read in one
 * go. parse returns a reader pairing both, and EMPTY pairs empty flags with default metadata.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class FlagsBlobReader {
   public static final FlagsBlobReader EMPTY = new FlagsBlobReader(Flags.EMPTY, ZipMeta.getDefault());
   public final Flags flags;
   public final ZipMeta zipMeta;

   public FlagsBlobReader(Flags flags, ZipMeta zipMeta) {
      flags.getClass();
      this.flags = flags;
      this.zipMeta = zipMeta;
   }

   public static FlagsBlobReader parse(CodedInput input, boolean streamed) throws IOException {
      int version = input.readTag();
      if (version <= 1) {
         input.readTag();
         // pushLimit bounds the ZipMeta parse to its length prefix, and popLimit restores the
         // outer limit.
         int metaLimit = input.pushLimit(input.readSize());
         ExtensionRegistry defaultRegistry = ExtensionRegistry.DEFAULT;
         int defaultLimit = CodedLimits.DEFAULT_LIMIT;
         ZipMeta zipMeta = ZipMeta.parseFrom(input, ExtensionRegistry.EMPTY);
         input.popLimit(metaLimit);
         InflaterResource resource = new InflaterResource();
         Inflater inflater = (Inflater) resource.inflater;
         Flags flags;
         try {
            if (streamed) {
               int blobLimit = input.pushLimit(input.readSize());
               int remaining = input.bytesUntilLimit();
               // A negative remaining count means no limit and gives a 4096-byte buffer; otherwise
               // the buffer is capped at the bytes left, so 100 remaining gives 100.
               int bufferSize = remaining < 0 ? 4096 : Math.min(remaining, 4096);
               try {
                  flags = Flags.parseFrom(CodedInput.readAll(new InflaterInputStream(new InflateSource(resource, input), inflater, bufferSize), 4096));
               } finally {
                  inflater.reset();
               }

               // The inflated stream must end exactly at the blob's limit.
               if (input.bytesUntilLimit() != 0) {
                  throw new InvalidFormatException("Unexpected bytes remaining after FlagsBlob parsing.");
               }

               input.popLimit(blobLimit);
            } else {
               inflater.setInput(input.readBytes());
               try {
                  flags = Flags.parseFrom(CodedInput.readAll(new InflateSource(resource), 4096));
               } finally {
                  inflater.reset();
               }
            }
         } catch (Throwable error) {
            // On failure the inflater resource is still closed, and any close error is attached as
            // suppressed so the original error propagates.
            try {
               resource.close();
            } catch (Throwable closeError) {
               error.addSuppressed(closeError);
            }

            throw error;
         }

         resource.close();
         return new FlagsBlobReader(flags, zipMeta);
      }

      int length = String.valueOf(version).length();
      // Capacity 44 covers the two fixed fragments (21 and 23 characters) plus the version's
      // digits; version 2 gives "Unsupported version: 2. Current version is: 1".
      Errors.fail(StringBuilders.concat(new StringBuilder(length + 44), "Unsupported version: ", version, ". Current version is: 1"));
      return null;
   }
}
