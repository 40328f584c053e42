/*
 * Holds process-wide state for the app: a static instance, context and IMEI, login and device
 * fields read from preferences, and many caches of reports, students, training and exam records.
 * onCreate runs initApp first, which sets appContext, wires the update UI and API connector and
 * loads saved values into inherited fields. After that it sets instance and the screen size. Only
 * when the saved agreePolicy flag is true does it request the IMEI, which comes back through
 * onImeiReady, and start analytics. Most getters create an empty collection on first use, so after
 * resetCaches nulls a field the next getter call hands out a fresh empty one.
 */
package com.fendarix.wyapps.coach.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.multidex.MultiDex;

import com.dravofen.android.base.AppContext;
import com.dravofen.site.link.domain.Link;
import com.dravofen.tm.exam.domain.CoachExamEnrollmentMonthReport;
import com.dravofen.tm.exam.domain.CoachSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.CoachingGridSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.SchoolExamMonthReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChannelUtils;
import unnamed.StudentTrainRecord;
import unnamed.AppUpdater;
import unnamed.ExamArrange;
import unnamed.StringUtils;
import unnamed.AnalyticsHelper;
import unnamed.ExamMiss;
import unnamed.ImeiProvider;
import unnamed.ScreenUtil;
import unnamed.ExamReserve;
import unnamed.CheckRecord;
import unnamed.LeaveInfo;
import unnamed.DictionaryCache;
import unnamed.ExamRecord;
import unnamed.ConfigCache;
import unnamed.TrainRecord;
import unnamed.TaskExecutor;
import unnamed.PreferenceUtils;
import unnamed.DrivingDatabase;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.Customer;
import unnamed.AddressBookEntry;
import unnamed.CoachService;

/**
 * 描        述: 唯一Application
 */

public class CoachApplication extends AppContext implements ImeiProvider.Listener {

    public final String className = CoachApplication.class.getSimpleName();
    /**
     * Set in onCreate only after initApp returns, so getInstance() returns null during initApp.
     */
    public static CoachApplication instance;
    /**
     * Assigned at the very start of initApp; getAppContext and getStaticContext both return this
     * same value.
     */
    public static Context appContext;
    /**
     * Written only by onImeiReady, which is requested only when agreePolicy is true; until then
     * getImei returns null.
     */
    public static String imei;

    public StaffProfile account;

    public static Context getAppContext() {
        return appContext;
    }

    public static CoachApplication getInstance() {
        return instance;
    }

    public static String getImei() {
        return imei;
    }

    /**
     * Has a setter but no getter, and resetCaches leaves it untouched.
     */
    public HashMap<String, List<Customer>> studentCache;

    public Map<String, List<CoachExamEnrollmentMonthReport>> enrollmentReports;
    public Map<String, List<CoachSchoolExamMonthReport>> schoolReports;
    public Map<String, List<SchoolExamMonthReport>> schoolMonthReports;

    /**
     * Read through getIntCache(String), where a missing key counts as 1. The separate intMap field
     * below defaults a missing key to 0.
     */
    public Map<String, Integer> intCache;
    public List<Link> linkList = null;
    public Map<String, Integer> intMap = null;
    public Integer classId;
    public Integer gradeId;
    public Integer coachType;

    public Customer currentUser = null;
    public HashMap<String, String> stringCache;
    public List<Customer> studentList = null;
    public Map<String, List<Student>> nodeCache;
    public Map<String, List<StudentTrainRecord>> dataCache;
    public Map<String, List<TrainRecord>> listCache;
    public List<TrainRecord> listItems;

    // queued students, taken from the front by pollNode
    public List<Student> nodeQueue = new ArrayList<Student>();

    public Map<String, List<ExamRecord>> nodeMap;
    public Map<String, List<ExamArrange>> reportMap;
    public Map<String, List<ExamReserve>> sessionMap;
    public Map<String, List<ExamRecord>> pendingMap;

