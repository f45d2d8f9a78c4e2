/*
 * Static predicates testing an int state against fixed codes: exactly 1, 4 or 5, either 2 or 3, or
 * any value from 0 to 3.
 */
package defaultpackage;

public class StateChecks {

    public static boolean isStateOne(int state) {
        return state == 1;
    }
    public static boolean isStateZeroToThree(int state){
        return state == 0 || state == 1 || state == 2 || state == 3;
    }
    public static boolean isStateFive(int state) {
        return state == 5;
    }

    public static boolean isStateTwoOrThree(int state) {
        return state == 3 || state == 2 ;
    }

    public static boolean isStateFour(int state) {
        return state  == 4;
    }
}
