/*
 * Performs a waiter queue's atomic field updates through sun.misc.Unsafe. The static block obtains
 * an Unsafe instance, records the memory offsets of three Sync fields and two Waiter fields, and
 * publishes UNSAFE only after all five lookups succeed. The poll methods spin, swapping the head
 * or tail for an EMPTY sentinel, while the CAS methods and the plain setters write by offset.
 */
package unnamed;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeQueueAccess extends QueueBase {
   public static long tailOffset;
   public static long stateOffset;
   public static long headOffset;
   public static long threadOffset;
   public static long nextOffset;
   public static Unsafe UNSAFE;

   static {
      initialization: {
         Unsafe unsafe;
         try {
            // A SecurityException here leads to a privileged lookup, and failing that to the field
            // scan.
            unsafe = Unsafe.getUnsafe();
         } catch (SecurityException securityException) {
            try {
               Object[] arguments = {new UnsafeLookupAction(0)};
               try {
                  unsafe = (Unsafe) Class.forName("java.security.AccessController")
                        .getMethod("doPrivileged", PrivilegedExceptionAction.class).invoke(null, arguments);
               } catch (Exception privilegedException) {
                  // Falls back to scanning the static fields of Unsafe.
                  unsafe = getUnsafe();
               }
            } catch (Exception exception) {
               // If every lookup fails, the block exits with UNSAFE null and all offsets 0.
               Unreachable.log("Could not initialize intrinsics", exception);
               break initialization;
            }
         }

         try {
            tailOffset = unsafe.objectFieldOffset(Sync.class.getDeclaredField(""));
            stateOffset = unsafe.objectFieldOffset(Sync.class.getDeclaredField(""));
            headOffset = unsafe.objectFieldOffset(Sync.class.getDeclaredField(""));
            threadOffset = unsafe.objectFieldOffset(Waiter.class.getDeclaredField(""));
            nextOffset = unsafe.objectFieldOffset(Waiter.class.getDeclaredField(""));
            UNSAFE = unsafe;
         } catch (NoSuchFieldException exception) {
            Logger3.report(exception);
         }
      }
   }

   /**
    * Returns the value of the first static field of Unsafe that holds an Unsafe instance;
    * NoSuchFieldError signals that none does.
    */
   public static Unsafe getUnsafe() throws IllegalAccessException {
      for(Field field : Unsafe.class.getDeclaredFields()) {
         field.setAccessible(true);
         Object value = field.get(null);
         if (Unsafe.class.isInstance(value)) {
            return Unsafe.class.cast(value);
         }
      }

      throw new NoSuchFieldError("the Unsafe");
   }

   @Override
   public final Node pollHead(Queue queue) {
      Node empty = Node.EMPTY;

      Node head;
      // Loops until head is already EMPTY or a CAS swaps it to EMPTY, rereading head after a lost
      // race; returns the prior head, or EMPTY if nothing was queued.
      do {
         head = queue.head;
      } while(empty != head && !this.casHead(queue, head, empty));

      return head;
   }

   @Override
   public final Waiter pollTail(Queue queue) {
      Waiter empty = Waiter.EMPTY;

      Waiter tail;
      // Same loop for the tail, returning the detached waiter or EMPTY.
      do {
         tail = queue.tail;
      } while(empty != tail && !this.casTail(queue, tail, empty));

      return tail;
   }

   @Override
   public final void setNext(Waiter waiter, Waiter next) {
      // putObject is a plain store without volatile semantics.
      UNSAFE.putObject(waiter, nextOffset, next);
   }

   @Override
   public final void setThread(Waiter waiter, Thread thread) {
      UNSAFE.putObject(waiter, threadOffset, thread);
   }

   @Override
   public final boolean casHead(Queue queue, Node expected, Node update) {
      // Each CAS method delegates to Atomics.compareAndSwap with its recorded offset.
      return Atomics.compareAndSwap(UNSAFE, queue, headOffset, expected, update);
   }

   @Override
   public final boolean casState(Sync sync, Object expected, Object update) {
      return Atomics.compareAndSwap(UNSAFE, sync, stateOffset, expected, update);
   }

   @Override
   public final boolean casTail(Sync sync, Waiter expected, Waiter update) {
      return Atomics.compareAndSwap(UNSAFE, sync, tailOffset, expected, update);
   }
}
