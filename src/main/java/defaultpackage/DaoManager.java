package defaultpackage;

import com.melbera.camera.db.DaoMaster;
import com.melbera.camera.db.DaoSession;

/**
 * Holds the app's one greenDAO session, opened on first use over the "camera.db" database.
 */
public class DaoManager {

    private static final String DB_NAME = "camera.db";

    private static volatile DaoManager instance;

    private final DaoSession session;

    private DaoManager() {
        session = DaoMaster.newDevSession(AppContext.getContext(), DB_NAME);
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
