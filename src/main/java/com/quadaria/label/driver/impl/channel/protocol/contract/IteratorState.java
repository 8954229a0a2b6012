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
