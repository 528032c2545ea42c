// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): one part of a message.
package ru.rt.omni_ui.core.model;

/** One part of a chat message, identified by its uuid. */
public class MessageData {
    private String id = "";

    public String getUuid() { return id; }
    public void setUuid(String uuid) { this.id = uuid; }
    /** The same uuid. */
    public String getUUID() { return id; }
}
