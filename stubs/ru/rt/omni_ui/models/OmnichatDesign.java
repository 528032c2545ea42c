// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): the chat's colours and texts.
package ru.rt.omni_ui.models;

import android.content.Context;
import androidx.core.content.ContextCompat;
import java.io.Serializable;

/** Colours (ARGB), the agent avatar drawable and the texts of the chat screens; built with [builder]. */
public class OmnichatDesign implements Serializable {
    private static final long serialVersionUID = 1L;

    private int chatBackgroundColor = 0xFFF2F3F5;
    private int mainBackgroundColor = 0xFFFFFFFF;
    private int mainTextColor = 0xFF1F2229;
    private int chatBottomPanelColor = 0xFFFFFFFF;
    private int chatSendButtonColor = 0xFF6B3FA0;
    private int chatAttachmentButtonColor = 0xFF6B3FA0;
    private int chatEditTextColor = 0xFF1F2229;
    private int chatEditTextLineColor = 0xFF6B3FA0;
    private int incomingMessageTextColor = 0xFF1F2229;
    private int incomingMessageBubbleColor = 0xFFFFFFFF;
    private int outcomingMessageTextColor = 0xFFFFFFFF;
    private int outcomingMessageBubbleColor = 0xFF6B3FA0;
    private int clientMessageDateColor = 0xFF8A8F99;
    private int agentMessageDateColor = 0xFF8A8F99;
    private int typingMessageTextColor = 0xFF6B3FA0;
    private int typingMessageSeparatorColor = 0xFFE1E3E6;
    private int messageAgentNameColor = 0xFF1F2229;
    private int chatAgentNameColor = 0xFF1F2229;
    private int chatAgentGroupColor = 0xFF8A8F99;
    private int csiDialogBackgorungColor = 0xFFFFFFFF;
    private int csiDialogTitleColor = 0xFF1F2229;
    private int csiDialogIdleRatingColor = 0xFFC4C7CC;
    private int csiDialogMarkedRatingColor = 0xFFFFB400;
    private int csiSendButtonBackgroundColor = 0xFF6B3FA0;
    private int csiSendButtonTextColor = 0xFFFFFFFF;
    private int agentAvatar = 0;
    private String titleText = "";
    private String subtitleText = "";
    private String busyMessageTitle = "";
    private String busyMessageDescription = "";

    public int getChatBackgroundColor() { return chatBackgroundColor; }
    public int getMainBackgroundColor() { return mainBackgroundColor; }
    public int getMainTextColor() { return mainTextColor; }
    public int getChatBottomPanelColor() { return chatBottomPanelColor; }
    public int getChatSendButtonColor() { return chatSendButtonColor; }
    public int getChatAttachmentButtonColor() { return chatAttachmentButtonColor; }
    public int getChatEditTextColor() { return chatEditTextColor; }
    public int getChatEditTextLineColor() { return chatEditTextLineColor; }
    public int getIncomingMessageTextColor() { return incomingMessageTextColor; }
    public int getIncomingMessageBubbleColor() { return incomingMessageBubbleColor; }
    public int getOutcomingMessageTextColor() { return outcomingMessageTextColor; }
    public int getOutcomingMessageBubbleColor() { return outcomingMessageBubbleColor; }
    public int getClientMessageDateColor() { return clientMessageDateColor; }
    public int getAgentMessageDateColor() { return agentMessageDateColor; }
    public int getTypingMessageTextColor() { return typingMessageTextColor; }
    public int getTypingMessageSeparatorColor() { return typingMessageSeparatorColor; }
    public int getMessageAgentNameColor() { return messageAgentNameColor; }
    public int getChatAgentNameColor() { return chatAgentNameColor; }
    public int getChatAgentGroupColor() { return chatAgentGroupColor; }
    public int getCsiDialogBackgorungColor() { return csiDialogBackgorungColor; }
    public int getCsiDialogTitleColor() { return csiDialogTitleColor; }
    public int getCsiDialogIdleRatingColor() { return csiDialogIdleRatingColor; }
    public int getCsiDialogMarkedRatingColor() { return csiDialogMarkedRatingColor; }
    public int getCsiSendButtonBackgroundColor() { return csiSendButtonBackgroundColor; }
    public int getCsiSendButtonTextColor() { return csiSendButtonTextColor; }
    public int getAgentAvatar() { return agentAvatar; }
    public String getTitleText() { return titleText; }
    public String getSubtitleText() { return subtitleText; }
    public String getBusyMessageTitle() { return busyMessageTitle; }
    public String getBusyMessageDescription() { return busyMessageDescription; }

    public static Builder builder(Context context) { return new Builder(context); }

    public static class Builder {
        private final OmnichatDesign design = new OmnichatDesign();

        Builder(Context context) {}

        public Builder setChatBackgroundColor(Context context, int colorRes) { design.chatBackgroundColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setMainBackgroundColor(Context context, int colorRes) { design.mainBackgroundColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setMainTextColor(Context context, int colorRes) { design.mainTextColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setChatBottomPanelColor(Context context, int colorRes) { design.chatBottomPanelColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setChatSendButtonColor(Context context, int colorRes) { design.chatSendButtonColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setChatAttachmentButtonColor(Context context, int colorRes) { design.chatAttachmentButtonColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setChatEditTextColor(Context context, int colorRes) { design.chatEditTextColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setChatEditTextLineColor(Context context, int colorRes) { design.chatEditTextLineColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setIncomingMessageTextColor(Context context, int colorRes) { design.incomingMessageTextColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setIncomingMessageBubbleColor(Context context, int colorRes) { design.incomingMessageBubbleColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setOutcomingMessageTextColor(Context context, int colorRes) { design.outcomingMessageTextColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setOutcomingMessageBubbleColor(Context context, int colorRes) { design.outcomingMessageBubbleColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setClientMessageDateColor(Context context, int colorRes) { design.clientMessageDateColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setAgentMessageDateColor(Context context, int colorRes) { design.agentMessageDateColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setTypingMessageTextColor(Context context, int colorRes) { design.typingMessageTextColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setTypingMessageSeparatorColor(Context context, int colorRes) { design.typingMessageSeparatorColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setMessageAgentNameColor(Context context, int colorRes) { design.messageAgentNameColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setChatAgentNameColor(Context context, int colorRes) { design.chatAgentNameColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setChatAgentGroupColor(Context context, int colorRes) { design.chatAgentGroupColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setCsiDialogBackgorungColor(Context context, int colorRes) { design.csiDialogBackgorungColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setCsiDialogTitleColor(Context context, int colorRes) { design.csiDialogTitleColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setCsiDialogIdleRatingColor(Context context, int colorRes) { design.csiDialogIdleRatingColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setCsiDialogMarkedRatingColor(Context context, int colorRes) { design.csiDialogMarkedRatingColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setCsiSendButtonBackgroundColor(Context context, int colorRes) { design.csiSendButtonBackgroundColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setCsiSendButtonTextColor(Context context, int colorRes) { design.csiSendButtonTextColor = ContextCompat.getColor(context, colorRes); return this; }
        public Builder setAgentAvatar(int drawableRes) { design.agentAvatar = drawableRes; return this; }
        public Builder setTitleText(String text) { design.titleText = text == null ? "" : text; return this; }
        public Builder setSubtitleText(String text) { design.subtitleText = text == null ? "" : text; return this; }
        public Builder setBusyMessageTitle(String text) { design.busyMessageTitle = text == null ? "" : text; return this; }
        public Builder setBusyMessageDescription(String text) { design.busyMessageDescription = text == null ? "" : text; return this; }

        public OmnichatDesign build() { return design; }
    }
}
