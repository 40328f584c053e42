/*
 * Pairs a name with an optional flag. An unset flag reads as false, and matchesName rejects an
 * empty or null name before comparing.
 */
package unnamed;

import android.text.TextUtils;

public class NamedFlag {

    public String name;
    public Boolean flag;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    /**
     * True once any value, even false, is stored.
     */
    public boolean hasFlag() {
        return this.flag != null;

    }

    public boolean matchesName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        return TextUtils.equals(this.name, name);
    }

    public void setName(String name) {
        this.name = name;

    }

    public boolean getFlag() {
        if (null != this.flag) return flag;
        return false;
    }
}
