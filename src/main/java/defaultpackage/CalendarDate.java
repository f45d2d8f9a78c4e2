package defaultpackage;

public class CalendarDate {
}
