/*
 * Holds the type and message the server gives for a refused code. They are passed to the app along
 * with the fail reason, and the fixed serial version id keeps serialized copies readable.
 */
package com.batch.android;

import java.io.Serializable;

/**
 * Details the server gives about a refused code.
 */
@Keep
public final class CodeErrorInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String type;

    private String message;

    public CodeErrorInfo(String type, String message)
    {
        this.type = type;
        this.message = message;
    }

    public String getType()
    {
        return type;
    }

    public String getMessage()
    {
        return message;
    }
}
