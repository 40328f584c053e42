/*
 * Robolectric tests of the coach's customer screens, each starting from a fresh login into
 * MainActivity and the customer book. Tests seed BackendServer's records for the operations "0041"
 * and "0045" before the screens load, click views found by id or by their shown text, and pass
 * results between activities by hand with receiveResult. They then assert on shown texts, list
 * rows, toasts or the server's records. find and clickText locate a shown TextView by its exact
 * text; pickDate drives a DatePickerDialog; CallLogProvider gives the contacts screen a call log.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.coach.ui.AddContactsActivity;
import com.fendarix.wyapps.coach.ui.CustomerActivity;
import com.fendarix.wyapps.coach.ui.CustomerEditActivity;
import com.fendarix.wyapps.coach.ui.CustomerInfoActivity;
import com.fendarix.wyapps.coach.ui.CustomerRankGroupActivity;
import com.fendarix.wyapps.coach.ui.CustomerRankSearchActivity;
import com.fendarix.wyapps.coach.ui.CustomerReportActivity;
import com.fendarix.wyapps.coach.ui.CustomerSearchActivity;
import com.fendarix.wyapps.coach.ui.CustomerSearchResultActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.SmsGroupSendActivity;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.BackendServer;

public class CustomersTest extends CoachTestBase {

    /** Home entry "customers": the customer book opens on the intent customers. */
    private CustomerActivity customers() {
        // CoachTestBase resets the app's static state before every test, so each call logs in
        // anew.
        MainActivity main = login();
        main.findViewById(R.id.main_customer).performClick();
        CustomerActivity a = follow(main, CustomerActivity.class);
        // The book fills its list from a request; 陈先生 is the customer whose phone, 13700000001,
        // the later tests search for and expect.
        waitFor("intent customers", () -> shown(a).contains("陈先生"));
        return a;
    }

    /** Clicks the shown text's nearest clickable ancestor (a list row or a button). */
    static void clickText(View root, String text) {
        // find returns the first shown match in pre-order; the climb stops at the first ancestor
        // with a click listener, because a row's text usually has none of its own, and ends with
        // null when the parent chain leaves the views.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("nothing clickable shows " + text, v != null);
        v.performClick();
    }

    static View find(View v, String text) {
        // isShown needs this view and all its ancestors visible, so hidden subtrees are skipped;
        // the whole text must equal the search text, not just contain it.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void intentAndDealCustomersAreListedByTab() {
        CustomerActivity a = customers();
        // The deal customer is absent from the intent tab; tab02 switches the list and loads her
        // with a new request.
        assertFalse(shown(a).contains("刘女士"));
        a.findViewById(R.id.group_customer_list_tab02).performClick();
        waitFor("deal customers", () -> shown(a).contains("刘女士"));
    }

    @Test
    public void searchByNameNarrowsTheCustomers() {
        CustomerActivity a = customers();
        a.findViewById(R.id.group_customer_list_searchbtn).performClick();
        CustomerSearchResultActivity s = follow(a, CustomerSearchResultActivity.class);
        EditText edit = s.findViewById(R.id.mysearch_edit);
        edit.setText("刘");
        // onEditorAction with IME_ACTION_SEARCH calls the field's editor-action listener, as the
        // keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = s.findViewById(R.id.student_list_listview);
        waitFor("search result", () -> rows(list).contains("刘女士"));
        assertFalse(rows(list).contains("陈先生"));
        // each search replaces the last one's criterion: the phone (by the search icon), then the name again
        edit.setText("13700000001");
        s.findViewById(R.id.search_student).performClick();
        waitFor("search by phone", () -> rows(list).contains("陈先生"));
        edit.setText("刘");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search by name again", () -> rows(list).contains("刘女士"));
        // deleted on her info screen, she leaves the results
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains("刘女士")) {
                row.findViewById(R.id.listview_customer_item_linearLayout).performClick();
            }
        }
        // peek keeps the intent queued for follow and holds the same object for receiveResult
        // later.
        Intent request = shadowOf(s).peekNextStartedActivity();
        CustomerInfoActivity info = follow(s, CustomerInfoActivity.class);
        info.findViewById(R.id.fragment_customer_baobei_info_deleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The info screen finishes only after the delete request's answer arrives, so the test
        // waits for it.
        waitFor("deleted", info::isFinishing);
        shadowOf(s).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor("the results without her", () -> !rows(list).contains("刘女士"));
    }

    /** 更多 → 搜索 with the owner "教练": the query takes the owner type's code. */
    @Test
    public void advancedSearchByOwnerFindsTheCoachesCustomers() {
        // c8 is added before login so the first load already includes him; only he carries
        // ownerType '3', and 陈先生 must not be in the filtered result.
        BackendServer.records("0041").add(JSONObject.parseObject(
                "{id:'c8',name:'吴先生',phone:'13700000008',status:'YX',expired:'N',ownerType:'3'}"));
        CustomerActivity a = customers();
        a.findViewById(R.id.group_customer_list_searchbtn).performClick();
        CustomerSearchResultActivity s = follow(a, CustomerSearchResultActivity.class);
        s.findViewById(R.id.more).performClick();
        // The more button opens a popup whose search_students entry starts CustomerSearchActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search_students).performClick();
        TrainingTest.ask(s, CustomerSearchActivity.class, form -> {
            form.findViewById(R.id.owner_edit).performClick();
            // Position 3 of the selector list is clicked with a null view, which still calls the
            // list's item listener.
            TrainingTest.ask(form, SelectorActivity.class, owners -> ((ListView) owners.findViewById(R.id.select_listview)).performItemClick(null, 3, 0));
            form.findViewById(R.id.searchStudentYesBtn).performClick();
        });
        ListView list = s.findViewById(R.id.student_list_listview);
        waitFor("the coaches' customers", () -> rows(list).contains("吴先生"));
        assertFalse(rows(list).contains("陈先生"));
    }

    @Test
    public void customerInfoIsShownAndAnEditIsSaved() {
        // c1 is changed in place before login. The expected toast shows the extension: expiryDate
        // 2024-06-10 becomes 2024-07-10, one month later.
        record("0041", "id", "c1").putAll(JSONObject.parseObject("{dueExpire:true,expiryDate:'2024-06-10',coach:{id:'u2',name:'王教练'}}"));
        CustomerActivity a = customers();
        clickText(a.getWindow().getDecorView(), "陈先生");
        Intent request = shadowOf(a).peekNextStartedActivity();
        CustomerInfoActivity info = follow(a, CustomerInfoActivity.class);
        assertTrue(shown(info).contains("13700000001"));
        info.findViewById(R.id.fragment_customer_baobei_yanqi_img).performClick(); // 延期
        waitFor("extended", () -> "延期成功，到期时间：2024-07-10".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.fragment_customer_baobei_info_editbtn).performClick();
        Intent editing = shadowOf(info).peekNextStartedActivity();
        CustomerEditActivity edit = follow(info, CustomerEditActivity.class);
        // The server record's remark is checked after saving, so this field must reach remark.
        type(edit, R.id.fragment_customer_new_student_edit03, "改报C2");
        edit.findViewById(R.id.fragment_customer_new_student_yesbtn).performClick();
        waitFor("saved", edit::isFinishing);
        assertEquals("改报C2", record("0041", "id", "c1").getString("remark"));
        // The edit screen's result goes back to info, which must show the new remark and still
        // show the coach seeded as 王教练.
        shadowOf(info).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(shown(info).contains("改报C2") && shown(info).contains("王教练")); // 推荐教练 kept
        // deleted on his info screen, he leaves the list
        info.findViewById(R.id.fragment_customer_baobei_info_deleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", info::isFinishing);
        shadowOf(a).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor("the list without him", () -> !shown(a).contains("陈先生"));
    }

    @Test
    public void newCustomerIsRecorded() {
        CustomerActivity a = customers();
        // customer_btnModule02 switches to the record form, whose views exist only once it is
        // inflated, hence the wait for the name field.
        a.findViewById(R.id.customer_btnModule02).performClick();
        waitFor("record form", () -> a.findViewById(R.id.fragment_customer_new_student_edit_name) != null);
        type(a, R.id.fragment_customer_new_student_edit_name, "赵先生");
        // The phone is typed with dashes; the record below holds 13700000009, so the app strips
        // them before it sends.
        type(a, R.id.fragment_customer_new_student_edit_phone, "137-0000-0009");
        a.findViewById(R.id.fragment_customer_new_student_yesbtn).performClick();
        waitFor("saved", () -> record("0041", "name", "赵先生") != null);
        assertEquals("13700000009", record("0041", "name", "赵先生").getString("phone"));
        // After saving, the screen shows the intent list, and the new name must be among its rows.
        waitFor("listed as an intent customer", () -> a.findViewById(R.id.fragment_customer_baobei_listview) != null
                && rows(a.findViewById(R.id.fragment_customer_baobei_listview)).contains("赵先生"));
    }

    /** The coach taps a date field, turns the picker to the date and confirms. */
    private static void pickDate(Activity activity, int id, Calendar date) {
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed on unchanged; idle
        // runs the work the positive button posts.
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's call log: calls from numbers that have no contact name. */
    public static class CallLogProvider extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row gives a number and a null name; MatrixCursor requires rows as long as the
            // projection, so this expects the app to ask for two columns.
            MatrixCursor calls = new MatrixCursor(projection);
            calls.addRow(new Object[] {"137-0000-0005", null});
            calls.addRow(new Object[] {"13700000001", null});
            return calls;
        }
    }

    /**
     * 报备 → contacts: the call log is listed once the prompt is answered, each number no customer has can be
     * reported, and 报备 reports it; 设置's choices stay for the next visit.
     */
    @Test
    public void addContactsListsTheCallLogAfterThePromptAndReportsTheNewNumbers() {
        // The permission and the provider under CallLog.AUTHORITY are set before any screen opens,
        // so the app's call-log query reaches CallLogProvider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        CustomerActivity a = customers();
        a.findViewById(R.id.customer_btnModule02).performClick();
        waitFor("record form", () -> a.findViewById(R.id.fragment_customer_new_student_contacts_btn) != null);
        // The first pass sets a remark and reports; the second (null) only checks that the
        // settings popup kept the first pass's choices, and returns from inside the loop.
        for (String remark : new String[]{"周末来电", null}) {
            a.findViewById(R.id.fragment_customer_new_student_contacts_btn).performClick();
            // A controller is kept instead of using open so the first screen can be taken through
            // destroy before the second pass builds a new one; the intent is taken off the queue
            // here.
            ActivityController<AddContactsActivity> contacts = Robolectric.buildActivity(AddContactsActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup();
            AddContactsActivity c = contacts.get();
            // The call log is read only after the prompt's sure button is pressed.
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick(); // read the call log
            ListView list = c.findViewById(R.id.contacts_list);
            waitFor("the call log listed", () -> list.getAdapter() != null && rows(list).contains("13700000005"));
            c.findViewById(R.id.settingBtn).performClick();
            View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            EditText remarks = settings.findViewById(R.id.remarks);
            if (remark == null) { // the second visit: the first one's choices
                assertEquals("周末来电", remarks.getText().toString());
                assertEquals("C2", ((Spinner) settings.findViewById(R.id.apply_car_type)).getSelectedItem());
                return;
            }
            ((Spinner) settings.findViewById(R.id.apply_car_type)).setSelection(3); // "", 无, C1, C2
            remarks.setText(remark);
            settings.findViewById(R.id.sure).performClick();
            // Once the settings are confirmed, every number is checked against the customers:
            // 137-0000-0005 is listed as 13700000005 and marked 通讯录尚未导入, while 13700000001, 陈先生's
            // phone, is marked 通讯录已导入.
            waitFor("the numbers checked", () -> rows(list).contains("通讯录尚未导入"));
            assertEquals("来自通话记录\n13700000005\n通讯录尚未导入\n来自通话记录\n13700000001\n通讯录已导入\n", rows(list));
            c.findViewById(R.id.contactsSaveBtn).performClick();
            // Only the unimported number is reported, so the toast counts 1 and the server gains a
            // record with phone 13700000005.
            waitFor("reported", () -> "报备完成，成功报备1人".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(record("0041", "phone", "13700000005") != null);
            c.findViewById(R.id.contactsBack).performClick();
            assertTrue(c.isFinishing());
            // The first screen's lifecycle is ended before the second pass opens a new one.
            contacts.pause().stop().destroy();
        }
    }

    /**
     * The rank's first row is the day's total; an owner's row opens the customers behind its figures.
     * Searched over two days by 报备量, each owner is listed once with his sums, the most first, under the total.
     */
    @Test
    public void todaysRankListsTheOwnersAndOpensTheirReport() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String before = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        // Reports with no owner make the total row: over both days rp2 (2, 1) and rp0 (4, 9) sum
        // to 6 and 10; 城南校区 sums to 3+1=4 and 6+0=6, and 城北校区 to 5 and 5.
        BackendServer.records("0045").add(JSONObject.parseObject(
                "{id:'rp2',ownerType:'1',reportDate:'" + before + "',reportAmount:2,volume:1}"));
        BackendServer.records("0045").add(JSONObject.parseObject(
                "{id:'rp3',owner:'城北校区',ownerType:'1',reportDate:'" + before + "',reportAmount:5,volume:5}"));
        BackendServer.records("0045").add(JSONObject.parseObject(
                "{id:'rp4',owner:'城南校区',ownerType:'1',reportDate:'" + before + "',reportAmount:1,volume:0}"));
        BackendServer.records("0045").add(JSONObject.parseObject(
                "{id:'rp0',ownerType:'1',reportDate:'" + today + "',reportAmount:4,volume:9}"));
        BackendServer.records("0045").add(JSONObject.parseObject(
                "{id:'rp1',owner:'城南校区',ownerType:'1',reportDate:'" + today + "',reportAmount:3,volume:6}"));
        BackendServer.records("0041").add(JSONObject.parseObject("{id:'c9',name:'周先生',phone:'13700000009',"
                + "status:'YX',expired:'N',ownerType:'1',createTime:'" + today + "',trainGround:{id:'d8'}}"));
        for (int i = 10; i < 20; i++) { // with him eleven customers of the day: two pages
            BackendServer.records("0041").add(JSONObject.parseObject("{id:'c" + i + "',name:'客户" + i + "',phone:'137000000" + i + "',"
                    + "status:'YX',expired:'N',ownerType:'1',createTime:'" + today + "',trainGround:{id:'d8'}}"));
        }
        // All seeding happens before login so the first requests already see it.
        CustomerActivity a = customers();
        a.findViewById(R.id.customer_btnModule03).performClick();
        waitFor("rank", () -> a.findViewById(R.id.fragment_admission_listview) != null
                && rows(a.findViewById(R.id.fragment_admission_listview)).contains("城南校区"));
        ListView list = a.findViewById(R.id.fragment_admission_listview);
        assertTrue(rows(list).contains("合计"));
        // Today's percentage for 城南校区 is volume over reportAmount, 6/3 = 200.0%.
        assertTrue(rows(list).contains("200.0%"));
        list.performItemClick(null, 2, 2);
        CustomerReportActivity report = follow(a, CustomerReportActivity.class);
        waitFor("the campus's customers of the day", () -> rows(report.findViewById(R.id.fragment_customer_baobei_listview)).contains("周先生"));
        assertFalse(rows(report.findViewById(R.id.fragment_customer_baobei_listview)).contains("陈先生"));
        // the footer loads the second page under the first
        ListView customers = report.findViewById(R.id.fragment_customer_baobei_listview);
        // The adapter's last item is the footer; clicking its view asks for the next page, which
        // is appended below the first.
        customers.getAdapter().getView(customers.getAdapter().getCount() - 1, null, customers).performClick();
        waitFor("the second page", () -> rows(customers).contains("客户19"));
        assertTrue(rows(customers).contains("周先生") && rows(customers).contains("客户10"));

        a.findViewById(R.id.group_customer_list_searchbtn).performClick();
        CustomerRankSearchActivity search = follow(a, CustomerRankSearchActivity.class);
        // The range runs from yesterday to today, so both days' reports are summed.
        pickDate(search, R.id.search_student_beginTime_edit, yesterday);
        pickDate(search, R.id.search_student_endingTime_edit, Calendar.getInstance());
        search.findViewById(R.id.search_student_spinner_sort).performClick();
        // Row 1 of the sort selector is the 报备量 order, which ranks owners by their summed
        // reportAmount, most first.
        TrainingTest.ask(search, SelectorActivity.class, sorts -> ((ListView) sorts.findViewById(R.id.select_listview)).performItemClick(null, 1, 0));
        search.findViewById(R.id.searchCustomerRankYesBtn).performClick();
        CustomerRankGroupActivity ranks = follow(search, CustomerRankGroupActivity.class);
        waitFor("the rank of the two days", () -> ranks.findViewById(R.id.fragment_admission_listview) != null
                && rows(ranks.findViewById(R.id.fragment_admission_listview)).contains("校区"));
        String shown = rows(ranks.findViewById(R.id.fragment_admission_listview));
        // Worked rows: 合计 6, 10 and 10/6 = 166.7%; rank 1 城北校区 5, 5, 100.0%; rank 2 城南校区 4, 6, 6/4
        // = 150.0%; then the 查看更多 footer.
        assertTrue(shown, shown.contains("0\n合计\n6\n10\n166.7%\n1\n城北校区\n5\n5\n100.0%\n2\n城南校区\n4\n6\n150.0%\n查看更多"));
    }

    /** Group SMS from the list: the count check (67) is followed by the phones (70) of the tab's customers. */
    @Test
    public void groupSmsTakesThePhonesOfTheListedCustomers() {
        CustomerActivity a = customers();
        a.findViewById(R.id.group_customer_list_msgbtn).performClick();
        waitFor("sms screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        // The intent is only checked, not opened; its StudentPhone extra holds 陈先生's phone, the
        // intent tab's customer.
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(SmsGroupSendActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("13700000001", sms.getStringExtra("StudentPhone"));
    }
}
