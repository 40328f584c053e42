/*
 * Keeps one SQLite file, driving.db, behind a shared helper. It stores chat messages and
 * per-sender unread counts, student and customer contact rows, friend address-book entries and map
 * route points, and it also writes student contacts into the phone's contacts provider. Each call
 * to getReadableDatabase or getWritableDatabase first copies a bundled database asset into the
 * app's databases folder when the file is missing. Most methods rerun CREATE TABLE IF NOT EXISTS,
 * and the student methods also rebuild or extend student_address_list through tableHasColumn
 * before they read or write. Reads use fixed column positions, so the column order in each CREATE
 * statement matters, and many queries are scoped by the user and company held in AppContext.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.common.JSONUtil;
import com.dravofen.message.domain.DeviceType;
import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageContentType;
import com.dravofen.message.domain.MessageFlag;
import com.dravofen.message.domain.MessageTargetRange;
import com.dravofen.message.domain.MessageType;
import com.dravofen.message.domain.SendStatus;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.TrainType;
import com.fendarix.wyapps.coach.domain.MessageSender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SQLiteOpenHelper--->数据库访问的封装类
 */
public class DrivingDatabase extends SQLiteOpenHelper {

    /**
     * Shared helper set by getInstance on its first call. It is public and static, so code
     * elsewhere can also read or assign it directly, and closeInstance closes it without clearing
     * it.
     */
    public static DrivingDatabase instance; // 唯一实例
    /**
     * ensureDatabaseCopied reads this for the package name and the assets. It must therefore be
     * set before any database is opened.
     */
    public final Context context; // 上下文
    /**
     * Tag passed with every caught exception to Logger.error.
     */
    public static final String TAG = "rf";
    public String pendingNote = null;

    /**
     * Opens driving.db at schema version 22, which selects onCreate for a file with no version and
     * onUpgrade for an older one. It then runs a reset of the message tables, guarded by the
     * is_drop_table preference. The reset repeats on each construction until that flag is stored
     * as true, and after that it is skipped for as long as the preference survives.
     */
    public DrivingDatabase(Context ctx) {
        super(ctx, "driving.db", null, 22);
        // Assigned before the getWritableDatabase call below because that override runs
        // ensureDatabaseCopied, which reads this.context. If the order were swapped, the final
        // field would still read as null there.
        this.context = ctx;

        SharedPreferences sharedPreferences = PreferenceUtils.getPreferences(ctx);
        // Defaults to false, so a fresh install, or one whose preferences were cleared, takes the
        // reset branch.
        boolean isDropTable = sharedPreferences.getBoolean("is_drop_table", false);

        // 删表操作
        if (!isDropTable) {
            // This open can copy the bundled asset and can run onCreate or onUpgrade before any of
            // the statements below execute.
            SQLiteDatabase db = getWritableDatabase();

            // Created first so that the DROP of cmn_message_sender below finds a table. DROP TABLE
            // without IF EXISTS throws on a missing table.
            db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message_sender(" +
                    "userId VARCHAR(36)," +
                    "senderId VARCHAR(36)," +
                    "senderName VARCHAR(36) ," +
                    "lastContent VARCHAR(300) ," +
                    "senderTime VARCHAR(36) ," +
                    "notReadNum INTEGER default 0 ," +
                    "photo VARCHAR(200) ," +
                    "companyId VARCHAR(36) ," +
                    "PRIMARY KEY(userId, senderId,companyId))");
            // Discards every stored message and every unread count. cmn_message must already exist
            // here, because its DROP also has no IF EXISTS.
            db.execSQL("DROP TABLE cmn_message_sender");
            db.execSQL("DROP TABLE cmn_message");
            // Recreated with the same layout that loadMessageSenders reads by position: 0 userId
            // through 7 companyId.
            db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message_sender(" +
                    "userId VARCHAR(36)," +
                    "senderId VARCHAR(36)," +
                    "senderName VARCHAR(36) ," +
                    "lastContent VARCHAR(300) ," +
                    "senderTime VARCHAR(36) ," +
                    "notReadNum INTEGER default 0 ," +
                    "photo VARCHAR(200) ," +
                    "companyId VARCHAR(36) ," +
                    "PRIMARY KEY(userId, senderId,companyId))");
            // Column order matters here: loadMessages reads this table with select * and fixed
            // indexes, such as 7 for dueDate, 8 for sendTime, 22 for replyTime and 23 for
            // companyId.
            db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message(" +
                    "push_id VARCHAR(36) PRIMARY KEY ," +
                    "deviceType VARCHAR(36) ," +
                    "actType VARCHAR(36) ," +
                    "contentType VARCHAR(36) ," +
                    "content VARCHAR(300) ," +
                    "readStatus VARCHAR(36) ," +
                    "source VARCHAR(36) ," +
                    "dueDate VARCHAR(36) ," +
                    "sendTime VARCHAR(36) ," +
                    "flag VARCHAR(36) ," +
                    "range VARCHAR(36) ," +
                    "target VARCHAR(36) ," +
                    "msgType VARCHAR(36) ," +
                    "bizType VARCHAR(36) ," +
                    "showMode VARCHAR(36) ," +
                    "nextStep VARCHAR(36) ," +
                    "senderId VARCHAR(36) ," +
                    "senderName VARCHAR(36) ," +
                    "sourceId VARCHAR(36) ," +
                    "status VARCHAR(36) ," +
                    "receiverId VARCHAR(36) ," +
                    "replyContent VARCHAR(300) ," +
                    "replyTime VARCHAR(36) ," +
                    "companyId VARCHAR(100) ," +
                    "replyNum INTEGER " +
                    ")");

            // 添加通话记录(记录拨号的时间、号码、名字、通话时长)
            db.execSQL("CREATE TABLE IF NOT EXISTS [student_history_phone] ([time] VARCHAR, [sId] VARVHAR, [phone] VARCHAR, [name] VARCHAR, [speak_time] VACHAR, [call_state] INTEGEER, PRIMARY KEY([time]));");
            // 路线表
            db.execSQL("CREATE TABLE IF NOT EXISTS road_map("
                    + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[roadName] VARVHAR(36),"
                    + "[roadId] INTEGER(36),"
                    + "[subjectId] VARVHAR,"
                    + "[longitude] TEXT(64)," // 经度
                    + "[latitude] TEXT(64)," // 纬度
                    + "[title] VARVHAR(32)," // 描述
                    + "[markerId] INTEGER,"
                    + "[useTimes] INTEGER)");
            // 通讯录表
            db.execSQL("CREATE TABLE IF NOT EXISTS software_address_book("
                    + "[userId] VARVHAR,"
                    + "[category] VARVHAR,"
                    + "[friendId] VARVHAR,"
                    + "[friendName] VARVHAR,"
                    + "[face] VARVHAR,"
                    + "[joinTime] VARVHAR,"
                    + "[companyId] VARVHAR,"
                    + "[impression] VARVHAR,"
                    + "PRIMARY KEY ([userId], [friendId]));"
            );
            // commit writes synchronously, so the flag is on disk before the constructor returns
            // and the next construction skips the reset.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_drop_table", true);
            editor.commit();
        }
    }

    /**
     * Closes the shared helper's database if one was created. instance stays set, so a later
     * getInstance returns this same object, and its next getReadableDatabase or
     * getWritableDatabase call opens the file again.
     */
    public synchronized static void closeInstance() {
        if (instance != null) {
            instance.close();
        }
    }

    /**
     * 获取唯一实例
     *
     * @param context context
     * @return DrivingDatabase
     */
    public synchronized static DrivingDatabase getInstance(Context context) {
        // Synchronized on the class, so two threads can't both see null and build two helpers. The
        // context from the first call is kept for the life of the instance, and contexts passed
        // later are ignored.
        if (instance == null) {
            instance = new DrivingDatabase(context);
        }
        return instance;
    }

