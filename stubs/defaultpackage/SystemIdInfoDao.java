// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

import java.util.HashMap;
import java.util.Map;

public class SystemIdInfoDao {
    private final Map<String, SystemIdInfo> infos = new HashMap<>();

    public synchronized SystemIdInfo getSystemIdInfo(String workSpecId) {
        return infos.get(workSpecId);
    }

    public synchronized void insertSystemIdInfo(SystemIdInfo info) {
        infos.put(info.workSpecId, info);
    }

    public synchronized void removeSystemIdInfo(String workSpecId) {
        infos.remove(workSpecId);
    }
}
