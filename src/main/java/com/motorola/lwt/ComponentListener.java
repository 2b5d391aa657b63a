package com.motorola.lwt;

/**
 * Hears the events of components: the source and its event code, whose meaning depends on the
 * source's class.
 */
public interface ComponentListener 
{
    public void processComponentEvent(Object source, int event_type);
}
