/*
 * Carries one event's five text fields from the caller to DataHandler.save, which copies each into
 * its own column and adds the time itself.
 */
package com.elvano.analysis.internal;

/**
 * 一条统计事件
 */
public class InternalInfo
{
    /**
     * Any field may be left null; it is then stored as SQL NULL.
     */
    private String eventId;
    private String eventLabel;
    private String description;
    private String stack;
    private String extra;

    public String getEventId()
    {
        return eventId;
    }

    public void setEventId(String eventId)
    {
        this.eventId = eventId;
    }

    public String getEventLabel()
    {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel)
    {
        this.eventLabel = eventLabel;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getStack()
    {
        return stack;
    }

    public void setStack(String stack)
    {
        this.stack = stack;
    }

    public String getExtra()
    {
        return extra;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }
}
