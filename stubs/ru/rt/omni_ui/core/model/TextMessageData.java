// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): a text part.
package ru.rt.omni_ui.core.model;

/** A text part; type 1 is a plain text message. */
public class TextMessageData extends MessageData {
    private String text = "";
    private int type = 1;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