    public Map<String, List<CoachingGridSchoolExamMonthReport>> gridReports;
    public String lastRequest;
    public Map<String, Integer> scoreMap;
    public Student currentNode;

    public Map<String, List<CheckRecord>> courseMap;
    public List<ExamMiss> itemList;
    public List<LeaveInfo> leaveInfoList;
    /**
     * These flags only change through their setters; resetCaches does not clear them.
     */
    public boolean importingContacts = false;
    public boolean importPending = false;
    public boolean examStudentsAdded = false;
    public boolean flagD = false;
    public boolean reservationsAdded = false;
    public int screenWidth;
    public int screenHeight;
    public List<StaffProfile> accountList;
    public List<StaffProfile> accountHistory;
    /**
     * Used by preparePending so that flushPending runs off the calling thread.
     */
    public TaskExecutor syncExecutor = new TaskExecutor();
    public List<String> keywordList;
    public List<String> cityList;
    public HashMap<Integer, String> stateNames;

    public String sessionToken;
    /**
     * Address book entries waiting to be written; flushPending saves them and then sets the field
     * to null.
     */
    public List<AddressBookEntry> pendingList;

    /**
     * Runs on syncExecutor. After the save the field is null, so the next preparePending starts
     * again from a new empty list.
     */
    private void flushPending(DrivingDatabase db) {
        db.saveAddressBook(pendingList);
        pendingList = null;
    }

    public static Context getStaticContext() {
        return appContext;
    }

    public void setNodeMap(Map<String, List<ExamRecord>> nodeMap) {
        this.nodeMap = nodeMap;
    }

    public TaskExecutor getSyncExecutor() {
        return syncExecutor;
    }

    public void setCurrentNode(Student currentNode) {
        this.currentNode = currentNode;
    }

    /**
     * Same lazy pattern as the other map getters: a HashMap with initial capacity 16 is made only
     * when the field is null, and the same object is returned until resetCaches nulls it.
     */
    public Map<String, List<CheckRecord>> getCourseMap() {
        if (courseMap == null)
            this.courseMap = new HashMap<String, List<CheckRecord>>(16);
        return courseMap;
    }

    public void setPendingList(List<AddressBookEntry> pendingList) {
        this.pendingList = pendingList;
    }

    public StaffProfile getAccount() {
        return account;
    }

    public void setLinkList(List<Link> linkList) {
        this.linkList = linkList;
    }

    public Map<String, List<CoachSchoolExamMonthReport>> getSchoolReports() {
        if (schoolReports == null)
            schoolReports = new HashMap<String, List<CoachSchoolExamMonthReport>>(16);
        return schoolReports;
    }

    public void setImportingContacts(boolean importingContacts) {
        this.importingContacts = importingContacts;
    }

    public void setCoachType(Integer coachType) {
        this.coachType = coachType;
    }

    public List<StaffProfile> getAccountList() {
        return accountList;
    }

    public Map<String, List<CoachingGridSchoolExamMonthReport>> getGridReports() {
        if (gridReports == null)
            gridReports = new HashMap<String, List<CoachingGridSchoolExamMonthReport>>(16);
        return gridReports;
    }

    public void setScoreMap(Map<String, Integer> scoreMap) {
        this.scoreMap = scoreMap;
    }

    public Customer getCurrentCustomer() {
        return currentUser;
    }

    public void setStateNames(HashMap<Integer, String> stateNames) {
        this.stateNames = stateNames;
    }

    /**
     * A key that is absent or mapped to null yields 0 rather than failing on unboxing. Going
     * through getIntMap means the map itself is never null here.
     */
    public int getIntValue(String key) {
        if (this.getIntMap().get(key) == null)
            return 0;
        else
            return this.getIntMap().get(key);
    }

    public void setFlagD(boolean flagD) {
        this.flagD = flagD;
    }

    public Map<String, Integer> getIntMap() {
        if (intMap == null)
            this.intMap = new HashMap<String, Integer>(16);
        return intMap;
    }

