/*
 * A plain mutable holder with one getter and setter per field; nothing here checks that type,
 * jsonData and the other fields agree with each other.
 */
package unnamed;

/**
 * 按电话号码在本地学员通讯录（student_address_list）中查到的一条记录。
 * type 为1是学员，为2是客户；jsonData 是该学员或客户的 JSON。
 */
public class QueryResult {
    private String id;
    private String companyId;
    /**
     * A primitive int, so a type that was never set reads as 0, which is neither 1 nor 2.
     */
    private int type;
    private String name;
    private String phone;
    private String photoPath;
    /**
     * Held as raw text; nothing in this class parses or validates it.
     */
    private String jsonData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
