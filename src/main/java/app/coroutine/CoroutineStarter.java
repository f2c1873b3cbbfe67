/*
 * Starts Kotlin coroutines by intercepting them with their context's dispatcher and resuming them
 * with Unit in cancellable mode. The first two methods build the coroutine from a suspend block,
 * one of them binding a receiver, and the third starts a continuation that already exists. If
 * creating or dispatching throws, resumeWithException reports the throwable to the completion as a
 * failed Result and then rethrows it, so both the awaiting continuation and the caller see the
 * failure.
 */
package app.coroutine;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineStarter {
   public static final <R, T> void startCoroutineWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
      try {
         // createCoroutineUnintercepted only builds the coroutine without running it; intercepted
         // wraps it so the resume below goes through the context's dispatcher.
         Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
         Result.Companion companion = Result.Companion;
         // Starts the coroutine by resuming it with Unit through its dispatcher; onCancellation
         // may be null.
         // Result is an inline class: on the JVM a successful Result is the bare value itself.
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
      } catch (Throwable e) {
         // Any throwable from building, intercepting or the first resume ends up here.
         resumeWithException(completion, e);
      }

   }

   public static void startCoroutineWithReceiver$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object unused) {
      // When mask has bit value 4 set, null replaces onCancellation; for example mask 4 passes
      // null and mask 0 passes the argument through.
      CoroutineStarter.startCoroutineWithReceiver(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
   }

   public static final <T> void startCoroutineCancellable(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
         Result.Companion companion = Result.Companion;
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   public static final void startUnitCoroutine(Continuation<? super Unit> continuation, Continuation<?> completion) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(continuation);
         Result.Companion companion = Result.Companion;
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   private static final void resumeWithException(Continuation<?> completion, Throwable e) {
      Result.Companion companion = Result.Companion;
      completion.resumeWith(ResultKt.createFailure(e));
      // The throwable is rethrown only after the completion has been resumed with it, so the
      // caller does not see it as handled.
      throw sneakyThrow(e);
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Erasure makes this cast unchecked, so checked throwables pass through; the
      // RuntimeException return type only lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
