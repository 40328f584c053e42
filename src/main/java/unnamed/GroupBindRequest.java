/*
 * Request that adds the parent's parameters first, then "method" set to "gbind" and "gid" set to
 * the group id. Because these are put after the parent's, they replace any same-named parent
 * entries.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class GroupBindRequest extends BaseRequest {
    public String groupId;
    public GroupBindRequest(ApiClient client, Context context, String groupId) {
        super(client, context);
        this.groupId = groupId;
    }
    @Override
    public void addParams(HashMap<String, String> params) {
        super.addParams(params);
        params.put("method", "gbind");
        params.put("gid", groupId);
    }
}