    public void setExamStudentsAdded(boolean examStudentsAdded) {
        this.examStudentsAdded = examStudentsAdded;
    }

    public Integer getClassId() {
        return classId;
    }

    public void putIntCache(String key, int value) {
        this.getIntCache().put(key, value);
    }

    public Map<String, List<ExamArrange>> getReportMap() {
        if (reportMap == null)
            reportMap = new HashMap<String, List<ExamArrange>>(16);
        return reportMap;
    }

    public void setDataCache(Map<String, List<StudentTrainRecord>> dataCache) {
        this.dataCache = dataCache;
    }

    public List<ExamMiss> getItemList() {
        if (itemList == null)
            itemList = new ArrayList<ExamMiss>();
        return itemList;
    }

    public void setListCache(Map<String, List<TrainRecord>> listCache) {
        this.listCache = listCache;
    }

    public Map<String, List<ExamRecord>> getNodeMap() {
        if (nodeMap == null)
            nodeMap = new HashMap<String, List<ExamRecord>>(16);
        return nodeMap;
    }

    public void setListItems(List<TrainRecord> listItems) {
        this.listItems = listItems;
    }

    public Student getCurrentNode() {
        return currentNode;
    }

    public void setReservationsAdded(boolean reservationsAdded) {
        this.reservationsAdded = reservationsAdded;
    }

    public List<AddressBookEntry> getPendingList() {
        return pendingList;
    }

