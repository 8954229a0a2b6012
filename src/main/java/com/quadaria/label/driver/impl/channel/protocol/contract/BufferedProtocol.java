/*
 * Adds byte-size arithmetic to an address protocol: subclasses supply the column and row counts,
 * and each count is multiplied by getBufferSize() to get its byte span.
 */
package com.quadaria.label.driver.impl.channel.protocol.contract;

public abstract class BufferedProtocol extends BufferedProtocol2 implements AddressProtocol
{
    public BufferedProtocol(int bufferSize)
    {
        super(bufferSize);
    }

    @Override
    public abstract int getColumns();

    @Override
    public int getColumnsBytes()
    {
        return getColumns() * getBufferSize();
    }

    @Override
    public abstract int getRows();

    @Override
    public final int getRowsBytes()
    {
        return getRows() * getBufferSize();
    }

    @Override
    public final int getMaxBufferSize()
    {
        // This is 8 * 1024 * 1024 = 8,388,608 bytes, fixed for every subclass.
        return 8 * (1024 * 1024);
    }
}
