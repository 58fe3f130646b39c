/*
 * Seeds two messages on the back end, opens the messages tab and reads rows through HomeTestCase's
 * list, which waits for the data rows. Row children count from 1 because child 0 is the list
 * header; here the message created second is the first row.
 */
package com.telrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilio.app.adaptor.MassagerAdapter;

import org.junit.Test;

import backend.State;

/** J14: the messages tab; a message opened is read on the back end, one deleted is gone there. */
public class MessagesTest extends HomeTestCase {

    @Test
    public void openOneThenDeleteOne() throws Exception {
        String id = member();
        // Org "1" ties the first message to an org whose name the detail's toolbar shows; the
        // second has none.
        final State.Message first = server.state.newMessage(id, "1", "【禾家】 新品上市", "本周新品八折");
        final State.Message second = server.state.newMessage(id, null, "系统通知", "欢迎使用");
        HomeActivity home = home();
        click(home, R.id.rb_message_main_activity_text);
        ListView list = list(home, MassagerAdapter.class, 2);
        assertEquals("系统通知", text(list.getChildAt(1), R.id.tv_message_item_title));
        assertEquals("本周新品八折", text(list.getChildAt(2), R.id.tv_message_item_content));

        // tapRow index 1 taps child 2, which is the first message.
        tapRow(list, 1);
        DetailActivity detail = opened(DetailActivity.class);
        assertEquals("新品上市", ((TextView) view(detail, R.id.tv_fr_message_title)).getText().toString());
        // The detail drops the list title's bracketed prefix and indents the content with two
        // ideographic spaces.
        assertEquals("　　本周新品八折", ((TextView) view(detail, R.id.tv_fr_message_content)).getText().toString());
        assertEquals("【禾家小馆】 消息", ((TextView) view(detail, R.id.toolbar_title)).getText().toString());
        final TextView badge = home.findViewById(R.id.tv_tab_indicator_item_prompt);
        // Opening marks the message read on the back end, which leaves one unread on the tab
        // badge.
        waitFor("read on the back end", () -> first.readFlag == 1 && "1".equals(badge.getText().toString()));
        assertEquals(0, second.readFlag);

        // The long-click listener is called directly with the second message's row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ((View) dialogView(R.id.tv_delete_msg)).performClick();
        // A count of 3 is the header, the one remaining data row and the load-more row.
        waitFor("deleted", () -> second.deleted && list.getCount() == 3);
        assertEquals("【禾家】 新品上市", text(list.getChildAt(1), R.id.tv_message_item_title));
        // The deleted message was the only unread one, so the badge hides.
        waitFor("no unread", () -> !badge.isShown());
        assertFalse(first.deleted);
    }

    @Test
    public void noMessagesShowsTheEmptyState() throws Exception {
        HomeActivity home = loggedIn(MOBILE);
        click(home, R.id.rb_message_main_activity_text);
        assertEquals("暂无消息", ((TextView) view(home, R.id.tv_empty_content)).getText().toString());
        // With no messages the tab badge stays hidden.
        assertTrue(!home.findViewById(R.id.tv_tab_indicator_item_prompt).isShown());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
