/*
 * Value pair of manufacturer and model, with equality and hashing based on both fields.
 */
package unnamed;

public final class DeviceModel {
   public final String manufacturer;
   public final String model;

   public DeviceModel(String manufacturer, String model) {
      this.manufacturer = manufacturer;
      this.model = model;
   }

   /**
    * Equal when it is the same instance or when both fields match by String.equals. A null field
    * throws NullPointerException here and in hashCode.
    */
   public boolean equals(Object other) {
      boolean cmpResult;
      if(this != other) {
         if(other instanceof DeviceModel) {
            DeviceModel deviceModel = (DeviceModel)other;
            if(this.manufacturer.equals(deviceModel.manufacturer) && this.model.equals(deviceModel.model)) {
               cmpResult = true;
            } else {
               cmpResult = false;
            }
         } else {
            cmpResult = false;
         }
      } else {
         cmpResult = true;
      }

      return cmpResult;
   }

   public int hashCode() {
      // The manufacturer hash times 31 plus the model hash, so swapping the two strings usually
      // changes the result.
      return this.manufacturer.hashCode() * 31 + this.model.hashCode();
   }

   public String toString() {
      // Prints under the label DeviceInfo, not under the class name.
      return StringFormatter.finish((new StringBuilder("DeviceInfo(manufacturer=")).append(this.manufacturer).append(", model="), this.model, ')');
   }
}
