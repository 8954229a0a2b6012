package com.quadaria.label.driver.impl.channel.protocol.contract;

public abstract class IteratorState implements Protocol, Iterator
{
    /**
     * Starts true, so a new state reads as ready until setReady(false) is called.
     */
    private boolean isReady = true;
    private int position = -1;
    /**
     * Holds whatever setValue last stored, and is null until the first call.
     */
    private Object value;

    /**
     * Declared here rather than in the Kotlin interfaces so that Kotlin subclasses override them as
     * getCommandId() etc. while callers read them as properties (protocol.headerLength).
     */
    public abstract int getCommandId();

    /**
     * 0 marks a read, 1 a write (TaskManager picks beginRead or beginWrite by it).
     */
    public abstract int getResponseLength();

    public abstract int getHeaderLength();

    public abstract boolean isDone();

    public final Object getValue()
    {
        return value;
    }

    public final boolean isReady()
    {
        return isReady;
    }

    public final void setValue(Object value)
    {
        this.value = value;
    }

    public final void setReady(boolean ready)
    {
        isReady = ready;
    }
}
