// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): one chat row.
package ru.rt.omni_ui.models;

import java.util.Objects;
import ru.rt.omni_ui.core.model.Agent;
import ru.rt.omni_ui.core.model.MessageData;

/**
 * One row of the chat list. Types: 0 client text, 1 client file, 2 client picture, 3 client date,
 * 4 agent text, 5 agent file, 6 agent picture, 7 agent date, 8 agent info.
 */
public class MessageDisplay {
    public static final int CLIENT_TEXT = 0, CLIENT_FILE = 1, CLIENT_IMAGE = 2, CLIENT_DATE = 3,
            AGENT_TEXT = 4, AGENT_FILE = 5, AGENT_IMAGE = 6, AGENT_DATE = 7, AGENT_INFO = 8;

    private final int type;
    private final MessageData data;
    private final long time;
    private final Agent agent;
    private final Number id;
    private boolean sendingError;
    private boolean sended;

    public MessageDisplay(int type, MessageData data, long time, Agent agent, Number id) {
        this.type = type;
        this.data = data;
        this.time = time;
        this.agent = agent == null ? new Agent() : agent;
        this.id = id;
    }

    public int getType() { return type; }
    public MessageData getData() { return data; }
    public String getUuid() { return data == null ? null : data.getUUID(); }
    public long getTime() { return time; }
    public Agent getAgent() { return agent; }
    public Number getId() { return id; }
    public boolean isSendingError() { return sendingError; }
    public void setSendingError(boolean sendingError) { this.sendingError = sendingError; }
    public boolean isSended() { return sended; }
    public void setSended(boolean sended) { this.sended = sended; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageDisplay)) return false;
        MessageDisplay other = (MessageDisplay) o;
        // A message's row is known by its uuid: the server's confirmation carries the server's time, the row shown
        // on sending the app's own (0), and the adapter must take the one for the other (moved, marked sent).
        if (hasUuid() || other.hasUuid()) return type == other.type && Objects.equals(getUuid(), other.getUuid());
        return type == other.type && time == other.time;
    }

    private boolean hasUuid() { return getUuid() != null && !getUuid().isEmpty(); }

    @Override
    public int hashCode() { return hasUuid() ? Objects.hash(type, getUuid()) : Objects.hash(type, time); }
}
