// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): one part of a message.
package ru.rt.omni_ui.core.model;

/** One part of a chat message, identified by its uuid. */
public class MessageData {
    public String uuid = "";

    public String getUUID() { return uuid; }
}
