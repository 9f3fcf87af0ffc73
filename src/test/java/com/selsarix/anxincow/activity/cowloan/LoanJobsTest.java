/*
 * Exercises the loan screens under Robolectric: the application form, the farm's loan list and one
 * loan's detail, each opened with TestSupport.launch after setUp logs in one user. Tests drive
 * views directly with clicks, setText and a popup selection. They then poll with waitFor until
 * asynchronous replies change the screen. List rows are checked by building adapter views with
 * getView and reading their TextViews. Private helpers find the EditText inside a
 * CommonEditItemView, locate a list row by its loan-number label, and read a view's text.
 */
package com.selsarix.anxincow.activity.cowloan;

import static com.selsarix.anxincow.TestSupport.launch;
import static com.selsarix.anxincow.TestSupport.loggedInAs;
import static com.selsarix.anxincow.TestSupport.nextStarted;
import static com.selsarix.anxincow.TestSupport.waitFor;
import static com.selsarix.anxincow.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowTestRunner;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Loans: apply, the farm's loans, one loan's detail. */
@RunWith(AnxincowTestRunner.class)
public class LoanJobsTest {

    @Before
    public void setUp() {
        // Every test runs as this user; applyForALoan expects the phone field prefilled with this
        // number, and wrongPhoneIsRefused overwrites it.
        loggedInAs("13800000001", "abc123");
    }

    @Test
    public void applyForALoan() {
        CowLoanActivity form = launch(CowLoanActivity.class);
        // Contact and phone come from the logged-in user; the term starts at one month.
        assertEquals("张三", edit(form, R.id.ceiv_item3).getEditText());
        assertEquals("13800000001", edit(form, R.id.ceiv_item4).getEditText());
        View submit = form.findViewById(R.id.btn_submit);
        // Submit stays disabled until both the amount and the purpose hold text, as the next two
        // checks show.
        assertFalse(submit.isEnabled());

        // currentTimeMillis % 80000 lies in 0..79999, so the amount lies in 10000..89999; for
        // example a remainder of 34567 gives "44567". This lets the new row be told apart from
        // rows left by earlier runs.
        String amount = String.valueOf(10000 + System.currentTimeMillis() % 80000);
        type(edit(form, R.id.ceiv_item2), amount);
        assertFalse(submit.isEnabled());
        ((EditText) form.findViewById(R.id.etc_loan)).setText("扩建牛舍");
        assertTrue(submit.isEnabled());

        // Opening the term picker shows a popup, which is fetched as the latest PopupWindow
        // Robolectric recorded.
        form.findViewById(R.id.civ2_item1).performClick();
        OptionsPopupWindow terms = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The term starts at one month at index 0, so index 5 is expected to show as six months in
        // the list row checked below.
        terms.setSelectOptions(5);
        terms.getContentView().findViewById(R.id.pw_options_submit).performClick();

        submit.performClick();
        // Submission replies asynchronously, so the test polls until a started activity is queued
        // before taking it with nextStarted.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(LoanResultActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // The form starts over.
        assertEquals("", edit(form, R.id.ceiv_item2).getEditText());

        LoanListActivity list = launch(LoanListActivity.class);
        ListView loans = list.findViewById(R.id.lv_loan);
        // Waits for more than two rows before reading position 1, which the test takes to be the
        // loan just submitted.
        waitFor(() -> loans.getAdapter().getCount() > 2);
        View newest = loans.getAdapter().getView(1, null, loans);
        assertEquals("贷款金额 : " + amount + "元", text(newest, R.id.id_tv_loan_num));
        assertEquals("贷款期限 : 6个月", text(newest, R.id.id_tv_loan_expire));
        assertEquals("状态 : 审核中", text(newest, R.id.id_tv_loan_state));
    }

    @Test
    public void myLoansFromTheResultPage() {
        LoanResultActivity result = launch(LoanResultActivity.class);
        // The finish button both closes the result page and starts the loan list, whose intent is
        // launched next.
        result.findViewById(R.id.btn_over).performClick();
        assertTrue(result.isFinishing());
        LoanListActivity list = launch(nextStarted(result));
        ListView loans = list.findViewById(R.id.lv_loan);
        // position returns -1 when no row matches, so this waits until the seeded loan is found at
        // some position after the first.
        waitFor(() -> position(loans, "货款单号 : DK202611200001") > 0);
        int seeded = position(loans, "货款单号 : DK202611200001");
        assertEquals("状态 : 已放款", text(loans.getAdapter().getView(seeded, null, loans), R.id.id_tv_loan_state));

        // Clicks by adapter position; the detail intent must carry the loan id as a string extra
        // under "loanId".
        loans.performItemClick(null, seeded, 0);
        Intent detail = nextStarted(list);
        assertEquals(LoanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9101", detail.getStringExtra("loanId"));
    }

    @Test
    public void loanDetail() {
        // Only the loanId extra is supplied, so the detail screen must load everything else from
        // that id.
        LoanDetailActivity detail = launch(new Intent(RuntimeEnvironment.getApplication(), LoanDetailActivity.class)
                .putExtra("loanId", "9101"));
        ListView apply = detail.findViewById(R.id.id_apply_view);
        // The apply list fills asynchronously; once it has rows, the second list is read below
        // without a further wait.
        waitFor(() -> apply.getAdapter().getCount() > 0);
        assertEquals("贷款单号 : ", text(apply.getAdapter().getView(0, null, apply), R.id.id_tv_label));
        assertEquals("DK202611200001", text(apply.getAdapter().getView(0, null, apply), R.id.id_tv_value));
        // Row 2 of the apply list holds the amount with its unit suffix.
        assertEquals("200000元", text(apply.getAdapter().getView(2, null, apply), R.id.id_tv_value));
        ListView more = detail.findViewById(R.id.id_more_view);
        assertEquals("科尔沁一号牛场", text(more.getAdapter().getView(0, null, more), R.id.id_tv_value));
    }

    @Test
    public void anotherFarmsLoanIsNotShown() {
        // 9102 belongs to farm 2003, which is not one of this user's farms.
        launch(new Intent(RuntimeEnvironment.getApplication(), LoanDetailActivity.class).putExtra("loanId", "9102"));
        // The id is refused with a toast rather than showing another farm's data.
        waitForToast("该贷款不存在");
    }

    @Test
    public void wrongPhoneIsRefused() {
        CowLoanActivity form = launch(CowLoanActivity.class);
        // Amount and purpose are valid here, so the five-digit phone below is the only thing that
        // can block submission.
        type(edit(form, R.id.ceiv_item2), "5000");
        ((EditText) form.findViewById(R.id.etc_loan)).setText("买牛");
        type(edit(form, R.id.ceiv_item4), "12345");
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入正确的手机号");
        // A null next started activity shows the refusal left the user on the form.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static CommonEditItemView edit(android.app.Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a CommonEditItemView.
        return (CommonEditItemView) activity.findViewById(id);
    }

    /** Types into the item's input, as the keyboard would. */
    private static void type(CommonEditItemView item, String text) {
        // findEdit returns null when the item holds no EditText, which would make this throw.
        findEdit(item).setText(text);
    }

    /**
     * Depth-first search in child order; returns the first EditText found, the view itself
     * included, or null.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds each row afresh with getView and compares its loan-number label; rows without that
     * view are skipped, and -1 means no row matched.
     */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView no = row.findViewById(R.id.id_tv_loan_no);
            if (no != null && text.equals(no.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View row, int id) {
        // Throws if the row has no view with this id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
