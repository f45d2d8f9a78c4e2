package defaultpackage;

import java.util.HashSet;
import java.util.Set;

/**
 * What the user unlocked on the face report pages during this session (through a rewarded
 * video): ages of the age camera, face swap templates, and the gender swap. flush() forgets all.
 */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    private int selectedAge = -1;
    private String selected;
    private final Set<Integer> unlockedAges = new HashSet<>();
    private final Set<String> unlockedTemplates = new HashSet<>();
    private int ageUnlockCount;
    private int exoticUnlockCount;
    private boolean genderUnlocked;

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void flush() {
        selectedAge = -1;
        selected = null;
        unlockedAges.clear();
        unlockedTemplates.clear();
        ageUnlockCount = 0;
        exoticUnlockCount = 0;
        genderUnlocked = false;
    }

    public int getSelectedAge() {
        return selectedAge;
    }

    public void setSelectedAge(int age) {
        selectedAge = age;
    }

    public synchronized boolean isAgeUnlocked(int age) {
        return unlockedAges.contains(age);
    }

    public boolean isAgeUnlocked() {
        return isAgeUnlocked(selectedAge);
    }

    /**
     * Unlocks the selected age.
     */
    public synchronized void recordAgeUnlock() {
        unlockedAges.add(selectedAge);
        ageUnlockCount++;
    }

    public int getAgeUnlockCount() {
        return ageUnlockCount;
    }

    public int getAgeUnlockedIds() {
        return selectedAge;
    }

    public void setSelected(String id) {
        selected = id;
    }

    public String getSavedSelected() {
        return selected;
    }

    public synchronized boolean isUnlocked(String id) {
        return unlockedTemplates.contains(id);
    }

    public boolean isExoticUnlocked() {
        return isUnlocked(selected);
    }

    /**
     * Unlocks the selected template.
     */
    public synchronized void recordExoticUnlock() {
        if (selected != null) {
            unlockedTemplates.add(selected);
        }
        exoticUnlockCount++;
    }

    public int getExoticUnlockCount() {
        return exoticUnlockCount;
    }

    public String getExoticUnlockedIds() {
        return selected;
    }

    public void recordGenderUnlock() {
        genderUnlocked = true;
    }

    public boolean isGenderUnlocked() {
        return genderUnlocked;
    }
}
