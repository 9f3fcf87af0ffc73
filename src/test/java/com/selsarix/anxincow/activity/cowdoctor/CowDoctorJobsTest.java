/*
 * Drives the cow doctor screens end to end under Robolectric, from browsing the community and
 * knowledge tabs to asking a question with photos, reading one's own questions, and liking and
 * following up in a thread. Each test sets the login state through the support helpers before
 * launching an activity, then follows each started intent by launching it in turn. Lists load
 * asynchronously, so every check on list content first polls with waitFor. The private helpers
 * find rows by exact text anywhere in the row's view tree, and read text or visibility from
 * rebuilt row views.
 */
package com.selsarix.anxincow.activity.cowdoctor;

import static com.selsarix.anxincow.TestSupport.pickPhotos;
import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.loggedOut;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.user.LoginActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.fragment.BreedCowKnowledgeFragment;
import com.selsarix.anxincow.fragment.CowFriendsQuesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;


/** The cow doctor: questions, knowledge, asking, my questions, a thread. */
@RunWith(AnxincowTestRunner.class)
public class CowDoctorJobsTest {

    @Test
    public void readCommunityQuestions() {
        // Logged out, so the list can be browsed but the ask button should redirect to login.
        loggedOut();
        CowDoctorActivity doctor = launch(CowDoctorActivity.class);
        ListView list = list(doctor, CowFriendsQuesFragment.class);
        // The lambda's result is not kept, so the row is looked up again once the wait ends.
        waitFor(() -> position(list, "我家的牛最近不爱吃草，精神也不好，是怎么回事？") > 0);
        int row = position(list, "我家的牛最近不爱吃草，精神也不好，是怎么回事？");
        // A null convertView makes the adapter build a fresh row from its current data.
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("李梅", text(view, R.id.id_tv_name));
        assertEquals("2026-11-28 15:20", text(view, R.id.id_tv_date));

        // The click must start the thread screen with the question's id as a string extra.
        list.performItemClick(view, row, 0);
        Intent thread = nextStarted(doctor);
        assertEquals(ClientQuestionActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("9201", thread.getStringExtra("questionId"));

        // Asking needs a login.
        doctor.findViewById(R.id.title_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(doctor).getComponent().getClassName());
    }

    @Test
    public void readBreedingKnowledge() {
        loggedOut();
        CowDoctorActivity doctor = launch(CowDoctorActivity.class);
        // The knowledge tab has to be selected first, because list() waits until that fragment has
        // a view.
        doctor.findViewById(R.id.rb_cow_sterilize).performClick();
        ListView list = list(doctor, BreedCowKnowledgeFragment.class);
        waitFor(() -> position(list, "犊牛断奶前后的饲养管理") > 0);
        int row = position(list, "犊牛断奶前后的饲养管理");
        // The view argument is null, so the expected intent can only come from the row position.
        list.performItemClick(null, row, 0);
        Intent article = nextStarted(doctor);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://app.example/article/detail?id=3019", article.getStringExtra("url"));
        assertEquals("育牛知识", article.getStringExtra("title"));
    }

    @Test
    public void askAQuestionWithPhotos() throws Exception {
        // Storage is marked mounted before the activity starts, because the photo picking below
        // follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loggedInAs("13800000002", "abc123");
        CowDoctorActivity doctor = launch(CowDoctorActivity.class);
        doctor.findViewById(R.id.title_right_btn).performClick();
        Intent open = nextStarted(doctor);
        // The ask form is opened with a type extra of 2, and the same value is expected on the
        // result intent after submitting.
        assertEquals(2, open.getIntExtra("type", 0));
        MyWantQuestionActivity ask = launch(open);

        View submit = ask.findViewById(R.id.title_right_btn);
        EditText content = ask.findViewById(R.id.id_et_question);
        // A short text keeps submit disabled; the timestamped text enables it and is unique, so
        // position() finds this run's question rather than an earlier one.
        content.setText("牛咳嗽");
        assertFalse(submit.isEnabled());
        String question = "牛咳嗽还流鼻涕" + System.currentTimeMillis();
        content.setText(question);
        assertTrue(submit.isEnabled());

        pickPhotos(2);
        // the form takes submits once every picture's upload has finished
        waitFor(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(ask, "mIsLoaded"));
        // Submitting is asynchronous, so the test polls until an activity has been started before
        // reading it.
        submit.performClick();
        waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        Intent done = nextStarted(ask);
        assertEquals(2, done.getIntExtra("type", 0));

        MyQuestionResultActivity result = launch(done);
        assertEquals("恭喜你，提问成功", text(result.getWindow().getDecorView(), R.id.tv_result_hint));
        result.findViewById(R.id.btn_again).performClick();
        MyQuestionActivity mine = launch(nextStarted(result));
        ListView list = mine.findViewById(R.id.xlv_ques);
        waitFor(() -> position(list, question) > 0);

        // Its thread shows the two uploaded photos.
        list.performItemClick(null, position(list, question), 0);
        ClientQuestionActivity thread = launch(nextStarted(mine));
        waitFor(() -> thread.findViewById(R.id.iv_img1) != null);
        assertEquals(View.VISIBLE, thread.findViewById(R.id.iv_img2).getVisibility());
        assertEquals(View.INVISIBLE, thread.findViewById(R.id.iv_img3).getVisibility());
        // With two photos, the first two image slots are visible, the third stays invisible, and
        // the empty hint is shown.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.tv_empty_hint).getVisibility());
    }

    @Test
    public void myQuestionsMarkAnswersRead() {
        loggedInAs("13800000002", "abc123");
        MyQuestionActivity mine = launch(MyQuestionActivity.class);
        ListView list = mine.findViewById(R.id.xlv_ques);
        String unread = "母牛产后胎衣不下怎么处理？";
        waitFor(() -> position(list, unread) > 0);
        // The red dot on an unread question's row is visible before it is opened.
        assertEquals(View.VISIBLE, dot(list, unread));

        list.performItemClick(null, position(list, unread), 0);
        // The dot is gone straight after the click, before the thread screen is even launched.
        assertEquals(View.GONE, dot(list, unread));
        Intent open = nextStarted(mine);
        assertEquals("9204", open.getStringExtra("questionId"));
        ClientQuestionActivity thread = launch(open);
        waitFor(() -> thread.findViewById(R.id.tv_reply) != null);

        // The stand-in now has it read too.
        MyQuestionActivity again = launch(MyQuestionActivity.class);
        ListView relisted = again.findViewById(R.id.xlv_ques);
        waitFor(() -> position(relisted, unread) > 0);
        assertEquals(View.GONE, dot(relisted, unread));
    }

    @Test
    public void threadLikeAndFollowUp() {
        loggedInAs("13800000002", "abc123");
        ClientQuestionActivity thread = openThread("9201");
        assertEquals("可能是前胃迟缓，建议先停喂精料，灌服健胃药，观察两天。", text(thread.getWindow().getDecorView(), R.id.tv_reply));
        TextView likes = thread.findViewById(R.id.tv_num);
        // The like count text must parse as an integer for the +1 check below.
        int before = Integer.parseInt(likes.getText().toString());
        thread.findViewById(R.id.iv_like).performClick();
        // The like button turning disabled marks the like as done; only then is the count
        // compared.
        waitFor(() -> !thread.findViewById(R.id.iv_like).isEnabled());
        assertEquals(String.valueOf(before + 1), likes.getText().toString());

        EditText ask = thread.findViewById(R.id.etc_question);
        View send = thread.findViewById(R.id.tv_save);
        // A one-character follow-up leaves the send button disabled.
        ask.setText("灌");
        assertFalse(send.isEnabled());
        String followUp = "需要灌多少剂量" + System.currentTimeMillis();
        ask.setText(followUp);
        send.performClick();
        ListView more = thread.findViewById(R.id.lfsv_reply_more);
        // Waits until the follow-up list is shown and non-empty; its last row is expected to be
        // the new follow-up.
        waitFor(() -> more.getVisibility() == View.VISIBLE && more.getAdapter().getCount() > 0);
        View last = more.getAdapter().getView(more.getAdapter().getCount() - 1, null, more);
        assertEquals("追问：", text(last, R.id.tv_type));
        assertEquals(followUp, text(last, R.id.tv_content));

        // Reopened: the follow-up and the like are kept.
        ClientQuestionActivity again = openThread("9201");
        ListView kept = again.findViewById(R.id.lfsv_reply_more);
        // The reopened thread reloads its data, so a matching last row shows the follow-up was
        // stored, not just drawn.
        assertTrue(text(kept.getAdapter().getView(kept.getAdapter().getCount() - 1, null, kept), R.id.tv_content).equals(followUp));
        assertFalse(again.findViewById(R.id.iv_like).isEnabled());
    }

    @Test
    public void othersQuestionHasNoFollowUpAndALikeOnlyOnce() {
        // Logged in as another account than the previous tests, so the follow-up input should not
        // exist and findViewById returns null.
        loggedInAs("13800000001", "abc123");
        ClientQuestionActivity thread = openThread("9201");
        assertNull(thread.findViewById(R.id.etc_question));
        // 1001 liked it before.
        assertFalse(thread.findViewById(R.id.iv_like).isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    private static ClientQuestionActivity openThread(String id) {
        // Builds the thread intent with only a questionId extra, then waits for the reply view to
        // exist as the sign that the thread has loaded.
        ClientQuestionActivity thread = launch(new Intent(RuntimeEnvironment.getApplication(), ClientQuestionActivity.class)
                .putExtra("questionId", id));
        waitFor(() -> thread.findViewById(R.id.tv_reply) != null);
        return thread;
    }

    /** The list of the doctor's tab holding the fragment. */
    private static ListView list(CowDoctorActivity doctor, Class<? extends Fragment> tab) {
        // A one-element array lets the lambda hand back the list, since it cannot assign a local
        // variable.
        ListView[] found = new ListView[1];
        waitFor(() -> {
            // If several fragments match, the last one with a view wins.
            for (Fragment fragment : doctor.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment.getView().findViewById(R.id.xlv_ques);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The content must already be in the list; position() gives -1 otherwise, and that is passed
     * on to getView.
     */
    private static int dot(ListView list, String content) {
        return list.getAdapter().getView(position(list, content), null, list).findViewById(R.id.id_red_dot).getVisibility();
    }

    /**
     * Linear scan over freshly built rows; the first row holding a TextView whose whole text
     * equals content wins, and -1 means no row does.
     */
    private static int position(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), content)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search: a TextView is compared whole, a ViewGroup is searched through its
     * children in order, and any other view counts as no match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws if the id is absent under root or is not a TextView, so it only fits views known to
     * exist.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
