// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): the chat state.
package ru.rt.omni_ui.core.model;

/** Whether an operator is online. */
public class State {
    private boolean online;

    public State() {}
    public State(boolean online) { this.online = online; }

    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
}