    /**
     * 创建所有数据库表
     *
     * @param db db
     */
    public synchronized void createTables(SQLiteDatabase db) {
        // Called from onCreate for a new file and from addReplyNumColumn during an upgrade. Every
        // statement uses IF NOT EXISTS, so running it over an existing schema only adds missing
        // tables and indexes and leaves existing ones and their rows unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS question_bank("
                + "id VARCHAR(36) PRIMARY KEY ,"
                + "library_id VARCHAR(36) ,"
                + "subject_id VARCHAR(36) ,"
                + "question VARCHAR(250) ,"
                + "option_a VARCHAR(200) ,"
                + "option_b VARCHAR(200) ,"
                + "option_c VARCHAR(200) ,"
                + "option_d VARCHAR(200) ,"
                + "key INTEGER ,"
                + "explain VARCHAR(512),"
                + "rating INTEGER ,"
                + "type INTEGER,"
                + "img_path VARCHAR(255),"
                + "ultimedia VARCHAR(255),"
                + "label VARCHAR(255))"
        );
        // Every column except id is NOT NULL, so an insert must supply all of them or it fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS test_history("
                + "id INTEGER PRIMARY KEY ,"
                + "user_id VARCHAR(36) not null,"
                + "start_time VARCHAR(20) not null ,"
                + "used_time VARCHAR(20) not null,"
                + "end_time VARCHAR(20) not null,"
                + "problem_count INTEGER not null,"
                + "answer_count INTEGER not null,"
                + "right_count INTEGER not null,"
                + "score INTEGER not null)"
        );
        // name, type, desc and question_num are NOT NULL, so inserted rows must give all four.
        db.execSQL("CREATE TABLE IF NOT EXISTS question_library("
                + "id VARCHAR(36) PRIMARY KEY ,"
                + "name VARCHAR(255) not null ,"
                + "type INTEGER not null,"
                + "desc VARCHAR(255) not null,"
                + "question_num INTEGER not null)"
        );
        // One row per user and key. The composite primary key lets a replace overwrite that user's
        // earlier value for the same key.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_preferences("
                + "user_id VARCHAR(36),"
                + "key VARCHAR(36) not null,"
                + "value VARCHAR(36) not null,"
                + "PRIMARY KEY (user_id,key) )"
        );
        // Has no primary key, so identical rows can be stored more than once. The scope index
        // created below serves lookups by scope.
        db.execSQL("CREATE TABLE IF NOT EXISTS question_subject("
                + "id VARCHAR(36),"
                + "library_id VARCHAR(36) not null,"
                + "name VARCHAR(255) not null,"
                + "scope VARCHAR(255) not null,"
                + "question_num INTEGER not null)"
        );
        // mark_type is part of the key, so one question can carry several rows for the same user
        // as long as their mark types differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS question_mark("
                + "user_id VARCHAR(36) not null,"
                + "question_id VARCHAR(36) not null,"
                + "subject_id VARCHAR(36) not null,"
                + "mark_type INTEGER not null,"
                + "PRIMARY KEY (user_id,question_id,mark_type) )"
        );

        // One row per user and question. The six counters default to 0, so a row inserted without
        // them starts at zero.
        db.execSQL("CREATE TABLE IF NOT EXISTS exam_stat("
                + "id VARCHAR(36),"
                + "user_id VARCHAR(36) not null,"
                + "question_id VARCHAR(36) not null,"
                + "library_id VARCHAR(36) not null,"
                + "web_right_number INTEGER default 0,"
                + "web_wrong_number INTEGER default 0,"
                + "mobile_right_number INTEGER default 0,"
                + "mobile_wrong_number INTEGER default 0,"
                + "new_right_number INTEGER default 0,"
                + "new_wrong_number INTEGER default 0,"
                + "PRIMARY KEY (user_id,question_id) )"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS question_answer("
                + "id VARCHAR(36) PRIMARY KEY ,"
                + "option_a_id VARCHAR(36) ,"
                + "option_b_id VARCHAR(36) ,"
                + "option_c_id VARCHAR(36) ,"
                + "option_d_id VARCHAR(36) )"
        );

        // 新的消息表
        db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message("
                + "push_id VARCHAR(36) PRIMARY KEY ,"
                + "deviceType VARCHAR(36) ,"
                + "actType VARCHAR(36) ,"
                + "contentType VARCHAR(36) ,"
                + "content VARCHAR(300) ,"
                + "readStatus VARCHAR(36) ,"
                + "source VARCHAR(36) ,"
                + "dueDate VARCHAR(36) ,"
                + "sendTime VARCHAR(36) ,"
                + "flag VARCHAR(36) ,"
                + "range VARCHAR(36) ,"
                + "target VARCHAR(36) ,"
                + "msgType VARCHAR(36) ,"
                + "bizType VARCHAR(36) ,"
                + "showMode VARCHAR(36) ,"
                + "nextStep VARCHAR(36) ,"
                + "senderId VARCHAR(36) ,"
                + "senderName VARCHAR(36) ,"
                + "sourceId VARCHAR(36) ,"
                + "status VARCHAR(36) ,"
                + "receiverId VARCHAR(36) ,"
                + "replyContent VARCHAR(300) ,"
                + "replyTime VARCHAR(36) ,"
                + "companyId VARCHAR(100) ,"
                + "replyNum INTEGER " //回复数目
                + ")"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message_receive("
                + "id VARCHAR(36) PRIMARY KEY ,"
                + "messageId VARCHAR(36) ,"
                + "actionType VARCHAR(36) ,"
                + "contentType VARCHAR(36) ,"
                + "content VARCHAR(300) ,"
                + "receiverId VARCHAR(36) ,"
                + "receiverName VARCHAR(36) ,"
                + "receiveTime VARCHAR(36) )"
        );

        // 学员通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                + "[sId] VARCHAR, "
                + "[companyId] VARCHAR, "
                + "[type] integer, "
                + "[name] VARCHAR, "
                + "[phone] VARCHAR, "
                + "[photo_path] VARCHAR, "
                + "[json_data] VARCHAR, "
                + "PRIMARY KEY ([sId], [companyId]));"
        );
        // 添加通话记录(记录拨号的时间、号码、名字、通话时长)
        db.execSQL("CREATE TABLE IF NOT EXISTS [student_history_phone] ([time] VARCHAR, [sId] VARVHAR, [phone] VARCHAR, [name] VARCHAR, [speak_time] VACHAR, [call_state] INTEGEER, PRIMARY KEY([time]));");

        // 路线表
        db.execSQL("CREATE TABLE IF NOT EXISTS road_map("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[roadName] VARVHAR(36),"
                + "[roadId] INTEGER(36),"
                + "[subjectId] VARVHAR,"
                + "[longitude] TEXT(64)," // 经度
                + "[latitude] TEXT(64)," // 纬度
                + "[title] VARVHAR(32)," // 描述
                + "[markerId] INTEGER,"
                + "[useTimes] INTEGER)");
        // 通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS software_address_book("
                + "[userId] VARVHAR,"
                + "[category] VARVHAR,"
                + "[friendId] VARVHAR,"
                + "[friendName] VARVHAR,"
                + "[face] VARVHAR,"
                + "[joinTime] VARVHAR,"
                + "[companyId] VARVHAR,"
                + "[impression] VARVHAR,"
                + "PRIMARY KEY ([userId], [friendId]));");

        // A composite index: it serves filters on subject_id alone or on subject_id with label,
        // but not on label alone, since subject_id is its leading column.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_question_bank ON question_bank(subject_id,label)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_subject_scope ON question_subject(scope)");
    }

    /**
     * 根据姓名删除联系人
     *
     * @param context Context
     * @param name    String
     */
    public void deleteContactByName(Context context, String name) {
        // Addresses the raw contacts table of the system contacts provider by its content URI
        // string.
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = context.getContentResolver();
        // Matches display_name exactly and asks only for the _id column.
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, "display_name=?", new String[]{name}, null);
        // When no raw contact has this name, nothing is deleted.
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            // Removes every raw contact with this display name, while the data delete below uses
            // only the first match's id. The id was read before this call because the row is gone
            // afterwards.
            resolver.delete(uri, "display_name=?", new String[]{name});
            // 根据id删除data中的相应数据
            uri = Uri.parse("content://com.android.contacts/data");
            // Removes every data row attached to that raw contact id. The id is passed as text to
            // match the selection argument.
            resolver.delete(uri, "raw_contact_id=?", new String[]{id + ""});
        }
    }

    /**
     * 根据点的集合id来删除点集合
     *
     * @param roadId    int
     * @param subjectId String
     */
    public synchronized void deleteRoad(int roadId, String subjectId) {
        SQLiteDatabase db = getWritableDatabase();
        // roadId is concatenated into the SQL text as an integer, while subjectId is bound.
        // String.valueOf turns a null subjectId into the text "null", which matches only rows
        // stored with that text. Every point of the road goes, whatever its markerId.
        db.execSQL("delete from road_map where roadId = " + roadId + " and subjectId = ?",
                new Object[]{String.valueOf(subjectId)});
    }

    /**
     * 根据科目删除点集合
     *
     * @param subjectId String
     */
    public synchronized void deleteRoadsBySubject(String subjectId) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every route of one subject in a single statement. As in deleteRoad, a null
        // subjectId is bound as the text "null".
        db.execSQL("delete from road_map where subjectId = ?", new Object[]{String.valueOf(subjectId)});
    }

    /**
     * 删除学员(根据学员id)
     *
     * @param sId String
     */
    public synchronized void deleteStudentAddress(String sId) {
        // Creates student_address_list if it is missing, so the delete below can't fail on an
        // absent table. The delete matches sId alone, so that student's rows under every companyId
        // are removed.
        SQLiteDatabase db = this.getWritableDatabase();
        // 学员通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                + "[sId] VARCHAR, "
                + "[companyId] VARCHAR, "
                + "[type] integer, "
                + "[name] VARCHAR, "
                + "[phone] VARCHAR, "
                + "[photo_path] VARCHAR, "
                + "[json_data] VARCHAR, "
                + "PRIMARY KEY ([sId], [companyId]));"
        );
        // 删除数据
        db.execSQL("delete from student_address_list where sId = ?", new Object[]{String.valueOf(sId)});
    }

    /**
     * 获取学员姓名的集合
     *
     * @return List<String>
     */
    public synchronized List<String> getStudentNames() {
        // Ensures the table exists, then checks for a type column. A table without one is dropped
        // with all its rows and rebuilt in the current layout before any names are read.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                + "[sId] VARCHAR, "
                + "[companyId] VARCHAR, "
                + "[type] integer, "
                + "[name] VARCHAR, "
                + "[phone] VARCHAR, "
                + "[photo_path] VARCHAR, "
                + "[json_data] VARCHAR, "
                + "PRIMARY KEY ([sId], [companyId]));"
        );
        // tableHasColumn searches the table's CREATE text, so any occurrence of the letters "type"
        // in that text counts as the column being present.
        if (!tableHasColumn(db, "student_address_list", "type")) {
            db.execSQL("drop table if exists student_address_list");

            // 学员通讯录表
            db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                    + "[sId] VARCHAR, "
                    + "[companyId] VARCHAR, "
                    + "[type] integer, "
                    + "[name] VARCHAR, "
                    + "[phone] VARCHAR, "
                    + "[photo_path] VARCHAR, "
                    + "[json_data] VARCHAR, "
                    + "PRIMARY KEY ([sId], [companyId]));"
            );
        }

        // When the writable database is already open, SQLiteOpenHelper hands back that same object
        // here.
        db = getReadableDatabase();
        List<String> nameList = new ArrayList<>();

        // No filter on owner or company, so names from every stored row come back in table order.
        // A null name is added as null.
        Cursor cursor = db.rawQuery("select name from student_address_list", null);

        while (cursor.moveToNext()) {
            try {
                // The name column is found by name on each row. A row that throws is logged and
                // skipped instead of ending the loop, and an empty table gives an empty list.
                String name = cursor.getString(cursor.getColumnIndex("name"));
                nameList.add(name);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }

        return nameList;
    }

    /**
     * 根据联系人的电话号码返回一个联系人的姓名
     *
     * @param context Context
     * @param phone   String
     * @return String
     */
    public String getContactName(Context context, String phone) {
        // Only the first projected column, the display name, is read afterwards.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

        String name = null;
        ContentResolver cr = context.getContentResolver();
        // Compares the stored number with the given text exactly, so a number saved with spaces or
        // a country prefix does not match. When several contacts share the number, sort_key order
        // decides which name is returned.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, Phone.NUMBER + "=?", new String[]{phone}, "sort_key asc");
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                name = cursor.getString(0);
            }
            cursor.close();
        }

        // 判断手机卡里面是否有信息
        if (TextUtils.isEmpty(name)) {
            Uri simUri = Uri.parse("content://icc/adn");
            if (null != simUri) {
                // Queries the SIM contact URI using the Email column constants for the name and
                // data columns. A null cursor leaves name unchanged.
                cursor = cr.query(simUri, new String[]{Email.DISPLAY_NAME, Email.DATA, Email.CONTACT_ID}, Email.DATA + "=?", new String[]{phone}, "sort_key asc");
                if (null != cursor) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        name = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }

        // Null when neither source matched; syncContactToPhone treats null as no existing contact.
        return name;
    }

    /**
     * 根据 userId 加载通讯录
     *
     * @param userId String
     * @return List<AddressBookEntry>
     */
    public synchronized List<AddressBookEntry> loadAddressBook(String userId) {
        // Creates the address book table if it is missing, so a fresh file yields an empty list
        // instead of an error.
        SQLiteDatabase db = this.getWritableDatabase();
        // 通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS software_address_book("
                + "[userId] VARVHAR,"
                + "[category] VARVHAR,"
                + "[friendId] VARVHAR,"
                + "[friendName] VARVHAR,"
                + "[face] VARVHAR,"
                + "[joinTime] VARVHAR,"
                + "[companyId] VARVHAR,"
                + "[impression] VARVHAR,"
                + "PRIMARY KEY ([userId], [friendId]));"
        );

        List<AddressBookEntry> entrys = new ArrayList<>();
        // select * returns 0 userId, 1 category, 2 friendId, 3 friendName, 4 face, 5 joinTime, 6
        // companyId and 7 impression. The indexes below depend on that order.
        Cursor cursor = db.rawQuery("select * from software_address_book where userId = ?",
                new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            try {
                String category = cursor.getString(1);
                String friendId = cursor.getString(2);
                String friendName = cursor.getString(3);
                String face = cursor.getString(4);
                String joinTime = cursor.getString(5);
                String companyId = cursor.getString(6);
                // Removes the "-" that saveAddressBook appends: a stored "c01-" comes back as
                // "c01". An empty or null stored value throws here, and that row is logged and
                // skipped.
                companyId = companyId.substring(0, companyId.length() - 1);
                String impression = cursor.getString(7);

                AddressBookEntry addressBookEntry = new AddressBookEntry();
                addressBookEntry.setUserId(userId);
                addressBookEntry.setCategory(category);
                addressBookEntry.setFriendId(friendId);
                addressBookEntry.setFriendName(friendName);
                addressBookEntry.setFace(face);
                // Uses the same yyyy-MM-dd pattern saveAddressBook writes. A value that doesn't
                // fit the pattern throws ParseException, and only that row is skipped.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                addressBookEntry.setJoinTime(sdf.parse(joinTime));
                addressBookEntry.setCompanyId(companyId);
                addressBookEntry.setImpression(impression);

                entrys.add(addressBookEntry);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }

        return entrys;
    }

    /**
     * 获取好友数
     *
     * @return int
     */
    public synchronized int getFriendCount() {
        // Counts rows for AppContext.userId rather than for a parameter. COUNT always yields
        // exactly one row, so the loop returns on its first pass.
        SQLiteDatabase db = this.getWritableDatabase();
        // 通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS software_address_book("
                + "[userId] VARVHAR,"
                + "[category] VARVHAR,"
                + "[friendId] VARVHAR,"
                + "[friendName] VARVHAR,"
                + "[face] VARVHAR,"
                + "[joinTime] VARVHAR,"
                + "[companyId] VARVHAR,"
                + "[impression] VARVHAR,"
                + "PRIMARY KEY ([userId], [friendId]));"
        );

        List<AddressBookEntry> entrys = new ArrayList<>();
        Cursor cursor = db.rawQuery("select count(friendId) from software_address_book where userId = ?",
                new String[]{String.valueOf(AppContext.userId)});
        while (cursor.moveToNext()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    /**
     * 添加一组新的位置点时返回新一组的id
     *
     * @return Integer 路线id
     */
    public int getNextRoadId() {
        // Creates road_map if it is missing, so max(roadId) below runs on a fresh file.
        SQLiteDatabase db = getWritableDatabase();
        // 路线表
        db.execSQL("CREATE TABLE IF NOT EXISTS road_map("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[roadName] VARVHAR(36),"
                + "[roadId] INTEGER(36),"
                + "[subjectId] VARVHAR,"
                + "[longitude] TEXT(64)," // 经度
                + "[latitude] TEXT(64)," // 纬度
                + "[title] VARVHAR(32)," // 描述
                + "[markerId] INTEGER,"
                + "[useTimes] INTEGER)");
        int roadId = 0;

        SQLiteDatabase sd = getReadableDatabase();
        // max over an empty table is NULL, which getInt reads as 0.
        Cursor cursor = sd.rawQuery("select max(roadId) from road_map", null);
        while (cursor.moveToNext()) {
            roadId = cursor.getInt(0);
        }

        // Worked numbers: an empty table gives 0, which is raised to 1, so 2 is returned. A
        // largest stored roadId of 5 returns 6. A largest stored value of 1 also returns 2.
        if (roadId == 0) {
            roadId = 1;
        }
        // 返回id
        return ++roadId;
    }

    /**
     * 加载消息
     *
     * @param friendId String
     * @param page     int
     * @return List<Message>
     */
    public synchronized List<Message> loadMessages(String friendId, int page) {
        List<Message> messageList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Same pattern saveMessage writes, so the stored times parse back.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The six arguments cover both directions of the conversation, received from the friend
        // and sent to the friend, each within the current AppContext company.
        String[] selectionArgs = {String.valueOf(AppContext.userId), String.valueOf(friendId), String.valueOf(AppContext.companyId),
                String.valueOf(friendId), String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId)};
        // 查询一共的数目
        Cursor countCursor = db.rawQuery("select count (*) from cmn_message where ( receiverId = ? and senderId = ? and companyId = ?) "
                + " or ( receiverId = ? and senderId = ? and companyId = ?)", selectionArgs);
        int total = 0;
        while (countCursor.moveToNext()) {
            total = countCursor.getInt(0);
        }
        // Pages are counted from the end. With 100 matching rows, page 1 gives offset 70 and rows
        // 70 to 99; page 2 gives offset 40 and 60 rows. Each call therefore returns the last
        // page*30 rows in the order SQLite yields them, and page 0 gives an empty result. The
        // limit of total always reaches the last row.
        int fromNum = total - page * 30;
        fromNum = fromNum > 0 ? fromNum : 0;
        String sql = "select * from cmn_message where ( receiverId = ? and senderId = ? and companyId = ?) "
                + " or ( receiverId = ? and senderId = ? and companyId = ?)"
                + "limit " + fromNum + " , " + total;
        // Prints the SQL text to standard output; the bound arguments are not part of it.
        System.out.println(sql);
        Cursor dataCursor = db.rawQuery(sql, selectionArgs);
        while (dataCursor.moveToNext()) {
            Message message = new Message();

            // 赋值
            message.setId(dataCursor.getString(0));
            // Columns are read by position in the cmn_message layout. Index 5 readStatus, 20
            // receiverId and 24 replyNum are not copied onto the message.
            message.setDeviceType(DeviceType.getUserType(dataCursor.getString(1)));
            message.setActType(dataCursor.getString(2));
            message.setContentType(MessageContentType.getContentType(dataCursor.getString(3)));
            message.setContent(dataCursor.getString(4));
            message.setSource(dataCursor.getString(6));

            // A date that fails to parse skips the date fields after it for this message, but the
            // message is still added.
            try {
                if (dataCursor.getString(7) != null) {
                    message.setDueDate(format.parse(dataCursor.getString(7)));
                }
                if (dataCursor.getString(8) != null) {
                    message.setSendTime(format.parse(dataCursor.getString(8)));
                }
                if (dataCursor.getString(22) != null) {
                    message.setReplyTime(format.parse(dataCursor.getString(22)));
                }
            } catch (ParseException e) {
                Logger.error(TAG, e);
            }

            message.setFlag(MessageFlag.getMessageFlag(dataCursor.getString(9)));
            message.setRange(MessageTargetRange.getMessageType(dataCursor.getString(10)));
            message.setTarget(dataCursor.getString(11));
            message.setMsgType(MessageType.getMessageType(dataCursor.getString(12)));
            message.setBizType(dataCursor.getString(13));
            message.setShowMode(dataCursor.getString(14));
            message.setNextStep(dataCursor.getString(15));
            message.setSenderId(dataCursor.getString(16));
            message.setSenderName(dataCursor.getString(17));
            message.setSourceId(dataCursor.getString(18));
            message.setStatus(SendStatus.getContentType(dataCursor.getString(19)));
            message.setReplyContent(dataCursor.getString(21));
            message.setCompanyId(dataCursor.getString(23));
            // After each row, the sender's unread count is set to 0, so it is written once per
            // loaded row and left alone when there are no rows. That call takes this object's lock
            // again, which Java's reentrant synchronized allows.
            messageList.add(message);

            // 修改已读信息
            updateNotReadNum(AppContext.userId, friendId, AppContext.companyId, 0);
        }

        // The final order comes from Message's own compareTo, not from the SQL row order.
        Collections.sort(messageList);
        return messageList;
    }

    /**
     * 获取回复的数目
     *
     * @param friendId String
     * @param pushId   String
     * @return int
     */
    public synchronized int getReplyNum(String friendId, String pushId) {
        List<Message> messageList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Matches the push id in either direction of the conversation. When several rows match,
        // the last one read wins; no match, or a NULL replyNum, gives 0.
        Cursor dataCursor = db.rawQuery("select replyNum from cmn_message where ( receiverId = ? and push_id = ? and senderId = ? and companyId = ?)"
                + " or ( receiverId = ? and push_id = ? and senderId = ? and companyId = ?)",
                new String[]{String.valueOf(AppContext.userId), String.valueOf(pushId), String.valueOf(friendId), String.valueOf(AppContext.companyId),
                        String.valueOf(friendId), String.valueOf(pushId), String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId)});
        int replyNum = 0;
        while (dataCursor.moveToNext()) {
            replyNum = dataCursor.getInt(0);
        }
        return replyNum;
    }

    /**
     * 获取没有读的数目
     *
     * @param messageSenderId String
     * @param companyId       String
     * @return int
     */
    public synchronized int getNotReadNum(String messageSenderId, String companyId) {
        // Creates the sender table if it is missing, so the query below works on a fresh file.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message_sender("
                + "userId VARCHAR(36),"
                + "senderId VARCHAR(36),"
                + "senderName VARCHAR(36) ,"
                + "lastContent VARCHAR(300) ,"
                + "senderTime VARCHAR(36) ,"
                + "notReadNum INTEGER default 0 ,"
                + "photo VARCHAR(200) ,"
                + "companyId VARCHAR(36) ,"
                + "PRIMARY KEY(userId, senderId,companyId))");

        // The user is taken from AppContext.userId, not from a parameter. The primary key (userId,
        // senderId, companyId) allows at most one row, so the count is set at most once, and a
        // missing row gives 0.
        String sql = "select * from cmn_message_sender where userId = ? and senderId = ? and companyId = ?";
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(sql,
                new String[]{String.valueOf(AppContext.userId), String.valueOf(messageSenderId), String.valueOf(companyId)});
        int notReadNum = 0;
        while (cursor.moveToNext()) {
            notReadNum = cursor.getInt(cursor.getColumnIndex("notReadNum"));
        }
        return notReadNum;
    }

    /**
     * 获取所有的未读数量
     *
     * @return 未读总数
     */
    public synchronized int getTotalNotRead() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message_sender("
                + "userId VARCHAR(36),"
                + "senderId VARCHAR(36),"
                + "senderName VARCHAR(36) ,"
                + "lastContent VARCHAR(300) ,"
                + "senderTime VARCHAR(36) ,"
                + "notReadNum INTEGER default 0 ,"
                + "photo VARCHAR(200) ,"
                + "companyId VARCHAR(36) ,"
                + "PRIMARY KEY(userId, senderId,companyId))");

        // Adds up notReadNum across every sender of the current user and company. A NULL count
        // adds 0, and no rows gives 0.
        String sql = "select notReadNum from cmn_message_sender where userId = ? and companyId = ?";
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(sql,
                new String[]{String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId)});
        int totalNotRead = 0;
        while (cursor.moveToNext()) {
            totalNotRead += cursor.getInt(cursor.getColumnIndex("notReadNum"));
        }
        return totalNotRead;
    }

    /**
     * 根据科目加载点集合
     *
     * @param subjectId String
     * @return List<RoadPoint>
     */
    public synchronized List<RoadPoint> loadRoadPoints(String subjectId) {
        SQLiteDatabase db = getWritableDatabase();
        // 路线表
        db.execSQL("CREATE TABLE IF NOT EXISTS road_map("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[roadName] VARVHAR(36),"
                + "[roadId] INTEGER(36),"
                + "[subjectId] VARVHAR,"
                + "[longitude] TEXT(64)," // 经度
                + "[latitude] TEXT(64)," // 纬度
                + "[title] VARVHAR(32)," // 描述
                + "[markerId] INTEGER,"
                + "[useTimes] INTEGER)");

        // markerId 1 is the first point of each saved route, so this returns one starting point
        // per route of the subject.
        String sql = "select distinct id, roadName,roadId,useTimes,longitude,latitude,useTimes from road_map where subjectId = ? and markerId = 1";
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(subjectId)});
        List<RoadPoint> roadPoints = new ArrayList<>();
        while (cursor.moveToNext()) {
            RoadPoint roadPoint = new RoadPoint();
            roadPoint.setId(cursor.getInt(0));
            roadPoint.setRoadName(cursor.getString(1));
            roadPoint.setRoadId(cursor.getInt(2));
            roadPoint.setUseTimes(cursor.getInt(3));
            // Coordinates are stored as text. A value that isn't a number throws
            // NumberFormatException, which reaches the caller.
            roadPoint.setLongitude(Double.valueOf(cursor.getString(4)));
            roadPoint.setLatitude(Double.valueOf(cursor.getString(5)));
            roadPoint.setUseTimes(cursor.getInt(6));
            roadPoints.add(roadPoint);
        }
        return roadPoints;
    }

    /**
     * 根据点集合加载点
     *
     * @param roadId    int
     * @param subjectId String
     * @return MarkerData
     */
    public synchronized MarkerData loadRoadMarkers(int roadId, String subjectId) {
        SQLiteDatabase db = getWritableDatabase();
        // 路线表
        db.execSQL("CREATE TABLE IF NOT EXISTS road_map("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[roadName] VARVHAR(36),"
                + "[roadId] INTEGER(36),"
                + "[subjectId] VARVHAR,"
                + "[longitude] TEXT(64)," // 经度
                + "[latitude] TEXT(64)," // 纬度
                + "[title] VARVHAR(32)," // 描述
                + "[markerId] INTEGER,"
                + "[useTimes] INTEGER)");

        // select * returns 0 id, 1 roadName, 2 roadId, 3 subjectId, 4 longitude, 5 latitude, 6
        // title, 7 markerId and 8 useTimes. The indexes below rely on that order.
        String sql = "select * from road_map where roadId = ? and subjectId = ?";
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(roadId), String.valueOf(subjectId)});
        List<MarkerOptions> markerOptionList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        int i = 0;
        MarkerData markerData = new MarkerData();
        while (cursor.moveToNext()) {
            // Stops at the next row whose markerId is 1 once a point has been taken. When the same
            // roadId and subject were saved twice, only the first run of points is returned, with
            // runs taken in storage order because there is no ORDER BY.
            if (i != 0 && cursor.getInt(7) == 1) {
                break;
            }
            String longitude = cursor.getString(4);
            String latitude = cursor.getString(5);
            String title = cursor.getString(6);
            int useTimes = cursor.getInt(8);
            // LatLng takes latitude first, so the stored strings are converted in that order even
            // though longitude is the earlier column.
            double la = Double.valueOf(latitude);
            double lo = Double.valueOf(longitude);
            LatLng latLng = new LatLng(la, lo);
            markerOptionList.add(new MarkerOptions().position(latLng));
            titleList.add(title);
            i++;
            // Overwritten on every row, so roadId and useTimes come from the last point read. With
            // no rows, both keep MarkerData's defaults and the two lists are empty.
            markerData.setUseTimes(useTimes);
            markerData.setRoadId(cursor.getInt(2));
        }
        markerData.setMarkerOptions(markerOptionList);
        markerData.setTitles(titleList);
        return markerData;
    }

    /**
     * 加载消息发送者
     *
     * @return List<MessageSender>
     */
    public synchronized List<MessageSender> loadMessageSenders() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message_sender("
                + "userId VARCHAR(36),"
                + "senderId VARCHAR(36),"
                + "senderName VARCHAR(36) ,"
                + "lastContent VARCHAR(300) ,"
                + "senderTime VARCHAR(36) ,"
                + "notReadNum INTEGER default 0 ,"
                + "photo VARCHAR(200) ,"
                + "companyId VARCHAR(36) ,"
                + "PRIMARY KEY(userId, senderId,companyId))");

        // Only senders for the current AppContext user and company are loaded. The indexes below
        // follow the column order from 0 userId to 7 companyId.
        String sql = "select * from cmn_message_sender where userId = ? and companyId = ?";
        List<MessageSender> senders = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(sql,
                new String[]{String.valueOf(AppContext.userId), String.valueOf(AppContext.companyId)});
        while (cursor.moveToNext()) {
            MessageSender messageSender = new MessageSender();
            messageSender.setUserId(cursor.getString(0));
            messageSender.setSenderId(cursor.getString(1));
            messageSender.setSenderName(cursor.getString(2));
            messageSender.setLastContent(cursor.getString(3));
            messageSender.setSenderTime(cursor.getString(4));
            messageSender.setNotReadNum(cursor.getInt(5));
            messageSender.setPhoto(cursor.getString(6));
            messageSender.setCompanyId(cursor.getString(7));
            senders.add(messageSender);
        }

        // Sorted by MessageSender's own compareTo.
        Collections.sort(senders);

        return senders;
    }

    /**
     * 根据手机号返回学员信息
     *
     * @param phone String
     * @return QueryResult
     */
    public synchronized QueryResult findStudentByPhone(String phone) {
        // Same preparation as getStudentNames: a table without a type column is dropped with its
        // rows and rebuilt before the search.
        SQLiteDatabase db = this.getWritableDatabase();
        // 学员通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                + "[sId] VARCHAR, "
                + "[companyId] VARCHAR, "
                + "[type] integer, "
                + "[name] VARCHAR, "
                + "[phone] VARCHAR, "
                + "[photo_path] VARCHAR, "
                + "[json_data] VARCHAR, "
                + "PRIMARY KEY ([sId], [companyId]));"
        );
        if (!tableHasColumn(db, "student_address_list", "type")) {
            db.execSQL("drop table if exists student_address_list");

            // 学员通讯录表
            db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                    + "[sId] VARCHAR, "
                    + "[companyId] VARCHAR, "
                    + "[type] integer, "
                    + "[name] VARCHAR, "
                    + "[phone] VARCHAR, "
                    + "[photo_path] VARCHAR, "
                    + "[json_data] VARCHAR, "
                    + "PRIMARY KEY ([sId], [companyId]));"
            );
        }

        db = getReadableDatabase();
        List<QueryResult> students = new ArrayList<QueryResult>();

        // Substring match: the phone is wrapped in %, so "1234" also finds "5551234". Any % or _
        // in the given text acts as a LIKE wildcard, and a null phone becomes the pattern
        // "%null%".
        Cursor cursor = db.rawQuery("select * from student_address_list where phone like ?", new String[]{"%" + phone + "%"});

        while (cursor.moveToNext()) {
            QueryResult queryResult = new QueryResult();
            queryResult.setId(cursor.getString(0));
            queryResult.setCompanyId(cursor.getString(1));
            // Positions follow the CREATE order. The state and owner columns added by ALTER come
            // after json_data and are not read here.
            queryResult.setType(cursor.getInt(2));
            queryResult.setName(cursor.getString(3));
            queryResult.setPhone(cursor.getString(4));
            queryResult.setPhotoPath(cursor.getString(5));
            queryResult.setJsonData(cursor.getString(6));
            students.add(queryResult);
        }
        // No match returns null and a single match is returned as is. With several matches, the
        // first row of type 1, which saveStudents writes, wins over the type 2 rows
        // saveStudentContacts writes; if none has type 1, the first row is returned.
        if (students.size() == 0) {
            return null;
        } else if (students.size() == 1) {
            return students.get(0);
        } else {
            int index = 0;
            for (int i = 0; i < students.size(); i++) {
                if (students.get(i).getType() == 1) {
                    index = i;
                    break;
                }
            }

            return students.get(index);
        }
    }

    /**
     * 获取学员列表
     *
     * @param flag   int
     * @param offset int
     * @param limit  int
     * @return List<Student>
     */
    public synchronized List<Student> loadStudents(int flag, int offset, int limit) {
        // Rebuilds the table when the type column is missing, as the other student methods do,
        // then adds state and owner below.
        SQLiteDatabase db = this.getWritableDatabase();
        // 学员通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                + "[sId] VARCHAR, "
                + "[companyId] VARCHAR, "
                + "[type] integer, "
                + "[name] VARCHAR, "
                + "[phone] VARCHAR, "
                + "[photo_path] VARCHAR, "
                + "[json_data] VARCHAR, "
                + "PRIMARY KEY ([sId], [companyId]));"
        );
        if (!tableHasColumn(db, "student_address_list", "type")) {
            db.execSQL("drop table if exists student_address_list");

            // 学员通讯录表
            db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                    + "[sId] VARCHAR, "
                    + "[companyId] VARCHAR, "
                    + "[type] integer, "
                    + "[name] VARCHAR, "
                    + "[phone] VARCHAR, "
                    + "[photo_path] VARCHAR, "
                    + "[json_data] VARCHAR, "
                    + "PRIMARY KEY ([sId], [companyId]));"
            );
        }
        // 判断里面有没有该字段
        if (!tableHasColumn(db, "student_address_list", "state")) {
            // ALTER appends state after the existing columns, and existing rows get NULL in it.
            db.execSQL("alter table student_address_list add state integer");
        }
        // 判断里面有没有该字段
        if (!tableHasColumn(db, "student_address_list", "owner")) {
            // Appends owner the same way; rows saved before this get NULL owners and drop out of
            // the owner filters below.
            db.execSQL("alter table student_address_list add owner VARCHAR");
        }

        db = getReadableDatabase();
        List<Student> students = new ArrayList<Student>();
        String sql;

        String userNo = AppContext.userId;
        String companyId = AppContext.companyId;
        // Bound in owner, then companyId order, matching the placeholders in cases 1 to 5 and the
        // default.
        String[] selectionArgs = {String.valueOf(userNo), String.valueOf(companyId)};
        // Each flag selects a state filter: 1 is state 40 or below, 2 is 50, 3 is 60, 4 is 70 and
        // 5 is 74; any other flag applies no state filter. Every branch keeps only rows owned by
        // the current user in the current company, so rows from saveStudentContacts, which set no
        // owner, never appear.
        switch (flag) {
            case 1:
                // offset and limit are written into the SQL as numbers: offset 20 with limit 10
                // returns at most the 21st to 30th rows of the filtered set, in storage order. A
                // NULL state fails every comparison in cases 1 to 5.
                sql = "select * from student_address_list where state <= 40 and owner = ? and companyId = ? limit " + offset + "," + limit;
                break;
            case 2:
                sql = "select * from student_address_list where state = 50 and owner = ? and companyId = ? limit " + offset + "," + limit;
                break;
            case 3:
                sql = "select * from student_address_list where state = 60 and owner = ? and companyId = ? limit " + offset + "," + limit;
                break;
            case 4:
                sql = "select * from student_address_list where state = 70 and owner = ? and companyId = ? limit " + offset + "," + limit;
                break;
            case 5:
                sql = "select * from student_address_list where state = 74 and owner = ? and companyId = ? limit " + offset + "," + limit;
                break;
            default:
                sql = "select * from student_address_list where owner = ? and companyId = ? limit " + offset + "," + limit;
        }
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        while (cursor.moveToNext()) {
            try {
                // Parses json_data into a full Student, then overwrites name, id, company, type,
                // phone and photo from the separate columns. Any exception on a row, such as
                // unreadable JSON, logs it and skips that row.
                Student student = JSON.parseObject(cursor.getString(cursor.getColumnIndex("json_data")), Student.class);
                student.setName(cursor.getString(cursor.getColumnIndex("name")));
                student.setId(cursor.getString(cursor.getColumnIndex("sId")));
                student.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
                student.setType(TrainType.getTrainType(cursor.getInt(cursor.getColumnIndex("type"))));
                student.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                student.setPhoto(cursor.getString(cursor.getColumnIndex("photo_path")));
                students.add(student);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }

        return students;
    }

    /**
     * 获取各种状态的学员数量
     *
     * @param flag int
     * @return int
     */
    public int countStudents(int flag) {
        // It expects student_address_list to exist already: this method does not create it, and on
        // a missing table the ALTER below throws to the caller. It is also not synchronized like
        // its neighbours.
        SQLiteDatabase db = this.getWritableDatabase();

        // 判断里面有没有该字段
        if (!tableHasColumn(db, "student_address_list", "state")) {
            db.execSQL("alter table student_address_list add state integer");
        }
        // 判断里面有没有该字段
        if (!tableHasColumn(db, "student_address_list", "owner")) {
            db.execSQL("alter table student_address_list add owner VARCHAR");
        }

        String sql;
        String userNo = AppContext.userId;
        String companyId = AppContext.companyId;
        String[] selectionArgs = {String.valueOf(userNo), String.valueOf(companyId)};
        // Flags 1 to 5 count the same sets loadStudents lists. Flag 6 counts the rows
        // loadStudents' default lists, with its two arguments ordered companyId first to match
        // that statement. Any other flag counts every row in the table, regardless of owner or
        // company.
        switch (flag) {
            case 1:
                sql = "select count(*) from student_address_list where state <= 40 and owner = ? and companyId = ?";
                break;
            case 2:
                sql = "select count(*) from student_address_list where state = 50 and owner = ? and companyId = ?";
                break;
            case 3:
                sql = "select count(*) from student_address_list where state = 60 and owner = ? and companyId = ?";
                break;
            case 4:
                sql = "select count(*) from student_address_list where state = 70 and owner = ? and companyId = ?";
                break;
            case 5:
                sql = "select count(*) from student_address_list where state = 74 and owner = ? and companyId = ?";
                break;
            case 6:
                sql = "select count(*) from student_address_list where companyId = ? and owner = ?";
                selectionArgs = new String[]{String.valueOf(companyId), String.valueOf(userNo)};
                break;
            default:
                sql = "select count(*) from student_address_list";
                selectionArgs = null;
        }

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        // COUNT always returns one row, so moveToFirst lands on it and getInt reads the total.
        cursor.moveToFirst();
        int count = cursor.getInt(0);

        return count;
    }

    /**
     * 根据pushId判断这条消息是否存在
     *
     * @param pushId String
     * @return boolean
     */
    public synchronized boolean hasMessage(String pushId) {
        // Creates cmn_message if it is missing, so a fresh file answers false instead of failing.
        SQLiteDatabase db = getWritableDatabase();
        // 新的消息表
        db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message("
                + "push_id VARCHAR(36) PRIMARY KEY ,"
                + "deviceType VARCHAR(36) ,"
                + "actType VARCHAR(36) ,"
                + "contentType VARCHAR(36) ,"
                + "content VARCHAR(300) ,"
                + "readStatus VARCHAR(36) ,"
                + "source VARCHAR(36) ,"
                + "dueDate VARCHAR(36) ,"
                + "sendTime VARCHAR(36) ,"
                + "flag VARCHAR(36) ,"
                + "range VARCHAR(36) ,"
                + "target VARCHAR(36) ,"
                + "msgType VARCHAR(36) ,"
                + "bizType VARCHAR(36) ,"
                + "showMode VARCHAR(36) ,"
                + "nextStep VARCHAR(36) ,"
                + "senderId VARCHAR(36) ,"
                + "senderName VARCHAR(36) ,"
                + "sourceId VARCHAR(36) ,"
                + "status VARCHAR(36) ,"
                + "receiverId VARCHAR(36) ,"
                + "replyContent VARCHAR(300) ,"
                + "replyTime VARCHAR(36) ,"
                + "companyId VARCHAR(100) ,"
                + "replyNum INTEGER " //回复数目
                + ")"
        );
        // push_id is the primary key, so at most one row can match, and any row means the message
        // is stored.
        String sql = "select * from cmn_message where push_id = ?";
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(pushId)});
        if (cursor.moveToNext()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存学员到表中
     *
     * @param customerList List<Customer>
     */
    public synchronized void saveStudentContacts(List<Customer> customerList) {
        SQLiteDatabase db = this.getWritableDatabase();
        // 学员通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                + "[sId] VARCHAR, "
                + "[companyId] VARCHAR, "
                + "[type] integer, "
                + "[name] VARCHAR, "
                + "[phone] VARCHAR, "
                + "[photo_path] VARCHAR, "
                + "[json_data] VARCHAR, "
                + "PRIMARY KEY ([sId], [companyId]));"
        );
        // Rebuilds the table when it has no type column, losing its rows, before customers are
        // written.
        if (!tableHasColumn(db, "student_address_list", "type")) {
            db.execSQL("drop table if exists student_address_list");

            // 学员通讯录表
            db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                    + "[sId] VARCHAR, "
                    + "[companyId] VARCHAR, "
                    + "[type] integer, "
                    + "[name] VARCHAR, "
                    + "[phone] VARCHAR, "
                    + "[photo_path] VARCHAR, "
                    + "[json_data] VARCHAR, "
                    + "PRIMARY KEY ([sId], [companyId]));"
            );
        }

        // The try wraps the whole loop, so one failing customer stops the rest from being saved. A
        // null list is logged the same way.
        try {
            for (Customer customer : customerList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("sId", customer.getId());
                // Type 2 marks a customer row, and findStudentByPhone prefers type 1 over it.
                // photo_path is stored empty, and owner and state are not set, so these rows keep
                // NULL in both and never match loadStudents' owner filter.
                contentValues.put("type", 2);
                contentValues.put("companyId", customer.getCompanyId());
                contentValues.put("name", customer.getName()); // 名称
                contentValues.put("phone", customer.getPhone());// 电话
                contentValues.put("photo_path", "");
                contentValues.put("json_data", JSONUtil.toJson(customer));
                // replace deletes any row with the same sId and companyId and inserts this one. A
                // customer can therefore overwrite a student stored under the same pair, and
                // columns not given here become NULL.
                db.replace("student_address_list", null, contentValues);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 保存通讯录
     *
     * @param addressBookEntryList List<AddressBookEntry>
     */
    public synchronized void saveAddressBook(List<AddressBookEntry> addressBookEntryList) {
        // A null list returns before the database is opened.
        if (addressBookEntryList == null) {
            return;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        // 通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS software_address_book("
                + "[userId] VARVHAR,"
                + "[category] VARVHAR,"
                + "[friendId] VARVHAR,"
                + "[friendName] VARVHAR,"
                + "[face] VARVHAR,"
                + "[joinTime] VARVHAR,"
                + "[companyId] VARVHAR,"
                + "[impression] VARVHAR,"
                + "PRIMARY KEY ([userId], [friendId]));"
        );

        try {
            for (AddressBookEntry addressBookEntry : addressBookEntryList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("userId", addressBookEntry.getUserId());
                contentValues.put("category", addressBookEntry.getCategory());
                contentValues.put("friendId", addressBookEntry.getFriendId());
                contentValues.put("friendName", addressBookEntry.getFriendName());// 名称
                contentValues.put("face", addressBookEntry.getFace());
                // A null joinTime makes format throw. Since the try wraps the loop, the remaining
                // entries are then not saved.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                contentValues.put("joinTime", sdf.format(addressBookEntry.getJoinTime()));
                contentValues.put("impression", addressBookEntry.getImpression());// 备注
                // Appends "-", which loadAddressBook strips again: "c01" is stored as "c01-". A
                // null companyId is stored as "null-" and loads back as "null".
                contentValues.put("companyId", addressBookEntry.getCompanyId() + "-");
                // Keyed on (userId, friendId), so saving the same friend again replaces the
                // earlier row.
                db.replace("software_address_book", null, contentValues);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 保存消息的方法
     *
     * @param message    Message
     * @param target     String
     * @param replyCount int
     */
    public synchronized void saveMessage(Message message, String target, int replyCount) {
        // Unlike most methods here, this does not create cmn_message first; the table comes from
        // createTables or the constructor.
        SQLiteDatabase db = getWritableDatabase();

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        ContentValues contentValues = new ContentValues();
        contentValues.put("push_id", message.getId());
        if (message.getDeviceType() != null) {
            contentValues.put("deviceType", message.getDeviceType().getName());
        }
        contentValues.put("actType", message.getActType());
        if (message.getContentType() != null) {
            contentValues.put("contentType", message.getContentType().getName());
        }
        contentValues.put("content", message.getContent());
        // Every save writes readStatus "0", including a repeated save of a message that is already
        // stored.
        contentValues.put("readStatus", "0");
        contentValues.put("source", message.getSource());
        if (message.getDueDate() != null) {
            contentValues.put("dueDate", format.format(message.getDueDate()));
        }
        if (message.getSendTime() != null) {
            contentValues.put("sendTime", format.format(message.getSendTime()));
        }
        // There is no null check on the flag, so a message without one throws NullPointerException
        // to the caller and nothing is written.
        contentValues.put("flag", message.getFlag().getName());
        if (message.getRange() != null) {
            contentValues.put("range", message.getRange().getName());
        }
        // The message's own target is stored when it is non-empty; otherwise the parameter is
        // stored. receiverId below is always the parameter, so the two columns can differ.
        if (message.getTarget() != null && message.getTarget().length() != 0) {
            contentValues.put("target", message.getTarget());
        } else {
            contentValues.put("target", target);
        }
        if (message.getMsgType() != null) {
            contentValues.put("msgType", message.getMsgType().getName());
        }
        contentValues.put("bizType", message.getBizType());
        contentValues.put("showMode", message.getShowMode());
        contentValues.put("nextStep", message.getNextStep());
        contentValues.put("senderId", message.getSenderId());
        contentValues.put("senderName", message.getSenderName());
        contentValues.put("sourceId", message.getSourceId());
        if (message.getStatus() != null) {
            contentValues.put("status", message.getStatus().getName());
        }
        contentValues.put("receiverId", target);
        contentValues.put("companyId", message.getCompanyId());
        // replace keys on push_id: saving an existing id deletes the old row first. replyContent
        // and replyTime, which are not written here, become NULL, as do the optional fields
        // skipped above.
        contentValues.put("replyNum", replyCount);
        // 替换
        db.replace("cmn_message", null, contentValues);
    }

    /**
     * 同步通讯录到手机上
     *
     * @param context  Context
     * @param student  Student
     * @param customer Customer
     * @return int
     */
    public synchronized int syncContactToPhone(Context context, Student student, Customer customer) {
        // Works from student when it is non-null and otherwise from customer, which must then be
        // non-null. A customer contact gets only the name, the phone and a blank note.
        String phone = "";
        String fullname = "";
        String info = "";
        String photo = null;
        String progressTips = null;
        String carType = null;
        String nickname = null;
        String achievement = null;
        if (student != null) {
            phone = student.getPhone();
            fullname = student.getName();
            photo = student.getPhoto();
            String progressDesc;
            // getSummary() is used without a check, so a student without a summary throws before
            // the try below and the exception reaches the caller.
            String graduationTime = student.getSummary().getGraduationTime();
            progressDesc = ExamProgress.getProgress(student.getSummary().getExamState()).getDesc();
            Integer intervalDays = student.getSummary().getExamIntervalDays();

            if (student.getApplyAllowDriveCarType() != null) {
                carType = student.getApplyAllowDriveCarType().getDesc();
            }

            if (student.getExamSchool() != null) {
                nickname = student.getExamSchool().getName();
            }
            String timing = student.getSummary().getLatelyExamTime();

            // This tag applies only while no graduation time is set and the progress is not
            // NOEXAM. intervalDays < 0 gives "(已排考)". intervalDays == 0 with a non-empty latest exam time gives
            // "(今日考)". intervalDays from 1 to 99998 gives, for example, "(3天)". Any other value leaves
            // achievement null.
            if (intervalDays != null && StringUtils.isEmpty2(graduationTime) && !ExamProgress.NOEXAM.getDesc().equals(progressDesc)) {
                if (intervalDays < 0) {
                    achievement = "(已排考)";
                } else if (intervalDays == 0 && timing != null && timing.length() > 0) {
                    achievement = "(今日考)";
                } else if (intervalDays > 0 && intervalDays < 99999) {
                    achievement = "(" + intervalDays + "天)";
                }
            } else {
                // Reached when the tag rule above does not apply; in that case only NOEXAM
                // progress gets a tag, the student's enter time in parentheses.
                if (ExamProgress.NOEXAM.getDesc().equals(progressDesc)) {
                    achievement = "(" + student.getEnterTime() + ")";
                }
            }
            // Customers never reach here, so their progressTips stays null and info stays empty.
            progressTips = progressDesc;
        } else {
            phone = customer.getPhone();
            fullname = customer.getName();
        }

        // Insert Contact
        try {
            // build display progress tip.
            if (progressTips != null) {
                // Worked example: with carType "C1", progress "科目二" and achievement "(3天)", info
                // becomes "(C1)科目二(3天)". info is stored as the given name, and fullname is stored
                // as the family name.
                if (achievement != null && carType != null) {
                    info = "(" + carType + ")" + progressTips + achievement;
                } else if (carType != null) {
                    info = "(" + carType + ")" + progressTips;
                } else {
                    // Without a car type the achievement tag is dropped even when it was set, and
                    // info is just the progress description.
                    info = "" + progressTips;
                }
            }

            // Looks the number up in the phone book and then on the SIM. Errors from either query
            // are caught by the surrounding try.
            String name = getContactName(context, phone);

            // An existing contact whose name equals fullname followed by info is treated as up to
            // date, and 0 is returned without writing anything.
            if (name != null && name.equals(fullname + info)) {
                // Contact exists in phone.
                return 0;
            }

            // Any other name found under this number is deleted by name, which removes every raw
            // contact with that display name, not only the one holding this number.
            if (name != null) {
                // different contact in phone.
                deleteContactByName(context, name);
            }


            long id = 0;

            ContentValues values = new ContentValues();
            // Inserting an empty raw contact returns its row URI. parseId reads the new row id,
            // and every data row below is attached to it.
            Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
            id = ContentUris.parseId(rawContactUri);
            // The same ContentValues is reused, so it is cleared between inserts to keep one row's
            // keys out of the next.
            values.clear();

            values.put(StructuredName.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.FAMILY_NAME, fullname);
            // The given name is left out when info is empty, as it is for customers.
            if (StringUtils.isNotEmpty(info)) {
                values.put(StructuredName.GIVEN_NAME, info);
            }

            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();

            // phone.
            values.put(Phone.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            // Stores the number exactly as given, so getContactName's exact-match lookup finds
            // this contact on the next sync.
            values.put(Phone.NUMBER, phone);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            values.clear();

            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            // The note holds the school name with the car type in parentheses, either one alone,
            // or a single space when neither is known.
            if (nickname != null && carType != null) {
                values.put(ContactsContract.CommonDataKinds.Note.NOTE, nickname + "(" + carType + ")");
            } else if (carType != null) {
                values.put(ContactsContract.CommonDataKinds.Note.NOTE, "(" + carType + ")");
            } else if (nickname != null) {
                values.put(ContactsContract.CommonDataKinds.Note.NOTE, nickname);
            } else {
                values.put(ContactsContract.CommonDataKinds.Note.NOTE, " ");
            }
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);


            if (StringUtils.isNotEmpty(photo)) {
                values.clear();
                // Loads AppContext.schoolUrl plus the stored photo path, sized to 300 by 250.
                // get() blocks the calling thread until the bitmap arrives or fails, and a failure
                // is logged while 1 is still returned.
                Bitmap bitmap = Glide.with(context)
                        .asBitmap()
                        .load(AppContext.schoolUrl + photo)
                        .submit(300, 250)
                        .get();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compressed to JPEG at quality 100, and those bytes become the raw contact's
                // photo.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, id);
                values.put(ContactsContract.CommonDataKinds.Photo.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

                values.clear();
                values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, id);
                values.put(ContactsContract.CommonDataKinds.Photo.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.PHOTO, photo);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // 1 is returned after any write attempt, including one that logged an exception partway
        // through; only an already matching contact returns 0.
        return 1;
    }

    /**
     * Checks for the column by searching the table's CREATE statement in sqlite_master, not its
     * actual column list. LIKE does a case-insensitive substring test, so a longer name that
     * contains the text also counts. ALTER TABLE ADD rewrites the stored statement, so columns
     * added that way are found as well.
     */
    public final boolean tableHasColumn(SQLiteDatabase db, String table, String column) {
        boolean result = false;
        Cursor cursor = null;
        try {

            // 查询出创建表的sql语句
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{table, "%" + column + "%"});
            // Any row means the text was found. A missing table yields no row, and an error is
            // logged; both report false.
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 保存路线点
     *
     * @param markerData  MarkerData
     * @param roadName    String
     * @param shortTitles List<String>
     * @param subjectId   String
     * @param roadId      int
     */
    public synchronized void saveRoadPoints(MarkerData markerData, String roadName, List<String> shortTitles, String subjectId, int roadId) {
        // shortTitles must hold at least one entry per marker, since titles are read by the
        // marker's position. With fewer titles, IndexOutOfBoundsException reaches the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        // 路线表
        db.execSQL("CREATE TABLE IF NOT EXISTS road_map("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[roadName] VARVHAR(36),"
                + "[roadId] INTEGER(36),"
                + "[subjectId] VARVHAR,"
                + "[longitude] TEXT(64)," // 经度
                + "[latitude] TEXT(64)," // 纬度
                + "[title] VARVHAR(32)," // 描述
                + "[markerId] INTEGER,"
                + "[useTimes] INTEGER)");
        // Points are numbered from 1 in list order. loadRoadPoints uses markerId 1 as a route's
        // start, and loadRoadMarkers stops at the next 1.
        int markerId = 1;
        for (MarkerOptions markerOptions : markerData.getMarkerOptions()) {
            String longitude = Double.toString(markerOptions.getPosition().longitude);
            String latitude = Double.toString(markerOptions.getPosition().latitude);

            ContentValues contentValues = new ContentValues();
            contentValues.put("roadName", roadName);
            contentValues.put("roadId", roadId);
            contentValues.put("subjectId", subjectId);
            contentValues.put("longitude", longitude);
            contentValues.put("latitude", latitude);
            contentValues.put("title", shortTitles.get(markerId - 1));
            contentValues.put("markerId", markerId++);
            contentValues.put("useTimes", 0);

            // No id is given and id autoincrements, so replace always inserts a new row. Saving a
            // road again adds a second run of points under the same roadId. An empty marker list
            // writes nothing.
            db.replace("road_map", null, contentValues);
        }
    }

    /**
     * 保存路线点(带使用次数)
     *
     * @param markerData  MarkerData
     * @param roadName    String
     * @param shortTitles List<String>
     * @param subjectId   String
     * @param roadId      int
     * @param useTimes    int
     */
    public synchronized void saveRoadPointsWithUseTimes(MarkerData markerData, String roadName, List<String> shortTitles, String subjectId, int roadId, int useTimes) {
        // Same as saveRoadPoints, except every point gets the given useTimes instead of 0.
        SQLiteDatabase db = this.getWritableDatabase();
        // 路线表
        db.execSQL("CREATE TABLE IF NOT EXISTS road_map("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[roadName] VARVHAR(36),"
                + "[roadId] INTEGER(36),"
                + "[subjectId] VARVHAR,"
                + "[longitude] TEXT(64)," // 经度
                + "[latitude] TEXT(64)," // 纬度
                + "[title] VARVHAR(32)," // 描述
                + "[markerId] INTEGER,"
                + "[useTimes] INTEGER)");
        int markerId = 1;
        for (MarkerOptions markerOptions : markerData.getMarkerOptions()) {
            String longitude = Double.toString(markerOptions.getPosition().longitude);
            String latitude = Double.toString(markerOptions.getPosition().latitude);

            ContentValues contentValues = new ContentValues();
            contentValues.put("roadName", roadName);
            contentValues.put("roadId", roadId);
            contentValues.put("subjectId", subjectId);
            contentValues.put("longitude", longitude);
            contentValues.put("latitude", latitude);
            contentValues.put("title", shortTitles.get(markerId - 1));
            contentValues.put("markerId", markerId++);
            contentValues.put("useTimes", useTimes);

            db.replace("road_map", null, contentValues);
        }
    }

    public final synchronized void ensureDatabaseCopied() {
        // When getDataDirectory() returns "/data", this gives /data/data/<package>/databases/.
        String databasePath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + this.context.getPackageName()
                + "/databases/";
        String dbFilePath = databasePath + "driving.db";

        File dbFile = new File(dbFilePath);
        // Copies only when the file is absent, so an existing database file, even an empty one, is
        // never overwritten.
        if (!dbFile.exists()) {
            File databaseDir = new File(databasePath);
            if (!databaseDir.exists()) {
                databaseDir.mkdirs();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // The output file is created before the asset is opened. If the asset can't be
                // read, an empty driving.db remains, later calls skip the copy, and
                // SQLiteOpenHelper treats that file as having version 0 and runs onCreate.
                outputStream = new FileOutputStream(dbFilePath);
                inputStream = this.context.getAssets().open("database/driving.db");

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int i = 0;
                while ((i = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, i);
                }
                // Closed here on success and again in finally, where close errors are ignored.
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 保存路线点
     *
     * @param markerList  List<Marker>
     * @param roadName    String
     * @param shortTitles List<String>
     * @param subjectId   String
     * @param roadId      int
     */
    public synchronized void saveRoadMarkers(List<Marker> markerList, String roadName, List<String> shortTitles, String subjectId, int roadId) {
        // Same as saveRoadPoints, but positions come from placed Marker objects; titles and
        // markerId numbering follow the same rules.
        SQLiteDatabase db = this.getWritableDatabase();
        // 路线表
        db.execSQL("CREATE TABLE IF NOT EXISTS road_map("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[roadName] VARVHAR(36),"
                + "[roadId] INTEGER(36),"
                + "[subjectId] VARVHAR,"
                + "[longitude] TEXT(64)," // 经度
                + "[latitude] TEXT(64)," // 纬度
                + "[title] VARVHAR(32)," // 描述
                + "[markerId] INTEGER,"
                + "[useTimes] INTEGER)");
        int markerId = 1;

        for (Marker markerOptions : markerList) {
            String longitude = Double.toString(markerOptions.getPosition().longitude);
            String latitude = Double.toString(markerOptions.getPosition().latitude);
            ContentValues contentValues = new ContentValues();
            contentValues.put("roadName", roadName);
            contentValues.put("roadId", roadId);
            contentValues.put("subjectId", subjectId);
            contentValues.put("longitude", longitude);
            contentValues.put("latitude", latitude);
            contentValues.put("title", shortTitles.get(markerId - 1));
            contentValues.put("markerId", markerId++);
            contentValues.put("useTimes", 0);

            db.replace("road_map", null, contentValues);
        }
    }

    /**
     * 修改某消息的读取情况
     *
     * @param messageSender MessageSender
     * @param tag           boolean
     */
    public synchronized void updateUnread(MessageSender messageSender, boolean tag) {
        SQLiteDatabase db = getWritableDatabase();

        // Creates the sender table if it is missing, so the count lookup and the replace below
        // have a table.
        db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message_sender("
                + "userId VARCHAR(36),"
                + "senderId VARCHAR(36),"
                + "senderName VARCHAR(36) ,"
                + "lastContent VARCHAR(300) ,"
                + "senderTime VARCHAR(36) ,"
                + "notReadNum INTEGER default 0 ,"
                + "photo VARCHAR(200) ,"
                + "companyId VARCHAR(36) ,"
                + "PRIMARY KEY(userId, senderId,companyId))");

        // Reads the stored count for the current AppContext user, not for
        // messageSender.getUserId(); a missing row counts as 0.
        int notReadNum = getNotReadNum(messageSender.getSenderId(), messageSender.getCompanyId());
        // true lowers the count by one and false raises it, with no lower bound: from 0, true
        // gives -1. For example, a stored 3 with false gives 4, which is also written onto
        // messageSender.
        if (tag) {
            --notReadNum;
            messageSender.setNotReadNum(notReadNum);
        } else {
            ++notReadNum;
            messageSender.setNotReadNum(notReadNum);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", messageSender.getUserId());
        contentValues.put("senderId", messageSender.getSenderId());
        contentValues.put("senderName", messageSender.getSenderName());
        contentValues.put("lastContent", messageSender.getLastContent());
        contentValues.put("senderTime", messageSender.getSenderTime());
        contentValues.put("notReadNum", messageSender.getNotReadNum());
        contentValues.put("companyId", messageSender.getCompanyId());
        // The photo is put only when non-empty. Because replace deletes the existing row first, an
        // empty photo here leaves the column NULL instead of keeping the old value.
        if (StringUtils.isNotEmpty(messageSender.getPhoto())) {
            contentValues.put("photo", messageSender.getPhoto());
        }

        // Keyed on (userId, senderId, companyId), so this inserts the sender when it is absent and
        // otherwise replaces the whole row.
        db.replace("cmn_message_sender", null, contentValues);
    }

    /**
     * 保存学员到表中
     *
     * @param studentList List<Student>
     */
    public synchronized void saveStudents(List<Student> studentList) {
        SQLiteDatabase db = this.getWritableDatabase();
        // 学员通讯录表
        db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                + "[sId] VARCHAR, "
                + "[companyId] VARCHAR, "
                + "[type] integer, "
                + "[name] VARCHAR, "
                + "[phone] VARCHAR, "
                + "[photo_path] VARCHAR, "
                + "[json_data] VARCHAR, "
                + "PRIMARY KEY ([sId], [companyId]));"
        );
        // Rebuilds the table when it has no type column, then adds state and owner so the values
        // below have columns to land in.
        if (!tableHasColumn(db, "student_address_list", "type")) {
            db.execSQL("drop table if exists student_address_list");

            // 学员通讯录表
            db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                    + "[sId] VARCHAR, "
                    + "[companyId] VARCHAR, "
                    + "[type] integer, "
                    + "[name] VARCHAR, "
                    + "[phone] VARCHAR, "
                    + "[photo_path] VARCHAR, "
                    + "[json_data] VARCHAR, "
                    + "PRIMARY KEY ([sId], [companyId]));"
            );
        }
        // 判断里面有没有该字段
        if (!tableHasColumn(db, "student_address_list", "state")) {
            db.execSQL("alter table student_address_list add state integer");
        }
        // 判断里面有没有该字段
        if (!tableHasColumn(db, "student_address_list", "owner")) {
            db.execSQL("alter table student_address_list add owner VARCHAR");
        }

        try {
            // Every student is saved with type 1 and the current AppContext user as owner, which
            // is what loadStudents and countStudents filter on. The try wraps the loop, so one
            // failing student stops the rest.
            for (Student student : studentList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("sId", student.getId());
                contentValues.put("owner", AppContext.userId);
                contentValues.put("type", 1);
                contentValues.put("companyId", student.getCompanyId());
                contentValues.put("name", student.getName()); // 名称
                contentValues.put("phone", student.getPhone());// 电话
                contentValues.put("photo_path", student.getPhoto());
                // The whole student is stored as JSON and restored by loadStudents before the
                // separate columns override it.
                contentValues.put("json_data", JSONUtil.toJson(student));
                // 添加学员状态标记
                contentValues.put("state", student.getSummary().getState());
                // state comes from the student's summary, and a null summary throws and ends the
                // save. replace keys on (sId, companyId), so an earlier student or customer row
                // with that pair is replaced.
                db.replace("student_address_list", null, contentValues);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 更新未读数量
     *
     * @param userId    String
     * @param senderId  String
     * @param companyId String
     * @param num       int
     */
    public synchronized void updateNotReadNum(String userId, String senderId, String companyId, int num) {
        // Only updates an existing row: with no matching sender row nothing changes and no row is
        // created. num replaces the count rather than adding to it, and errors are logged, not
        // thrown.
        try {
            SQLiteDatabase db = getWritableDatabase();

            db.execSQL("CREATE TABLE IF NOT EXISTS cmn_message_sender("
                    + "userId VARCHAR(36),"
                    + "senderId VARCHAR(36),"
                    + "senderName VARCHAR(36) ,"
                    + "lastContent VARCHAR(300) ,"
                    + "senderTime VARCHAR(36) ,"
                    + "notReadNum INTEGER default 0 ,"
                    + "photo VARCHAR(200) ,"
                    + "companyId VARCHAR(36) ,"
                    + "PRIMARY KEY(userId, senderId,companyId))");

            // 修改语句
            String[] conditionStr = new String[]{userId, senderId, companyId};
            ContentValues contentValues = new ContentValues();
            contentValues.put("notReadNum", num);
            db.update("cmn_message_sender", contentValues, "userId = ? and senderId = ? and companyId = ?", conditionStr);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Runs before each open so the bundled asset is in place before SQLiteOpenHelper opens the
        // file or creates a new one.
        ensureDatabaseCopied();
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Same copy step as the readable override; both are synchronized on this helper like the
        // other methods.
        ensureDatabaseCopied();
        return super.getWritableDatabase();
    }

    /**
     * 判断学员表是不是为空
     *
     * @return boolean
     */
    public synchronized boolean isStudentTableEmpty() {
        // Errors are logged and reported as not empty, that is, false.
        try {
            SQLiteDatabase db = getWritableDatabase();
            // 学员通讯录表
            db.execSQL("CREATE TABLE IF NOT EXISTS [student_address_list] ("
                    + "[sId] VARCHAR, "
                    + "[companyId] VARCHAR, "
                    + "[type] integer, "
                    + "[name] VARCHAR, "
                    + "[phone] VARCHAR, "
                    + "[photo_path] VARCHAR, "
                    + "[json_data] VARCHAR, "
                    + "PRIMARY KEY ([sId], [companyId]));"
            );
            db = getReadableDatabase();

            // Counts every row regardless of owner or company.
            Cursor cursor = db.rawQuery("select  count(*) from student_address_list", null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            return count == 0;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * 创建所有表并添加回复数目字段
     *
     * @param db SQLiteDatabase
     */
    public synchronized void addReplyNumColumn(SQLiteDatabase db) {
        // createTables builds any missing table with replyNum already included. The ALTER then
        // adds replyNum only to a cmn_message table created earlier without it.
        createTables(db);
        if (!tableHasColumn(db, "cmn_message", "replyNum")) {
            db.execSQL("ALTER TABLE cmn_message ADD COLUMN replyNum INTEGER");
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when SQLiteOpenHelper finds the file's schema version to be 0, as for a new or
        // empty file.
        createTables(db);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any file older than version 22 gets the missing tables and the replyNum column.
        if (oldVersion < 22) {
            addReplyNumColumn(db);
        }
    }

}
