// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): a chat operator.
package ru.rt.omni_ui.core.model;

/** A chat operator: name, group and photo file name on the chat server's file storage. */
public class Agent {
    private String agentName = "";
    private String groupName = "";
    private String agentPhoto = "";

    public Agent() {}

    public Agent(String agentName, String groupName, String agentPhoto) {
        this.agentName = agentName;
        this.groupName = groupName;
        this.agentPhoto = agentPhoto;
    }

    public String getAgentName() { return agentName; }
    public void setAgentName(String agentName) { this.agentName = agentName; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getAgentPhoto() { return agentPhoto; }
    public void setAgentPhoto(String agentPhoto) { this.agentPhoto = agentPhoto; }
}
