/*
 * Imports students from the coach backend into the phone's contacts on a background executor, then
 * reports the outcome with a toast. onStartCommand builds a query for students who are neither
 * expired nor frozen, within a study-progress range taken from the start intent. The worker pages
 * through the results ten at a time, syncs each student and adds each sync's result to a static
 * running count. After the first pass it keeps draining queries queued on CoachApplication until
 * none remain, then clears the application's importing and pending flags and stops the service.
 * The handler shows the toasts on the main thread for the codes the worker sends.
 */
package com.fendarix.wyapps.coach.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import unnamed.CoachService;
import unnamed.DrivingDatabase;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.Logger;
import unnamed.Student;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;

public class ImportPhoneBookService extends Service {

    private static final String logTag = ImportPhoneBookService.class.getSimpleName();

    private DrivingDatabase phoneBookManager;
    private TaskExecutor executor = new TaskExecutor();

    /**
     * Static, so the total outlives one service instance and keeps growing over every pass and
     * every import; within this class only setAddedCount assigns it outright, and the toast for
     * message 1 reads it.
     */
    private static int addedCount;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        phoneBookManager = DrivingDatabase.getInstance(this);
        // Marks an import in progress; only the worker clears it, on finish or on failure. A
        // restart by the system redelivers the start intent, so the worker runs again.
        CoachApplication.getInstance().setImportingContacts(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        // With a null intent no worker is submitted.
        if (intent != null) {
            // The second argument is the fallback when the extra is absent, so a plain start
            // covers the range from NONE to K4.
            final int stateFrom = NumberUtils.toInt(intent.getSerializableExtra("stateFrom"), StudyProgress.NONE.getCode());
            final int stateTo = NumberUtils.toInt(intent.getSerializableExtra("stateTo"), StudyProgress.K4.getCode());

            final Student query = new Student();
            query.setIsExpired(StudentExpired.N);
            query.setFreeze(YesNoType.N);
            query.getSummary().setStateFrom(stateFrom);
            query.getSummary().setStateTo(stateTo);

            // Each start submits a new Runnable, so its first flag is true at the start of every
            // import.
            executor.getExecutor().execute(new Runnable() {

                private boolean first = true;

                @Override
                public void run() {

                    try {
                        PageResult<Student> page = CoachService.queryStudents(query, 1, 10);
                        // pageCount rounds up: a total of 25 gives 25 / 10 = 2, plus 1 for the
                        // remainder 5, so 3 pages; a total of 0 gives 0, and the first pass syncs
                        // nothing.
                        int pageCount = page.getTotalCount() / 10 + (page.getTotalCount() % 10 > 0 ? 1 : 0);

                        while (true) {
                            if (first) {
                                first = false;

                                // With 25 rows the pages start at 1, 11 and 21; after the third,
                                // the next start of 31 exceeds 25 and the break fires, so the
                                // bound and the break agree.
                                for (int indexPage = 0; indexPage < pageCount; indexPage ++) {
                                    for (Student item : page.getItems()) {
                                        //将学员联系人导入手机通讯录
                                        addedCount += phoneBookManager.syncContactToPhone(ImportPhoneBookService.this, item, null);
                                    }

                                    // Second page starts at 11, third at 21; the loop stops once
                                    // the next start passes the total.
                                    int pageStart = (indexPage + 1) * 10 + 1;
                                    if (pageStart > page.getTotalCount()) {
                                        break;
                                    }
                                    page = CoachService.queryStudents(query, pageStart, 10);
                                }

                            }
                            else {
                                // Later passes replay the query held as pending by the
                                // application, from row 1 as the first pass does.
                                int indexPage = 0;
                                int pageStart = 1;
                                // pollNode is read once per pass, so the inner loop pages through
                                // that single query and leaves only by the break, or never enters
                                // if nothing is queued.
                                Student item = CoachApplication.getInstance().pollNode();
                                while (item != null) {
                                    page = CoachService.queryStudents(item, pageStart, 10);

                                    for (Student st : page.getItems()) {
                                        //将学员联系人导入手机通讯录
                                        addedCount += phoneBookManager.syncContactToPhone(ImportPhoneBookService.this, st, null);
                                    }

                                    indexPage ++;
                                    pageStart = indexPage * 10 + 1;
                                    if (pageStart > page.getTotalCount()) {
                                        break;
                                    }
                                }
                            }

                            // Message 1 is sent after every pass, so a run with queued queries
                            // shows one toast per pass, each with the running total so far.
                            resultHandler.sendEmptyMessage(1);

                            // The outer loop repeats while the application still reports queued
                            // queries; each later pass takes one of them with pollNode.
                            if (CoachApplication.getInstance().getNodeCount() > 0) {
                            }
                            else {
                                break;
                            }
                        }

                        // Both flags are cleared only after the queue reports empty, so a query
                        // queued during a pass is still handled by this same worker.
                        CoachApplication.getInstance().setImportPending(false);
                        CoachApplication.getInstance().setImportingContacts(false);
                        // stopService stops the service regardless of how many start requests it
                        // has received.
                        ImportPhoneBookService.this.stopService(new Intent(ImportPhoneBookService.this, ImportPhoneBookService.class));
                    }
                    catch (Exception ex) {
                        // The pending flag is left as it was; the service is stopped as on
                        // success, so a later import is not refused as still running.
                        CoachApplication.getInstance().setImportingContacts(false);
                        ImportPhoneBookService.this.stopService(new Intent(ImportPhoneBookService.this, ImportPhoneBookService.class));
                        Logger.error(logTag, ex);
                        resultHandler.sendEmptyMessage(2);
                    }

                }
            });
        }

        return START_REDELIVER_INTENT;
    }

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.show(ImportPhoneBookService.this, "通讯录同步完毕，没有新增加的学员。", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    // The static count is read when the message is handled, so it can already
                    // include rows added by a later pass.
                    ToastUtils.show(ImportPhoneBookService.this, "通讯录同步完毕，本次新增了" + ImportPhoneBookService.getAddedCount() + "个学员。", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    ToastUtils.show(ImportPhoneBookService.this, "通讯录同步失败。", Toast.LENGTH_SHORT);
                    break;

            }
        }
    };

    public static int getAddedCount() {
        return addedCount;
    }

    public static void setAddedCount(int addedCount) {
        ImportPhoneBookService.addedCount = addedCount;
    }
}
