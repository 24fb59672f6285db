/*
 * Starts coroutine continuations in cancellable mode. Each start method takes or builds a
 * continuation, intercepts it with the dispatcher and resumes it with Unit through
 * DispatchedContinuationKt. If anything throws while starting, the throwable goes to the
 * completion continuation as a failed Result and is then rethrown unchecked to the caller.
 * startReceiverCancellableDefault chooses the onCancellation handler from a mask and then
 * delegates.
 */
package app.coroutine;

import continuation.Continuation;

import functions.Callback1;
import functions.SuspendFunction2;

import intrinsics.CoroutineSuspend;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import support.Result;
import app.support.ResultHandler;
import app.support.Unit;

public final class CancellableKt {
    public static final void startUnitCancellable(Continuation<? super Unit> continuation, Continuation<?> completion) {
        try {
            // The continuation already exists, so it only needs wrapping by the dispatcher from
            // its context before it is resumed with Unit.
            Continuation intercept = CoroutineSuspend.intercepted(continuation);
            Unit unit = Unit.INSTANCE;
            Result.Companion companion = Result.INSTANCE;
            DispatchedContinuationKt.resumeCancellableWith$default(intercept, Result.create(unit), null, 2, null);
        } catch (Throwable exception) {
            resumeWithException(completion, exception);
        }
    }

    public static final <T> void startLambdaCancellable(Callback1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
        try {
            // createUnintercepted binds block to completion but does not intercept, so intercepted
            // is still applied before the first resume goes through the dispatcher.
            Continuation created = CoroutineSuspend.createUnintercepted(block, completion);
            Unit unit = Unit.INSTANCE;
            Result.Companion companion = Result.INSTANCE;
            DispatchedContinuationKt.resumeCancellableWith$default(CoroutineSuspend.intercepted(created), Result.create(unit), null, 2, null);
        } catch (Throwable exception) {
            resumeWithException(completion, exception);
        }
    }

    public static final <R, T> void startReceiverCancellable(SuspendFunction2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Callback1<? super Throwable, Unit> onCancellation) {
        try {
            Continuation created = CoroutineSuspend.createUninterceptedWithReceiver(block, receiver, completion);
            Unit unit = Unit.INSTANCE;
            Result.Companion companion = Result.INSTANCE;
            // Unlike the two methods above, this passes the caller's onCancellation handler, which
            // may be null, straight to resumeCancellableWith.
            DispatchedContinuationKt.resumeCancellableWith(CoroutineSuspend.intercepted(created), Result.create(unit), onCancellation);
        } catch (Throwable exception) {
            resumeWithException(completion, exception);
        }
    }

    // Bit 4 of the mask selects the default (null) onCancellation handler.
    public static void startReceiverCancellableDefault(SuspendFunction2 block, Object receiver, Continuation continuation, Callback1 onCancellation, int mask, Object marker) {
        Callback1 handler;
        if ((mask & 4) != 0) {
            handler = null;
        } else {
            handler = onCancellation;
        }
        startReceiverCancellable(block, receiver, continuation, handler);
    }

    /**
     * completion is resumed with the failure first, so whoever waits on it is notified, and the
     * same throwable then leaves this method. It never returns normally.
     */
    private static final void resumeWithException(Continuation<?> continuation, Throwable exception) {
        Result.Companion companion = Result.INSTANCE;
        continuation.resumeWith(Result.create(ResultHandler.createFailure(exception)));
        throw rethrow(exception);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so the original throwable propagates unchanged
        // whether it is checked or not. The RuntimeException return type only lets callers write
        // throw rethrow(e).
        throw (E) thrown;
    }
}
