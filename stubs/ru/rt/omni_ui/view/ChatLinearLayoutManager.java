// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): the chat list's layout manager.
package ru.rt.omni_ui.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list that starts from the bottom and reports scrolling to [listener]. */
public class ChatLinearLayoutManager extends LinearLayoutManager {

    public interface ChatLinearLayoutListener {
        void onScroll(int page);
        boolean isChatExist();
    }

    private final ChatLinearLayoutListener listener;

    public ChatLinearLayoutManager(Context context, ChatLinearLayoutListener listener) {
        super(context, VERTICAL, false);
        this.listener = listener;
        setStackFromEnd(true);
    }

    @Override
    public boolean canScrollVertically() {
        return listener == null || listener.isChatExist();
    }
}
