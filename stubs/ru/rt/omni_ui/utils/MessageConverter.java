// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): messages to chat rows.
package ru.rt.omni_ui.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import ru.rt.omni_ui.core.OmniChatService;
import ru.rt.omni_ui.core.model.Agent;
import ru.rt.omni_ui.core.model.FileMessageData;
import ru.rt.omni_ui.core.model.Message;
import ru.rt.omni_ui.core.model.MessageData;
import ru.rt.omni_ui.models.MessageDisplay;

public final class MessageConverter {
    private MessageConverter() {}

    /** One row per message part: client rows for agentId 0, agent rows otherwise. */
    public static List<MessageDisplay> toMessageDisplayList(OmniChatService service, Message message) {
        List<MessageDisplay> rows = new ArrayList<>();
        if (message == null || message.getData() == null) return rows;
        boolean fromClient = message.getAgentId() == 0;
        for (MessageData part : message.getData()) {
            int type;
            if (part instanceof FileMessageData) {
                boolean image = ((FileMessageData) part).isImage();
                type = fromClient ? (image ? MessageDisplay.CLIENT_IMAGE : MessageDisplay.CLIENT_FILE)
                        : (image ? MessageDisplay.AGENT_IMAGE : MessageDisplay.AGENT_FILE);
            } else {
                type = fromClient ? MessageDisplay.CLIENT_TEXT : MessageDisplay.AGENT_TEXT;
            }
            rows.add(new MessageDisplay(type, part, message.getTime(), message.getAgent(), message.getId()));
        }
        return rows;
    }

    public static List<MessageDisplay> toMessageDisplayList(OmniChatService service, List<Message> messages) {
        if (messages == null) return Collections.emptyList();
        List<MessageDisplay> rows = new ArrayList<>();
        for (Message message : messages) rows.addAll(toMessageDisplayList(service, message));
        return rows;
    }

    /** The row that introduces an operator. */
    public static MessageDisplay toAgentInfoItem(Agent agent) {
        return new MessageDisplay(MessageDisplay.AGENT_INFO, null, System.currentTimeMillis(), agent, null);
    }
}
