/*
 * Covers the video list screens against the stub backend. These are the exam special videos with
 * their player and recommendations, the channel list, and the classes screen grouping exams by
 * category. The channel list shows a first page kept in shared preferences and then appends a
 * fetched page. Lists are measured and laid out 1000 by 20000 pixels so every row becomes a child
 * that the text readers can reach. Waits go through the player tests' settle helper with a
 * condition, and leads written by the app are counted in the backend's leads list.
 */
package com.tornevo.core;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornevo.core.activity.ExamSpecialVideosActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.YoutubeChannelActivity;
import com.tornevo.core.activity.YoutubeClassActivity2;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.viewmodel.LeadsViewModel;
import com.tornevo.core.viewmodel.YoutubeChannelViewModel;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.tornevo.core.YoutubePlayersTest.play;
import static com.tornevo.core.YoutubePlayersTest.settle;
import static com.tornevo.core.YoutubePlayersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YoutubeListsTest {

    /** The list's rows, laid out tall enough to show them all. */
    private static List<View> rows(RecyclerView recycler) {
        // A measure spec of 0 is UNSPECIFIED. The fixed 20000-pixel height then gives the list
        // room to attach every row.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    private static List<String> texts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(recycler)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Each section as "category: exam row | exam row". */
    private static List<String> sections(RecyclerView recycler) {
        // Child 0 of each exams group is skipped. The later children are joined with " |", giving
        // for example "SSC: SSC CGL: 2 videos | SSC CHSL: 1 videos".
        List<String> sections = new ArrayList<>();
        for (View row : rows(recycler)) {
            ViewGroup exams = row.findViewById(R.id.exams);
            StringBuilder section = new StringBuilder(((TextView) row.findViewById(R.id.section_title)).getText() + ":");
            for (int i = 1; i < exams.getChildCount(); i++) {
                section.append(i > 1 ? " |" : "").append(" ").append(((TextView) exams.getChildAt(i)).getText());
            }
            sections.add(section.toString());
        }
        return sections;
    }

    private static int leads(StubBackend backend, String itemId) {
        int count = 0;
        for (JsonElement e : backend.list("leads")) {
            JsonObject lead = e.getAsJsonObject();
            // A lead counts only when all four fields match: user 1, the given item, item type 6
            // and reason Viewed.
            count += lead.get("user_id").getAsString().equals("1") && lead.get("item_id").getAsString().equals(itemId)
                    && lead.get("item_type").getAsString().equals("6") && lead.get("reason").getAsString().equals("Viewed") ? 1 : 0;
        }
        return count;
    }

    private static RecyclerView withAdapter(StubBackend backend, RecyclerView recycler) {
        // The adapter is set only after the fetched rows arrive, so this waits for the screen's
        // data.
        settle(backend, () -> recycler.getAdapter() != null);
        return recycler;
    }

    @Test
    public void examSpecialVideoPlaysWithSixRecommendationsAndARecommendationIsALead() throws Exception {
        StubBackend backend = TestApp.signedIn();
        ExamSpecialVideosActivity host = Robolectric.buildActivity(ExamSpecialVideosActivity.class).setup().get();
        RecyclerView videos = withAdapter(backend, host.findViewById(R.id.videos));
        assertEquals(7, rows(videos).size());
        assertEquals("IBPS PO: data interpretation", texts(videos, R.id.title).get(0));

        // The watch tap records an intent, which play then opens in the player.
        rows(videos).get(0).findViewById(R.id.watch).performClick();
        Intent watch = shadowOf(host).getNextStartedActivity();
        YoutubePlayerActivity player = play(backend, YoutubePlayerActivity.class, watch);
        assertEquals("poDataInt06", text(player, R.id.youtube_player_view));
        RecyclerView recommended = player.findViewById(R.id.recommeded_recycler);
        assertEquals(6, rows(recommended).size());
        // The first recommendation row hides its watch button, while the second row's button is
        // used below.
        assertEquals(View.GONE, rows(recommended).get(0).findViewById(R.id.watch).getVisibility());
        assertEquals("IBPS PO: puzzles marathon", texts(recommended, R.id.title).get(1));

        // The count is taken before the tap so that only the lead this tap writes for item 4 is
        // expected.
        int before = leads(backend, "4");
        rows(recommended).get(1).findViewById(R.id.watch).performClick();
        settle(backend, () -> leads(backend, "4") == before + 1);
        // The player finishes itself and starts a new player for the tapped recommendation.
        assertTrue(player.isFinishing());
        YoutubePlayerActivity next = play(backend, YoutubePlayerActivity.class, shadowOf(player).getNextStartedActivity());
        assertEquals("poPuzzles04", text(next, R.id.youtube_player_view));
        assertEquals("IBPS PO: puzzles marathon", text(next, R.id.name));
    }

    @Test
    public void channelShowsTheKeptFirstPageAppendsTheNextAndPlaysATappedVideo() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // Before the start-up screen runs, nothing is kept, so the channel screen shows its
        // no-data layout and hides the list.
        YoutubeChannelActivity nothingKept = Robolectric.buildActivity(YoutubeChannelActivity.class).setup().get();
        assertEquals(View.VISIBLE, nothingKept.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.GONE, nothingKept.findViewById(R.id.youtube_video_display).getVisibility());

        // The start-up screen stores the first channel page. The loop then drains the activities
        // it started so that the next read returns the tap's intent.
        Robolectric.buildActivity(SplashActivity.class).setup();
        YoutubeChannelViewModel kept = new YoutubeChannelViewModel(TestApp.app());
        settle(backend, () -> kept.getFromSharedPreferences() != null);
        while (shadowOf(TestApp.app()).getNextStartedActivity() != null) {
            // what the start-up screen opened
        }

        YoutubeChannelActivity channel = Robolectric.buildActivity(YoutubeChannelActivity.class).setup().get();
        RecyclerView list = channel.findViewById(R.id.youtube_video_display);
        assertEquals(View.GONE, channel.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(5, kept.getFromSharedPreferences().getYoutubeChannelVideoItemModels().size());
        // The list grows from the 5 kept videos to 8, so the appended page added 3.
        settle(backend, () -> rows(list).size() == 8);
        assertEquals("Geography: rivers of India", texts(list, R.id.title).get(0));
        assertEquals("English: cloze test", texts(list, R.id.title).get(5));

        rows(list).get(0).performClick();
        Intent tapped = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals("ytChan00008", tapped.getStringExtra("videoId"));
        YoutubePlayerActivity player = play(backend, YoutubePlayerActivity.class, tapped);
        assertEquals("ytChan00008", text(player, R.id.youtube_player_view));

        // An intent without a video id makes the player toast its loading error.
        play(backend, YoutubePlayerActivity.class, new Intent().putExtra("title", "No id"));
        assertEquals("Error Loading Video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youtubeClassesListExamsWithVideosByCategoryAndOfflineSayNoInternet() throws Exception {
        StubBackend backend = TestApp.signedIn();
        YoutubeClassActivity2 classes = Robolectric.buildActivity(YoutubeClassActivity2.class).setup().get();
        List<String> sections = sections(withAdapter(backend, classes.findViewById(R.id.recycle_examlist)));
        assertEquals(3, sections.size());
        // The first two categories are checked in either order. Railways must come last.
        assertTrue(sections.subList(0, 2).contains("SSC: SSC CGL: 2 videos | SSC CHSL: 1 videos"));
        assertTrue(sections.subList(0, 2).contains("Banking: IBPS PO: 2 videos | SBI Clerk: 1 videos"));
        assertEquals("Railways: RRB NTPC: 1 videos", sections.get(2));

        TestApp.offline();
        // A new screen opened offline toasts the no-internet message.
        YoutubeClassActivity2 offline = Robolectric.buildActivity(YoutubeClassActivity2.class).setup().get();
        backend.settle();
        assertEquals(offline.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examsGroupInResponseOrderLargestCategoryFirstWithoutExamsOfNoVideos() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // The original lists are kept here and put back in finally, even when an assertion fails.
        JsonArray exams = backend.list("exams"), videos = backend.list("exam_special_videos");
        backend.data.add("exams", JsonParser.parseString("["
                + "{id:'g1',exam_name:'Alpha',exam_category:'Small'},{id:'g2',exam_name:'Beta',exam_category:'Large'},"
                + "{id:'g3',exam_name:'Gamma',exam_category:'Medium'},{id:'g4',exam_name:'Delta',exam_category:'Large'},"
                + "{id:'g5',exam_name:'Epsilon',exam_category:'Large'},{id:'g6',exam_name:'Zeta',exam_category:'Medium'},"
                + "{id:'g7',exam_name:'Eta',exam_category:'Large'},{id:'g8',exam_name:'Theta',exam_category:'Empty'}]"));
        JsonArray own = new JsonArray();
        // g4 appears twice, so Delta has 2 videos. Epsilon (g5) has no videos and is left out, and
        // Theta's category Empty disappears entirely. Large, now with 3 exams, comes first, then
        // Medium with 2 and Small with 1. Within each category the exams keep response order.
        for (String exam : new String[]{"g1", "g2", "g3", "g4", "g4", "g6", "g7"}) {
            own.add(JsonParser.parseString("{exam_id:'" + exam + "',title:'v',link:'v',date:'2026-12-01'}"));
        }
        backend.data.add("exam_special_videos", own);
        try {
            YoutubeClassActivity2 classes = Robolectric.buildActivity(YoutubeClassActivity2.class).setup().get();
            assertEquals(List.of("Large: Beta: 1 videos | Delta: 2 videos | Eta: 1 videos",
                    "Medium: Gamma: 1 videos | Zeta: 1 videos", "Small: Alpha: 1 videos"),
                    sections(withAdapter(backend, classes.findViewById(R.id.recycle_examlist))));
        } finally {
            backend.data.add("exams", exams);
            backend.data.add("exam_special_videos", videos);
        }
    }

    @Test
    public void aRefusedLeadIsToasted() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // A fresh token for user 1 leaves the app's stored one refused, so inserting the lead
        // toasts a server error.
        backend.issueToken("1");
        new LeadsViewModel(TestApp.app()).insertLead(4, 6, "Viewed");
        backend.settle();
        assertEquals(TestApp.app().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }
}
