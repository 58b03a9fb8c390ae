/*
 * IOException that carries an integer code. The constructors mirror IOException's message and
 * cause forms, and the no-argument one fixes the code at 2008.
 */
package unnamed;

import java.io.IOException;

public class ConfigException extends IOException {
   public final int code;

   public ConfigException(String message, int code) {
      super(message);
      this.code = code;
   }

   public ConfigException(String message, Exception cause, int code) {
      super(message, cause);
      this.code = code;
   }

   public ConfigException(int code, Exception cause) {
      super(cause);
      this.code = code;
   }

   public ConfigException() {
      this.code = 2008;
   }
}
