/*
 * Checks moves between integer states. isValidTransition decides whether one state may move to
 * another, and isValidAction whether an action id may be applied in a state. Both reject a
 * negative from and a value equal to from, except from states 3 and 5, and then use per-state
 * tables. isFinalStatus treats view modes 0 and 3 as final.
 */
package defaultpackage;

public class TransitionValidator {
    public static boolean isValidTransition(int from, int to) {
        // Moves to the same state are rejected except from 3 and 5: (2, 2) is false, while (3, 3)
        // goes on to the table.
        if ((from == 3 || from == 5) ? false : from == to) {
            return false;
        }
        if (isNegative(from)) {
            return false;
        }
        // States 1 to 6 can't move to 10 or 11: (4, 10) is false.
        if (from >= 1 && from <= 6 && to >= 10 && to <= 11) {
            return false;
        }
        switch (from) {
            // From 1, every target except 0 is allowed: (1, 7) is true.
            case 1:
                if (to != 0) {
                    return true;
                }
                return false;
            // From 2, targets 0, 1 and 6 are rejected.
            case 2:
                switch (to) {
                    case 0:
                    case 1:
                    case 6:
                        return false;
                    default:
                        return true;
                }
            // From 3, targets 0, 1, 2 and 6 are rejected; (3, 3) gets here and is allowed.
            case 3:
                switch (to) {
                    case 0:
                    case 1:
                    case 2:
                    case 6:
                        return false;
                    default:
                        return true;
                }
            // From 5, only 1 and 6 are rejected, so (5, 0) and (5, 5) are true.
            case 5:
                if (to == 1 || to == 6) {
                    return false;
                }
                return true;
            // From 6, targets 0 and 1 are rejected.
            case 6:
                switch (to) {
                    case 0:
                    case 1:
                        return false;
                    default:
                        return true;
                }
            // States 0, 4 and 7 and above allow any target not rejected earlier: (0, 5) is true,
            // while (4, 4) was already rejected.
            default:
                return true;
        }
    }

    public static boolean isValidAction(int from, int actionId) {
        if ((from == 3 || from == 5) ? false : from == actionId) {
            return false;
        }
        if (isNegative(from)) {
            return false;
        }
        // Action ids -2 and -1 are accepted in every non-negative state.
        switch (actionId) {
            case -2:
                return true;
            case -1:
                return true;
            default:
                switch (from) {
                    // State 0 accepts only action 10.
                    case 0:
                        if (actionId != 10) {
                            return false;
                        }
                        return true;
                    case 1:
                        if (actionId != 6) {
                            return false;
                        }
                        return true;
                    case 2:
                    // States 2 and 3 accept -3, 3 and 5; for state 3, action 3 passes the first
                    // check because 3 is exempt.
                    case 3:
                        switch (actionId) {
                            case -3:
                            case 3:
                            case 5:
                                return true;
                            default:
                                return false;
                        }
                    // States 5 and 6 accept 2 and 5; (5, 5) is allowed, while (6, 6) was rejected
                    // by the first check.
                    case 5:
                    case 6:
                        switch (actionId) {
                            case 2:
                            case 5:
                                return true;
                            default:
                                return false;
                        }
                    // State 10 accepts only 11.
                    case 10:
                        if (actionId != 11) {
                            return false;
                        }
                        return true;
                    // State 11 accepts 1, -4 and -3.
                    case 11:
                        switch (actionId) {
                            case 1:
                            case -4:
                            case -3:
                                return true;
                            default:
                                return false;
                        }
                    // Every other state, such as 4 or 7, accepts only -2 and -1.
                    default:
                        return false;
                }
        }
    }

    public static boolean isFinalStatus(MessageView view) {
        // The view must be non-null. Modes 0 and 3 count as final, and every other mode does not.
        if (view.getMode() == 0 || view.getMode() == 3) {
            return true;
        }
        return false;
    }

    /**
     * Zero is neither negative nor positive.
     */
    public static boolean isNegative(int p) {
        return p < 0;
    }

    public static boolean isPositive(int p) {
        return p > 0;
    }
}
