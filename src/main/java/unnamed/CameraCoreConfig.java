/*
 * Declares camera config keys, each with an id string, a value type and a null default, plus a
 * default check on the session processor option.
 */
package unnamed;

public interface CameraCoreConfig extends ConfigBase {
   ConfigKey USE_CASE_CONFIG_FACTORY = new ConfigKey("camerax.core.camera.useCaseConfigFactory", ResponseResolver.class, (Object)null);
   ConfigKey USE_CASE_COMBINATION_RULE = new ConfigKey("camerax.core.camera.useCaseCombinationRequiredRule", Integer.class, (Object)null);
   ConfigKey SESSION_PROCESSOR = new ConfigKey("camerax.core.camera.SessionProcessor", SessionProcessor.class, (Object)null);
   ConfigKey IS_POSTVIEW_SUPPORTED = new ConfigKey("camerax.core.camera.isPostviewSupported", Boolean.class, (Object)null);
   ConfigKey IS_CAPTURE_PROGRESS_SUPPORTED = new ConfigKey("camerax.core.camera.isCaptureProcessProgressSupported", Boolean.class, (Object)null);

   /**
    * Calls Logger3.fail whenever SESSION_PROCESSOR resolves to a non-null value, with null passed
    * as the fallback.
    */
   default void checkSessionProcessor() {
      if (this.retrieveOption(SESSION_PROCESSOR, (Object)null) != null) {
         Logger3.fail();
      }
   }
}
