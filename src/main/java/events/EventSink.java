/*
 * Receives objects, either with a plain emit or through a Kotlin suspending call.
 */
package events;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EventSink {
	public void emit(Object element);

    public Object emitAndAwait(Object element, Continuation<? super Unit> completion);
}
