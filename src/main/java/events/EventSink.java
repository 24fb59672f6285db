package events;

import app.support.s_2;

import i4.d_2;

public interface EventSink {
	public void emit(Object element);

    /**
     * Unlike emit, this takes a completion argument and returns a result.
     */
    public Object emitAndAwait(Object element, d_2<? super s_2> $completion);
}
