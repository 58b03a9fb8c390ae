package unnamed;

import java.util.Set;

public abstract class ProtoDescriptor {
   public abstract void collect(Writer writer, Set set);

   public abstract int size(Writer writer);
}
