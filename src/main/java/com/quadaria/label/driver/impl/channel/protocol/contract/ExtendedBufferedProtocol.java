/*
 * Adds no behavior of its own and only passes the buffer size up to BufferedProtocol.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract;

public abstract class ExtendedBufferedProtocol extends BufferedProtocol
{
    public ExtendedBufferedProtocol(int bufferSize)
    {
        super(bufferSize);
    }
}
