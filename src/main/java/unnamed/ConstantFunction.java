/*
 * Function whose result depends only on kind and ignores context and arguments: kind 0 and unknown
 * kinds give UNDEFINED, 1 and 2 return the function itself, and 3 yields a new NumberValue of 0.0.
 */
package unnamed;

import java.util.List;

public final class ConstantFunction extends BaseFunction {
   public final int kind;

   public ConstantFunction(String name, int kind) {
      super(name);
      this.kind = kind;
   }

   @Override
   public final Expression call(TaggedHolder context, List arguments) {
      Expression result = this;
      switch(this.kind) {
      case 0:
         return Expression.UNDEFINED;
      case 1:
      case 2:
         break;
      case 3:
         result = new NumberValue(0.0);
         break;
      default:
         return Expression.UNDEFINED;
      }

      return result;
   }
}
