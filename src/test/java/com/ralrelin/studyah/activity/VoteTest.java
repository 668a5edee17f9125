/*
 * Tests VoteActivity: reaching a poll from the main window's news page, the single and multiple
 * choice rules, voting once, and the percentages shown after a vote. voteFromNewsPage opens the
 * news tab, clicks the first list item of type 5 and returns the started intent unlaunched, so a
 * test can open the same poll twice. open launches that intent and waits for the two poll rows.
 * row builds a fresh row view from the adapter on every call, and choice picks the i-th option
 * checkbox inside it.
 */
package com.ralrelin.studyah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralrelin.studyah.MainActivity;
import com.ralrelin.studyah.R;
import com.ralrelin.studyah.StandIn;
import com.ralrelin.studyah.activity.adapter.VoteAdapter;
import com.ralrelin.studyah.bean.NewsItem;
import com.ralrelin.studyah.bean.VoteItem;
import com.ralrelin.studyah.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    private Intent voteFromNewsPage() {
        MainActivity main = StandIn.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits for the home page before switching tabs, so the tab click is not lost while the
        // window is still building.
        StandIn.until(() -> StandIn.texts(main.findViewById(R.id.main_content)).contains("要闻"));
        main.findViewById(R.id.main_bar_news).performClick();
        // More than five items must have arrived before the search, so that the poll item is among
        // them.
        StandIn.until(() -> main.findViewById(R.id.news_list) != null
                && ((ListView) main.findViewById(R.id.news_list)).getCount() > 5);
        ListView news = main.findViewById(R.id.news_list);
        for (int i = 0; i < news.getCount(); i++) {
            if (((NewsItem) news.getItemAtPosition(i)).getType() == 5) {
                // A null view is passed, so only the position and id reach the item listener.
                news.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no poll in the news list");
    }

    private static View row(VoteActivity vote, int position) {
        ListView list = vote.findViewById(R.id.vote_detail_listview);
        // With a null convertView each call inflates a new row, so a row fetched before a click
        // never shows the click's effect. Checks therefore fetch the row again.
        return list.getAdapter().getView(position, null, list);
    }

    private static CheckBox choice(View row, int i) {
        return ((ViewGroup) row.findViewById(R.id.item_vote_detail_listview)).getChildAt(i)
                .findViewById(R.id.item_vote_choice_checkbox);
    }

    private static VoteActivity open(Intent intent) {
        VoteActivity vote = StandIn.launch(intent);
        // The poll screen here holds two rows: row 0 is single choice and row 1 is multiple
        // choice.
        StandIn.until(() -> ((ListView) vote.findViewById(R.id.vote_detail_listview)).getCount() == 2);
        return vote;
    }

    @Test
    public void pollIsVotedOnceAndShowsPercentages() {
        Intent intent = voteFromNewsPage();
        VoteActivity vote = open(intent);
        String shown = StandIn.texts(vote.getWindow().getDecorView());
        assertTrue(shown, shown.contains("你最关注哪些民生话题？") && shown.contains("老旧小区改造") && shown.contains("单选"));
        choice(row(vote, 0), 1).performClick();
        row(vote, 0).findViewById(R.id.item_vote_detail_commit).performClick();
        StandIn.until(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        String voted = StandIn.texts(row(vote, 0));
        // The (?s) flag lets .* span lines, so the pattern finds the option title followed on the
        // next line by a whole-number percentage.
        assertTrue(voted, voted.contains("已投票") && voted.matches("(?s).*养老食堂\n\\d+%.*"));

        // Reopening from the same intent reloads the poll. Row 0 now shows its voted mark and
        // hides commit, while row 1, not yet voted on, keeps its commit button.
        VoteActivity again = open(intent);
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.item_vote_detail_isvoted).getVisibility());
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.item_vote_detail_commit).getVisibility());
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.item_vote_detail_commit).getVisibility());
    }

    @Test
    public void singleChoiceKeepsOneMultipleKeepsAllAndNoneIsRefused() {
        VoteActivity vote = open(voteFromNewsPage());
        row(vote, 0).findViewById(R.id.item_vote_detail_commit).performClick();
        // Committing with no option checked is refused with a toast.
        assertEquals("请选择投票", ShadowToast.getTextOfLatestToast());
        choice(row(vote, 0), 0).performClick();
        choice(row(vote, 0), 2).performClick();
        // In the single-choice row, checking option 2 clears option 0. In the multiple-choice row
        // both options stay checked.
        assertFalse(choice(row(vote, 0), 0).isChecked());
        assertTrue(choice(row(vote, 0), 2).isChecked());
        assertTrue(StandIn.texts(row(vote, 1)).contains("多选"));
        choice(row(vote, 1), 0).performClick();
        choice(row(vote, 1), 2).performClick();
        assertTrue(choice(row(vote, 1), 0).isChecked() && choice(row(vote, 1), 2).isChecked());
    }

    @Test
    public void votingOnAPollNobodyVotedOnYetCountsTheVote() {
        VoteActivity vote = open(voteFromNewsPage());
        ListView list = vote.findViewById(R.id.vote_detail_listview);
        // Swaps in an adapter with one poll whose counts are all zero, so the result is computed
        // from no earlier voters. After one vote the row must show one participant and 100% (1 of
        // 1).
        list.setAdapter(new VoteAdapter(vote, Util.decodeJSONARRAY("[{\"voteid\":1,\"title\":\"新开的投票\","
                + "\"numbers\":0,\"type\":0,\"list\":[{\"id\":\"1\",\"title\":\"老旧小区改造\",\"numbers\":\"0\"}]}]",
                VoteItem.class)));
        choice(row(vote, 0), 0).performClick();
        row(vote, 0).findViewById(R.id.item_vote_detail_commit).performClick();
        StandIn.until(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        String voted = StandIn.texts(row(vote, 0));
        assertTrue(voted, voted.contains("1人参与") && voted.contains("老旧小区改造\n100%"));
    }
}
