package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用清单中与权限申请有关的信息：声明的权限和目标 SDK 版本
 */
public class RequestState {
    public final List<String> declaredPermissions = new ArrayList<>();
    public int targetSdkVersion;
}
