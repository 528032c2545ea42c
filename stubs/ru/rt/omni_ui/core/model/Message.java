// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): a chat message.
package ru.rt.omni_ui.core.model;

import java.util.ArrayList;
import java.util.List;

/** A chat message: time (epoch ms), sender (agentId 0 is the client) and its parts. */
public class Message {
    private long id;
    private long time;
    private long agentId;
    private Agent agent;
    private List<MessageData> data = new ArrayList<>();

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getAgentId() { return agentId; }
    public void setAgentId(long agentId) { this.agentId = agentId; }
    public Agent getAgent() { return agent; }
    public void setAgent(Agent agent) { this.agent = agent; }
    public List<MessageData> getData() { return data; }
    public void setData(List<MessageData> data) { this.data = data; }
}