    public void setEnrollmentReports(Map<String, List<CoachExamEnrollmentMonthReport>> enrollmentReports) {
        this.enrollmentReports = enrollmentReports;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public List<LeaveInfo> getLeaveInfoList() {
        if (leaveInfoList == null)
            leaveInfoList = new ArrayList<LeaveInfo>();
        return leaveInfoList;
    }

    public void setGradeId(Integer gradeId) {
        this.gradeId = gradeId;
    }

    public List<Link> getLinkList() {
        if (linkList == null)
            this.linkList = new ArrayList<Link>();
        return linkList;
    }

    public Integer getCoachType() {
        return coachType;
    }

    public Map<String, Integer> getScoreMap() {
        if (scoreMap == null)
            scoreMap = new HashMap<String, Integer>(16);
        return scoreMap;
    }

    public Map<String, List<SchoolExamMonthReport>> getSchoolMonthReports() {
        if (schoolMonthReports == null)
            schoolMonthReports = new HashMap<String, List<SchoolExamMonthReport>>(16);
        return schoolMonthReports;
    }

    public HashMap<Integer, String> getStateNames() {
        if (stateNames == null)
            stateNames = new HashMap<Integer, String>(16);
        return stateNames;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Callback from the ImeiProvider started in onCreate. It stores the value in the static field
     * and rereads bluetoothName, with null turned into an empty string as in initApp.
     */
    @Override
    public void onImeiReady(String imei) {
        this.imei = imei;
        bluetoothName = Settings.Secure.getString(getContentResolver(), "bluetooth_name");
        if (bluetoothName == null)
            bluetoothName = "";

        // Only values longer than 32 characters are run through DeviceUtils.convertBase with 16
        // and 62; shorter values are kept as they are.
        if (this.imei != null && this.imei.length() > 32) {
            this.imei = DeviceUtils.convertBase(this.imei, 16, 62);
        }

        // The emptiness check uses the argument. When it is empty, imeiInfo falls back to the
        // Android id read through appContext.
        if (StringUtils.isNotEmpty(imei))
            imeiInfo = "IMEI:" + this.imei;
        else
            imeiInfo = "IMEI:" + DeviceUtils.getAndroidId(appContext);
    }

    public boolean isExamStudentsAdded() {
        return examStudentsAdded;
    }

    /**
     * MultiDex.install must run after super.attachBaseContext and before onCreate, so that classes
     * in secondary dex files can be loaded by the time initialisation starts.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * A missing key returns 1, not 0. For example, a key never stored gives 1, and after
     * putIntCache("k", 3) it gives 3.
     */
    public int getIntCache(String key) {
        if (this.getIntCache().get(key) == null)
            return 1;
        else
            return this.getIntCache().get(key);
    }

    public Map<String, Integer> getIntCache() {
        if (intCache == null)
            intCache = new HashMap<String, Integer>(16);
        return intCache;
    }

    public Map<String, List<Student>> getNodeCache() {
        if (nodeCache == null)
            nodeCache = new HashMap<String, List<Student>>(16);
        return nodeCache;
    }

    public Map<String, List<StudentTrainRecord>> getDataCache() {
        if (dataCache == null)
            dataCache = new HashMap<String, List<StudentTrainRecord>>(16);
        return dataCache;
    }

    public Map<String, List<TrainRecord>> getListCache() {
        if (listCache == null)
            listCache = new HashMap<String, List<TrainRecord>>(16);
        return listCache;
    }

    public List<TrainRecord> getListItems() {
        if (listItems == null)
            listItems = new ArrayList<TrainRecord>();
        return listItems;
    }

    public Map<String, List<CoachExamEnrollmentMonthReport>> getEnrollmentReports() {
        if (enrollmentReports == null)
            enrollmentReports = new HashMap<String, List<CoachExamEnrollmentMonthReport>>(16);
        return enrollmentReports;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public Integer getGradeId() {
        return gradeId;
    }

    /**
     * appContext is assigned first because both the background IP refresh and resolveDeviceId
     * below read it.
     */
    public void initApp() {
        appContext = this;

        // Uses a new TaskExecutor rather than syncExecutor, so the IP refresh does not wait behind
        // queued address book flushes.
        new TaskExecutor().getExecutor().execute(new Runnable() {
            public void run() {
                DeviceUtils.refreshIpAddress(getStaticContext());
            }
        });

        // config update ui.
        AppUpdater.layoutId = com.fendarix.wyapps.coach.R.layout.update_progress;
        AppUpdater.progressBarId = com.fendarix.wyapps.coach.R.id.update_progress;
        AppUpdater.progressTextId = com.fendarix.wyapps.coach.R.id.update_progress_text;

        // config default api
        ApiRequest.setApiConnector(new CoachService());
        // Relies on appContext having been set at the top of this method.
        deviceId = DeviceUtils.resolveDeviceId(appContext);

        // config app info
        appName = "coachApp";

        SharedPreferences sp = PreferenceUtils.get(this);

        bluetoothName = Settings.Secure.getString(getContentResolver(), "bluetooth_name");
        if (bluetoothName == null)
            bluetoothName = "";

        deviceModel = Build.MODEL;
        deviceBrand = Build.BRAND + "(" + ChannelUtils.getChannel() + ")";
        // This is the starting value; onImeiReady later replaces imeiInfo once an IMEI arrives.
        imeiInfo = DeviceUtils.getDeviceIdentifier(this);

        // Saved login and school values; each string defaults to "" and USER_TYPE defaults to 0
        // when nothing has been stored yet.
        schoolUrl = sp.getString("SCHOOL_URL", "");
        cityName = sp.getString("CITY_NAME", "");
        companyId = sp.getString("companyId", "");
        schoolName = sp.getString("SCHOOL_NAME", "");
        userId = sp.getString("userId", "");
        userName = sp.getString("USER_NAME", "");
        password = sp.getString("USER_PASSWORD", "");
        userType = sp.getInt("USER_TYPE", 0);
        userPhoto = sp.getString("USER_PHOTO", "");
        dynamicKey = sp.getString("dynamicKey", "");
        userNickname = sp.getString("nickName", "");

        // The trailing + "" turns a null versionName into the text "null" instead of leaving a
        // null field.
        appVersion = getPackageInfo(0).versionName + "";
        osVersion = "Android" + Build.VERSION.RELEASE;

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public boolean isImportingContacts() {
        return importingContacts;
    }

    public boolean isReservationsAdded() {
        return reservationsAdded;
    }

    /**
     * After this call the lazily created getters return fresh empty collections, while fields with
     * plain getters (accountList) return null. It does not touch account, currentUser,
     * studentCache, stringCache, nodeQueue, gridReports, stateNames, classId, gradeId, coachType,
     * lastRequest, sessionToken, pendingList or the boolean flags. It also empties DictionaryCache
     * and ConfigCache.
     */
    public void resetCaches() {
        intMap = null;
        linkList = null;
        scoreMap = null;
        nodeCache = null;
        dataCache = null;
        listCache = null;
        listItems = null;
        nodeMap = null;
        reportMap = null;
        sessionMap = null;
        pendingMap = null;
        currentNode = null;
        schoolReports = null;
        schoolMonthReports = null;
        studentList = null;
        courseMap = null;
        itemList = null;
        leaveInfoList = null;
        enrollmentReports = null;
        intCache = null;
        keywordList = null;
        cityList = null;
        DictionaryCache.clearCache();
        ConfigCache.clearCache();
        accountList = null;
        accountHistory = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // config personal info
        initApp();

        // Comes after initApp, so static access through getInstance works only once initialisation
        // has finished.
        instance = this;

        // config screen info
        screenWidth = ScreenUtil.getWidth(this);
        screenHeight = ScreenUtil.getHeight(this);

        // handle analytics
        SharedPreferences sp = PreferenceUtils.get(this);
        // Defaults to false, so on a fresh install neither the IMEI request nor analytics starts
        // until the flag has been saved as true.
        boolean agreePolicy = sp.getBoolean("agreePolicy", false);
        if (agreePolicy) {
            // The application itself is passed as the listener, so the result lands in
            // onImeiReady.
            new ImeiProvider(this).requestImei(this);

            AnalyticsHelper.init(getApplicationContext(), "YOUR_APP_ID", false);

            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");
        }
    }

    /**
     * Makes sure pendingList exists, then writes it to the database on syncExecutor only when it
     * holds more entries than the stored friend count. For example, with 3 stored friends and 5
     * pending entries the flush runs; with 5 and 5 it does not.
     */
    public void preparePending() {
        DrivingDatabase db = DrivingDatabase.getInstance(this);
        if (pendingList == null)
            pendingList = new ArrayList<AddressBookEntry>();
        if (db.getFriendCount() < pendingList.size()) {
            syncExecutor.getExecutor().execute(() -> flushPending(db));
        }
    }

    public void setImportPending(boolean importPending) {
        this.importPending = importPending;
    }

    public void setAccount(StaffProfile account) {
        this.account = account;
    }

    public void setAccountList(List<StaffProfile> accountList) {
        this.accountList = accountList;
    }

    public void setCurrentCustomer(Customer currentUser) {
        this.currentUser = currentUser;
    }

    public void setStringCache(HashMap<String, String> stringCache) {
        this.stringCache = stringCache;
    }

    public void setStudentCache(HashMap<String, List<Customer>> studentCache) {
        this.studentCache = studentCache;
    }

    public void addNode(Student node) {
        nodeQueue.add(node);
    }

    public void putIntMap(String key, int value) {
        this.getIntMap().put(key, value);
    }

    public boolean isImportPending() {
        return importPending;
    }

    public void setLastRequest(String lastRequest) {
        this.lastRequest = lastRequest;
    }

    /**
     * Works as a FIFO: it returns and removes the oldest node added by addNode, or null when the
     * queue is empty. Removing index 0 shifts every remaining element down one place.
     */
    public Student pollNode() {
        Student node = null;
        if (nodeQueue.size() > 0) {
            node = nodeQueue.get(0);
            nodeQueue.remove(0);
        }
        return node;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public int getNodeCount() {
        return nodeQueue.size();
    }

    public void setReportMap(Map<String, List<ExamArrange>> reportMap) {
        this.reportMap = reportMap;
    }
}
