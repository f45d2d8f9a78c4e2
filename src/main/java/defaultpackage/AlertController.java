package defaultpackage;

public class AlertController {
}
