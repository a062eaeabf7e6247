/*
 * Checks TestViewModel's navigation, answer, state, progress and timer rules on papers built from
 * the stub server's free tests. Each test stores the chosen test row in preferences the way the
 * series screen does. It then builds the paper through fetchTestSection and waits until the
 * listener hears "built". A Recorder implements both listener interfaces and appends one word per
 * call to events. The tests therefore assert the order of callbacks by comparing the list's string
 * form.
 */
package com.tornevo.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornevo.core.listener.TestQuestionListener;
import com.tornevo.core.listener.TestTermsListener;
import com.tornevo.core.model.TestOptionModel;
import com.tornevo.core.model.TestQuestionModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.TestViewModel;
import com.tornevo.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** TestViewModel's rules on papers the server's free tests build: test 1 ("30") and test 2 ("10+10"). */
@RunWith(RobolectricTestRunner.class)
public class TestViewModelTest {

    private StubBackend backend;
    private TestViewModel testViewModel;
    /** Each listener call, as a word. */
    private final List<String> events = new ArrayList<>();
    /**
     * Writes into `events`, so any callback during a test shows up in the asserted list.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void signIn() throws Exception {
        backend = TestApp.signedIn();
    }

    /** Selects the test as the series screen does and builds its paper, as Start does. */
    private void paper(String testId) {
        // Finds the row whose id matches. An id that isn't in test_titles leaves test null and
        // fails at the next line.
        JsonObject test = null;
        for (JsonElement row : backend.list("test_titles")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(testId)) test = row.getAsJsonObject();
        }
        // commit makes the selected test visible to the view model built next.
        AppUtil.getAppPreferences(TestApp.app()).edit().putString("SELECTED_TEST_TITLE", test.toString()).commit();
        testViewModel = new TestViewModel(TestApp.app());
        // A time with a plus sign, such as "10+10", turns on per-section timing. Test 1's "30"
        // does not.
        testViewModel.setSectionWiseTimer(test.get("time").getAsString().contains("+"));
        testViewModel.fetchTestSection(recorder);
        await("built");
        testViewModel.setCurrentTestSectionId(0);
        // Clearing after setup means each assertion sees only the calls that follow.
        events.clear();
    }

    /** Settles until the listener has heard this (a call may reach the backend after a first settle). */
    private void await(String event) {
        // Settles at most 10 times and stops early once the event arrives. If it never comes, the
        // caller's assertion fails.
        for (int i = 0; i < 10 && !events.contains(event); i++) {
            backend.settle();
        }
    }

    private TestQuestionModel question(int number) {
        // `number` is 1-based and always refers to the first section.
        return testViewModel.getTestSections().get(0).getTestQuestionModelArrayList().get(number - 1);
    }

    /**
     * Joins the selected option numbers and then the state. For example, options 1 and 3 with
     * state 2 give "13 state 2".
     */
    private String selected(int number) {
        StringBuilder text = new StringBuilder();
        for (TestOptionModel option : question(number).getTestOptionModelArrayList()) {
            if (option.isSelected()) text.append(option.getOptionNumber());
        }
        return text + " state " + question(number).getState();
    }

    @Test
    public void nextAndPreviousCrossSectionsOnlyWhereThePaperAllows() {
        paper("1");
        // On test 1, previous at the first question moves back a section. Next shows question 2,
        // and next again past the end moves forward a section.
        testViewModel.getPreviousQuestion(recorder);
        testViewModel.getNextQuestion(recorder);
        testViewModel.getNextQuestion(recorder);
        assertEquals("[previous section, view 2, next section]", events.toString());

        paper("2");
        // On test 2 the sections are closed to each other, so both directions ask for a section
        // submit and toast the section alert.
        testViewModel.getNextQuestion(recorder);
        testViewModel.getPreviousQuestion(recorder);
        assertEquals("[section submit, section submit]", events.toString());
        assertEquals(TestApp.app().getString(R.string.section_alert_1), ShadowToast.getTextOfLatestToast());

        // In the last section, next offers the whole-test submit instead.
        testViewModel.setCurrentSectionPosition(1);
        testViewModel.setCurrentTestSectionId(1);
        events.clear();
        testViewModel.getNextQuestion(recorder);
        assertEquals("[test submit]", events.toString());
        assertEquals(TestApp.app().getString(R.string.last_section), ShadowToast.getTextOfLatestToast());

        // Replaces the saved paper with three empty sections. From position 2 the nearest earlier
        // section is 1.
        AppUtil.getAppPreferences(TestApp.app()).edit().putString("TEST_PAPER", "{\"test_sections\":[{},{},{}]}").commit();
        assertEquals(1, testViewModel.getPreviousAvailableSectionPosition(2));   // the nearest open one
    }

    @Test
    public void optionsReplaceOrAddByTypeAndStatesFollowMarksAndClears() {
        paper("1");
        // On the single-choice question, option 4 is replaced by option 1 and the state becomes 2.
        // Deselecting option 1 returns the state to 1.
        testViewModel.updateOptionState(1, 4, true);
        testViewModel.updateOptionState(1, 1, true);
        assertEquals("1 state 2", selected(1));
        testViewModel.updateOptionState(1, 1, false);
        assertEquals(" state 1", selected(1));

        testViewModel.updateOptionState(2, 1, true);
        testViewModel.updateOptionState(2, 3, true);
        assertEquals("13 state 2", selected(2));
        // Setting state 3 and then 2 still reads 3: the later update does not remove the mark.
        testViewModel.updateQuestionState(2, 3);
        testViewModel.updateQuestionState(2, 2);
        assertEquals("13 state 3", selected(2));
        testViewModel.unMarkQuestionState(2);
        assertEquals("13 state 2", selected(2));
        testViewModel.updateQuestionState(2, 3);
        // Clearing a marked question empties its options but keeps state 3. Unmarking afterwards
        // gives 1 because nothing is selected.
        testViewModel.clearQuestionResponse(2, recorder);
        assertEquals(" state 3", selected(2));
        testViewModel.unMarkQuestionState(2);
        assertEquals(" state 1", selected(2));

        testViewModel.updateOptionState(2, 1, true);
        testViewModel.updateOptionState(2, 3, true);
        // Deselecting option 1 on the multiple-choice question leaves option 3 and state 2.
        testViewModel.updateOptionState(2, 1, false);
        assertEquals("3 state 2", selected(2));
    }

    @Test
    public void sectionProgressCountsTouchedQuestionsInWholePercent() {
        paper("1");
        assertEquals(0f, testViewModel.getSectionProgress("1"), 0);
        // One of the section's two questions is touched, so progress is 1/2 = 50. An unknown
        // section id yields 1.
        testViewModel.updateOptionState(1, 2, true);
        assertEquals(50f, testViewModel.getSectionProgress("1"), 0);
        assertEquals(1f, testViewModel.getSectionProgress("99"), 0);
    }

    @Test
    public void timerValuesComeFromTheTestsTimeForEachSectionAndFromTheSavedPaperOnResume() {
        paper("2");
        // The time string is split on plus signs and indexed by section. The unrestricted variant
        // splits on commas, so index 1 of "15,25" is "25".
        assertEquals("10", testViewModel.getTimerValue(0, "10+20+30"));
        assertEquals("20", testViewModel.getTimerValue(1, "10+20+30"));
        assertEquals("30", testViewModel.getTimerValue(2, "10+20+30"));
        assertEquals("25", testViewModel.getUnrestrictedTimerValue(1, "15,25"));

        // The saved attempt takes the Recorder's remaining time of 412. Resuming reports that same
        // value as its timer, after rebuilding the paper.
        testViewModel.updateTestAttempt(recorder);
        testViewModel.fetchTestSectionResume(recorder);
        await("timer 412");
        assertEquals("[built, timer 412]", events.toString());
    }

    /**
     * Only navigation, submit, offline, build and timer calls are recorded. The dialog,
     * timer-restart and translate calls do nothing.
     */
    private class Recorder implements TestQuestionListener, TestTermsListener {
        @Override public void setView(TestQuestionModel question) { events.add("view " + question.getQuestionNumber()); }
        @Override public int getRemainingTime() { return 412; }
        @Override public void showPleaseWaitDialog() { }
        @Override public void dismissPleaseWaitDialog() { }
        @Override public void showEndDialog() { events.add("ended"); }
        @Override public void restartQuestionTimer() { }
        @Override public void setCenterTestSubmitVisibility(boolean visible) { events.add("test submit"); }
        @Override public void setCenterSectionSubmitVisibility(boolean visible) { events.add("section submit"); }
        @Override public void moveToNextSection() { events.add("next section"); }
        @Override public void moveToPreviousSection() { events.add("previous section"); }
        @Override public void setLayoutForNoConnection() { events.add("offline"); }
        @Override public void setTranslateVisibility(boolean visible) { }
        @Override public void onSuccess() { events.add("built"); }
        @Override public void setTimer(String time) { events.add("timer " + time); }
    }
}
