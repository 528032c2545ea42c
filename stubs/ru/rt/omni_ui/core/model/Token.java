// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): the chat session token.
package ru.rt.omni_ui.core.model;

/** The token the chat server gives a client session. */
public class Token {
    private String value = "";

    public Token() {}
    public Token(String value) { this.value = value; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
